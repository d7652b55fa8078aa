/*
 * Stores and applies two notification preferences, each behind a Switch. Each switch's choice is
 * saved to shared preferences as 1 or 0, and that saved value is read back to set the switch when
 * the screen opens. The message switch turns Rong IM quiet hours off, or sets them to cover the
 * whole day. The system-notice switch posts an EventBus event so other code can react.
 */
package com.selnolin.weilide.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.SpUtils;

import io.rong.imkit.RongIM;

/**
 * 消息免打扰设置
 */
public class DisturbNoSettingActivity extends BaseActivity {

    private LinearLayout llTitle;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private Switch switchStatuesMessage;
    private Switch swSysNotice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_disturbno_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);

        switchStatuesMessage = (Switch) findViewById(R.id.switch_statues_message);
        swSysNotice = (Switch) findViewById(R.id.sw_sys_notice);
        changeTitle("提醒设置");

        //消息提醒开关
        switchStatuesMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on removes the quiet hours. Turning it off sets quiet hours
                // from 00:00:00 for 60 * 24 - 1 = 1439 minutes, which runs to 23:59 and covers the
                // whole day, so Rong IM notifications stay silent.
                if (isChecked){
                    SpUtils.putData(mContext, "rong_switch_message", 1);//表示消息通知
                    RongIM.getInstance().removeNotificationQuietHours(null);
                }else {
                    SpUtils.putData(mContext, "rong_switch_message", 0);//表示不通知
                    RongIM.getInstance().setNotificationQuietHours("00:00:00", 60 * 24 - 1, null);
                }
            }
        });

        // A missing key defaults to 1, so on first launch the switch shows as on. The listener is
        // attached first, so restoring the state here can fire it. That rewrites the same stored
        // value and applies the quiet-hours call again.
        int if_message = (int) SpUtils.getData(mContext, "rong_switch_message", 1);
        if (if_message == 1){
            switchStatuesMessage.setChecked(true);
        }else {
            switchStatuesMessage.setChecked(false);
        }

        //系统通知开关
        swSysNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Besides saving the choice, this posts an event with code 20 and value 1 or 0.
                // Any subscriber to that code learns the new state without reading preferences.
                if (isChecked){
                    SpUtils.putData(mContext, "if_system_notice", 1);//表示消息通知
                    EventBusUtil.sendEvent(new Event<>(20,1));
                }else {
                    SpUtils.putData(mContext, "if_system_notice", 0);//表示不通知
                    EventBusUtil.sendEvent(new Event<>(20,0));
                }
            }
        });

        // Same default-to-1 restore as the message switch. Since the listener is already attached,
        // a state change here also re-sends the code-20 event.
        int if_notice = (int) SpUtils.getData(mContext, "if_system_notice", 1);
        if (if_notice == 1){
            swSysNotice.setChecked(true);
        }else {
            swSysNotice.setChecked(false);
        }
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

}

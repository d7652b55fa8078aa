/*
 * Shows notification settings whose system-notice switch is saved through SpUtils under
 * "if_system_notice" as 1 or 0 and broadcast as event code 20 carrying the same value. The saved
 * value, defaulting to 1, sets the switch when the view is built, and the back icon finishes the
 * activity.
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

public class NotifySettingActivity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private Switch swirchStatues;
    private Switch swSysNotice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notify_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        swirchStatues = (Switch) findViewById(R.id.swirch_statues);
        swSysNotice = (Switch) findViewById(R.id.sw_sys_notice);
        // The listener is registered before the saved value is applied, so if restoring it changes
        // the switch from its layout state, the value is written back and event 20 is posted once
        // more.
        swSysNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SpUtils.putData(mContext,"if_system_notice",1);
                    EventBusUtil.sendEvent(new Event(20,1));
                }else{
                    SpUtils.putData(mContext,"if_system_notice",0);
                    EventBusUtil.sendEvent(new Event(20,0));
                }
            }
        });

        // Defaults to 1, so the switch is on when nothing has been saved yet.
        int if_notice = (int) SpUtils.getData(mContext,"if_system_notice",1);
        if(if_notice == 1){
            swSysNotice.setChecked(true);
        }else{
            swSysNotice.setChecked(false);
        }

        changeTitle("通知设置");
    }

    @Override
    public void initData() {
        // Only the back icon is routed through onClick; the switch reports through its change
        // listener.
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}

/*
 * Detail screen for one group invitation notice opened from RuQunyyaoqingActivity, which passes
 * the bean and the row position. initView sets the agree button from the bean's join_status.
 * Tapping the button posts the notice, need and discuss ids to the server. On success it shows a
 * toast, sends event 39 with the position, and disables the button; the list screen's
 * onEventBusCome uses that event to mark the same row as joined.
 */
package com.selnolin.weilide.ui.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.MessageRuqunYaoqingListBean;
import com.selnolin.weilide.bean.UserInfoBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.ToastUtil;

public class RuqunYaoqingDetailsActivity extends BaseActivity {
    private LinearLayout llTitle;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvTongyi;

    private MessageRuqunYaoqingListBean.DataBeanX.DataBean messageRuqunYaoqingListBean;
    /**
     * Row index in RuQunyyaoqingActivity's mList, 0 if absent; it is sent back unchanged in event
     * 39.
     */
    private int position;

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_ruqun_details;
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
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTongyi = (TextView) findViewById(R.id.tv_tongyi);

        changeTitle("邀请入群通知");
        tvTitle.setText("邀请入群");

        position = getIntent().getIntExtra("position", 0);
        // The bean is dereferenced right after this, so the caller must put it under this exact
        // key, as RuQunyyaoqingActivity does.
        messageRuqunYaoqingListBean = (MessageRuqunYaoqingListBean.DataBeanX.DataBean) getIntent().getSerializableExtra("messageRuqunYaoqingListBean");

        // join_status 1 means already accepted: the button is disabled at alpha 125 of 255. mutate
        // keeps the alpha change on this view's own drawable state instead of the shared
        // background resource.
        if (messageRuqunYaoqingListBean.getExtra_content().getJoin_status() == 1) {
            tvTongyi.getBackground().mutate().setAlpha(125);
            tvTongyi.setEnabled(false);
            tvTongyi.setText("已同意");
        } else {
            // Not yet accepted: the background is nearly opaque at 250 and the button can be
            // tapped.
            tvTongyi.getBackground().mutate().setAlpha(250);
            tvTongyi.setEnabled(true);
            tvTongyi.setText("同意");
        }

        // The message is built from the inviter's nick_name in extra_content.
        tvContent.setText("用户“" + messageRuqunYaoqingListBean.getExtra_content().getNick_name() + "”邀请你加入群聊，是否同意入群？");
        tvTime.setText(messageRuqunYaoqingListBean.getCreate_time());
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        tvTongyi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tongyi:
                httpAgreeapplydiscuss();
                break;
        }
    }

    /*
     *  同意接口
     * */
    private void httpAgreeapplydiscuss() {
        // Only the notice id, need id and discuss id are sent; group_id is filled from discuss_id.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/agreejoindiscuss", Consts.POST);
        mRequest.add("notice_id", messageRuqunYaoqingListBean.getId());
        mRequest.add("need_id", messageRuqunYaoqingListBean.getExtra_content().getNeed_id());
        mRequest.add("group_id", messageRuqunYaoqingListBean.getExtra_content().getDiscuss_id());
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(true, UserInfoBean.class, true) {
            @Override
            public void doWork(UserInfoBean data, String code) {
                ToastUtil.showToast(mContext, "已同意");
                // RuQunyyaoqingActivity handles code 39 by setting join_status to 1 on the row at
                // this position and redrawing that row.
                EventBusUtil.sendEvent(new Event<Integer>(39, position));

                // Sets the same disabled state that initView uses for join_status 1, so the
                // request cannot be sent again from this screen.
                tvTongyi.getBackground().mutate().setAlpha(125);
                tvTongyi.setEnabled(false);
                tvTongyi.setText("已同意");
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, true);
    }
}

/*
 * Detail screen for one group join-request notice, passed in through the intent together with its
 * list position. initView reads the bean and sets the agree button from join_status. Tapping the
 * button posts the notice, user, need and discuss ids to the server. On success it shows a toast,
 * sends event 38 carrying the position, and disables the button.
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
import com.selnolin.weilide.bean.MessageRuqunListBean;
import com.selnolin.weilide.bean.UserInfoBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.ToastUtil;

public class RuqunDetailsActivity extends BaseActivity {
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

    private MessageRuqunListBean.DataBeanX.DataBean messageRuqunListBean;
    /**
     * Index of this notice in the caller's list, 0 if absent; it is returned unchanged in event
     * 38.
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

        changeTitle("申请入群通知");
        tvTitle.setText("申请入群");

        position = getIntent().getIntExtra("position", 0);
        // The bean is dereferenced right after this, so the caller must put it under this exact
        // key.
        messageRuqunListBean = (MessageRuqunListBean.DataBeanX.DataBean) getIntent().getSerializableExtra("messageRuqunListBean");

        // join_status 1 is shown as already agreed: the button is disabled at alpha 125 of 255.
        // mutate gives this view its own drawable state, so the alpha change does not spread to
        // other views that share the background resource.
        if (messageRuqunListBean.getExtra_content().getJoin_status() == 1) {
            tvTongyi.getBackground().mutate().setAlpha(125);
            tvTongyi.setEnabled(false);
            tvTongyi.setText("已同意");
        } else {
            // Not yet agreed: the background is nearly opaque at 250 and the button can be tapped.
            tvTongyi.getBackground().mutate().setAlpha(250);
            tvTongyi.setEnabled(true);
            tvTongyi.setText("同意");
        }

        // The message is built from the requester's nick_name in extra_content.
        tvContent.setText("用户“" + messageRuqunListBean.getExtra_content().getNick_name() + "”申请加入群聊，是否同意入群？");
        tvTime.setText(messageRuqunListBean.getCreate_time());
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
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/agreeapplydiscuss", Consts.POST);
        mRequest.add("notice_id", messageRuqunListBean.getId());
        mRequest.add("uid", messageRuqunListBean.getExtra_content().getUid());
        mRequest.add("need_id", messageRuqunListBean.getExtra_content().getNeed_id());
        // The server's group_id parameter is filled from the bean's discuss_id.
        mRequest.add("group_id", messageRuqunListBean.getExtra_content().getDiscuss_id());
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(true, UserInfoBean.class, true) {
            @Override
            public void doWork(UserInfoBean data, String code) {
                ToastUtil.showToast(mContext, "已同意");
                // Sends event 38 with the list position so that a listener can update its copy of
                // this notice.
                EventBusUtil.sendEvent(new Event<Integer>(38, position));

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

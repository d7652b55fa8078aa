/*
 * Loads one system notice from v1/user/showsysnotice, using the id passed in the intent, and shows
 * its title, creation time and HTML content. initView reads the id and position extras and shows
 * the loading state; initData then sends the request. A successful response fills the views, adds
 * a WebView at runtime and posts event code 15 with the position. onDestroy removes and destroys
 * any WebView children of llWebview.
 */
package com.selnolin.weilide.ui.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.SystemDetailsBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.WebUtil;
import com.selnolin.weilide.view.MultipleStatusView;

public class SystemDetailsActivity extends BaseActivity {
    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private MultipleStatusView layMultiLayout;
    private TextView tvTitle;
    private TextView tvTime;
    private LinearLayout llWebview;

    /**
     * Notice id sent as the request parameter, read from the intent extra "id".
     */
    private String id;
    /**
     * Row position in the list screen, 0 when the extra is absent. It is only echoed back in the
     * event so the list can update that row.
     */
    private int position;

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_message_details;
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
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        llWebview = (LinearLayout) findViewById(R.id.ll_webview);

        changeTitle("详情");

        id = getIntent().getStringExtra("id");
        position = getIntent().getIntExtra("position", 0);

        layMultiLayout.setStrEmpty("暂无系统通知哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        layMultiLayout.showLoading();
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        httpShowsysnotice();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Walks the children from the last index down so that removing a view does not shift the
        // indices still to visit.
        for (int i = llWebview.getChildCount() - 1; i >= 0; i--) {
            View child = llWebview.getChildAt(i);
            if (child instanceof WebView) {
                // The WebView is detached from its parent before destroy is called on it.
                llWebview.removeView(child);
                ((WebView) child).destroy();
            }
        }
        super.onDestroy();
    }

    private void httpShowsysnotice() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/showsysnotice", Consts.POST);
        mRequest.add("id", id);
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<SystemDetailsBean>(true, SystemDetailsBean.class, true) {
                    @Override
                    public void doWork(SystemDetailsBean data, String code) {
                        layMultiLayout.showContent();

                        tvTitle.setText(data.getData().getTitle());
                        tvTime.setText(data.getData().getCreate_time());

                        // The WebView is created per response rather than taken from the layout,
                        // which is why onDestroy searches llWebview for it.
                        WebView webView = new WebView(mContext);
                        llWebview.addView(webView);
                        // HTML built by WebUtil.getHtmlData is loaded with a null base URL and
                        // rendered as inline data.
                        webView.loadDataWithBaseURL(null, WebUtil.getHtmlData(data.getData().getContent()), "text/html", "utf-8", null);

                        // Sent only after the content has loaded, so the list marks a row read
                        // only for a notice that was actually shown.
                        EventBusUtil.sendEvent(new Event<Integer>(15, position));
                    }

                    @Override
                    public void doError(String code, String message) {
                        layMultiLayout.showError();
                    }
                }, true, false);
    }
}

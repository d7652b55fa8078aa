/*
 * Shows a rules or help text loaded from the server. initView reads the title and the "Type"
 * extra. initData posts the type and wraps the returned HTML fragment in a page that fits the
 * device width. onDestroy cancels the request and destroys the WebView.
 */
package com.selnolin.weilide.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.RuleBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;

/**
 * Rules / help page. The "Title" extra goes in the title bar; the "Type" extra ("1" legal terms,
 * "6" help) is posted to the system content endpoint and the returned HTML is shown.
 */
public class MyRuleActivity extends BaseActivity {

    private ImageView ivBack;
    private WebView webView;
    /**
     * Set in initView and read by initData when it builds the request.
     */
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_rule;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.web_view);
        ivBack.setOnClickListener(this);

        Bundle bundle = getBundle();
        String title = bundle == null ? null : bundle.getString("Title");
        type = bundle == null ? null : bundle.getString("Type");
        changeTitle(TextUtils.isEmpty(title) ? "" : title);
    }

    @Override
    public void initData() {
        // mRequest is kept in the shared field so onDestroy can cancel it if the screen closes
        // before the reply arrives.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/system/systemcontent", Consts.POST);
        // An empty or missing type posts "1".
        mRequest.add("type", TextUtils.isEmpty(type) ? "1" : type);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<RuleBean>(true, RuleBean.class, true) {
            @Override
            public void doWork(RuleBean ruleBean, String code) {
                // If the data or its content is missing, the WebView is left empty.
                if (ruleBean.getData() == null || ruleBean.getData().getContent() == null) {
                    return;
                }
                // The content is an HTML fragment; images are scaled to the page width.
                String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                        + "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style></head><body>"
                        + ruleBean.getData().getContent() + "</body></html>";
                // With a null base URL, relative links or image paths in the fragment have no base
                // to resolve against.
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, true);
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
        if (mRequest != null) {
            // Cancelling stops the callback from reaching the WebView after it is destroyed below.
            mRequest.cancel();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}

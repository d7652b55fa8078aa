/*
 * Shows a single web page inside the app, with JavaScript and DOM storage turned on. It has a
 * progress bar that hides once loading completes. initView sets up the WebView and its clients,
 * and initData loads the URL. Both the back icon and the hardware back key step back through the
 * page history before the screen closes. onDestroy stops and destroys the WebView.
 */
package com.selnolin.weilide.ui.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;

/**
 * In-app web page: shows the "url" extra under the "title" extra. Links open inside the page;
 * back goes back through the page history before leaving.
 */
public class BrowserActivity extends BaseActivity {

    private ImageView ivBack;
    private ProgressBar pbWeb;
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        pbWeb = (ProgressBar) findViewById(R.id.pb_web);
        webView = (WebView) findViewById(R.id.web_view);

        // Passing this sends the click to onClick below.
        ivBack.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode makes pages open zoomed out to fit the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // shouldOverrideUrlLoading always returns true, so the WebView never navigates by itself;
        // only the loadUrl call below changes the page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only web links stay in the page; other schemes are ignored.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbWeb.setProgress(newProgress);
                // The bar is hidden at 100 and shown again when a later load reports lower
                // progress.
                pbWeb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getBundle();
        // A missing bundle is treated the same as missing extras.
        String title = bundle == null ? null : bundle.getString("title");
        String url = bundle == null ? null : bundle.getString("url");
        changeTitle(TextUtils.isEmpty(title) ? "" : title);
        // If the URL is empty, nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Follows the same rule as onKeyDown, so the icon and the hardware key behave
                // alike.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Any other key, or back with no history left, goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped before destroy so no page work continues on a WebView that has been
        // torn down.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}

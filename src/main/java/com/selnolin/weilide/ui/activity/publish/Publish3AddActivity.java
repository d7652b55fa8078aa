/*
 * Ends the publish flow with a countdown on the back button that closes the screen unless the user
 * opens the share dialog, which stops it. Share results from QQ and Weibo come back through
 * onActivityResult and go to qqShareListener and wbShareCallback. On success these post event
 * codes 30 and 32 with Consts.share_need_id. On each resume the screen removes the first two
 * publishing screens from ActivityStack, so backing out does not return to them.
 */
package com.selnolin.weilide.ui.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.base.ActivityStack;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.ui.dialog.ShareDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.view.TimeCount;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Publish3AddActivity extends BaseActivity {
    private static final String TAG = "Publish3AddActivity";

    private LinearLayout llTitle;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private Button btnBackMain;
    private Button btnSure;
    private TimeCount timeCount;

    /**
     * Id of the published need, read from the intent and passed to the share dialog.
     */
    private String need_id;

    /**
     * Only completion posts an event (code 30 with Consts.share_need_id); cancel and error are
     * only logged.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Log.e("qqShareCallback", "onCancel");
        }

        @Override
        public void onComplete(Object response) {
            Log.e("qqShareCallback", "onComplete");
            EventBusUtil.sendEvent(new Event<>(30, Consts.share_need_id));
        }

        @Override
        public void onError(UiError e) {
            Log.e("qqShareCallback", "onError");
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish3;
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
        btnBackMain = (Button) findViewById(R.id.btn_back_main);
        btnSure = (Button) findViewById(R.id.btn_sure);
        changeTitle("发布需求");
        need_id = getIntent().getStringExtra("need_id");
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnBackMain.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Cancels any earlier countdown so that two timers never both try to finish the screen if
        // initData runs again.
        if (timeCount != null) {
            timeCount.cancel();
        }
        // The countdown is shown on btnBackMain. When it ends, the screen finishes without any
        // user action unless the user has started a share.
        timeCount = new TimeCount(btnBackMain, "返回首页", 3000, 1000);
        timeCount.start();
        timeCount.setOnFinishListener(new TimeCount.OnFinishListener() {
            @Override
            public void finishListener() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
            // Both the back arrow and the home button close this screen.
            case R.id.btn_back_main:
                finish();
                break;
            case R.id.btn_sure:
                // Records this screen as the share origin before the dialog opens.
                Consts.SHARE_TAG = TAG;
                // The countdown stops first so the screen does not close under the open dialog,
                // and the button gets its plain text back in place of the countdown display.
                timeCount.cancel();
                btnBackMain.setText("返回首页");
                shareDialogShow(need_id, "", "", "");
                break;
        }
    }

    /**
     * Opens the share dialog for the need id with empty title, content and share text.
     */
    private void shareDialogShow(String id, String title, String content, String share) {
        ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog, 0, id, title, content, share);
        shareDialog.show();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        switch (event.getCode()) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first offered to the QQ SDK together with qqShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        // QQ share request/result codes
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
        // Every result is also offered to the Weibo handler whatever its request code, so Weibo
        // shares report through wbShareCallback.
        MyApp.getWbShareHandler(mContext).doResultIntent(data, wbShareCallback);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, so the earlier publish screens are gone from the stack whenever
        // this one is shown.
        ActivityStack.getScreenManager().popOneActivity(Publish1AddActivity.class);
        ActivityStack.getScreenManager().popOneActivity(Publish2AddActivity.class);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its finish listener does not call finish on a destroyed activity.
        timeCount.cancel();
        super.onDestroy();
    }

    /**
     * Success posts event code 32 with Consts.share_need_id; cancel and fail are only logged.
     */
    public WbShareCallback wbShareCallback = new WbShareCallback() {
        @Override
        public void onWbShareSuccess() {
            Log.e("wbShareCallback", "onWbShareSuccess: ");
            EventBusUtil.sendEvent(new Event<>(32, Consts.share_need_id));
        }

        @Override
        public void onWbShareCancel() {
            Log.e("wbShareCallback", "onWbShareCancel: ");
        }

        @Override
        public void onWbShareFail() {
            Log.e("wbShareCallback", "onWbShareFail: ");
        }
    };
}

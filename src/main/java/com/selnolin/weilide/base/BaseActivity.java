/*
 * Base class for screens. onCreate registers the activity with ActivityStack, sets the layout from
 * getLayoutId, registers with EventBus through EventBusUtil, and then calls initView and initData;
 * onDestroy undoes both registrations and dismisses any open progress dialog. Subclasses handle
 * Event objects by overriding onEventBusCome, which runs on the main thread. Helpers cover toasts,
 * starting activities with extras, SmartRefreshLayout defaults, one reusable ProgressDialog that
 * any thread can drive, hiding the soft keyboard, and dark status-bar text on API 23 and above.
 */
package com.selnolin.weilide.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.ToastUtil;
import com.yanzhenjie.nohttp.rest.Request;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity 基类：setContentView(getLayoutId()) 后依次调用 initView、initData；注册 EventBus，入 ActivityStack。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate before the subclass hooks, so initView and initData can use it.
     */
    protected Activity mContext;
    protected Request<String> mRequest;

    /**
     * Built by the first showCustomProgress and reused; it is touched only in UI-thread runnables
     * and lifecycle methods, and nulled in onDestroy.
     */
    private ProgressDialog customProgress;

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityStack.getScreenManager().pushActivity(this);
        // The layout is set before initView so subclasses can find views there; initData runs
        // last, once the views are ready.
        setContentView(getLayoutId());
        EventBusUtil.register(this);
        initView(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; dismissing a dialog that is still showing keeps it
        // from staying attached to the destroyed window.
        EventBusUtil.unregister(this);
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        customProgress = null;
        ActivityStack.getScreenManager().removeActivity(this);
    }

    /**
     * EventBus 消息，子类按 event.getCode() 处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
    }

    /**
     * 设置标题栏（tv_head_title）文字
     */
    public void changeTitle(String title) {
        // Does nothing when the current layout has no tv_head_title view.
        TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void showToast(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startBundleActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 启动本页时带来的参数
     */
    public Bundle getBundle() {
        // Null when there is no intent or it carries no extras.
        return getIntent() == null ? null : getIntent().getExtras();
    }

    /**
     * 刷新控件的公共设置：经典下拉头、圆点加载脚
     */
    public void initLayoutRefresh(SmartRefreshLayout refreshLayout) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new BallPulseFooter(mContext));
        refreshLayout.setFooterHeight(Consts.REFRESHFOOTERHEIGHT);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
    }

    public void showCustomProgress() {
        showCustomProgress("加载中...");
    }

    /**
     * 显示进度框（可在任意线程调用）
     */
    public void showCustomProgress(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the activity is finishing, a late call from a background thread opens no
                // dialog.
                if (isFinishing()) {
                    return;
                }
                if (customProgress == null) {
                    customProgress = new ProgressDialog(BaseActivity.this);
                    customProgress.setCancelable(false);
                    customProgress.setCanceledOnTouchOutside(false);
                }
                customProgress.setMessage(msg);
                // Because one dialog is reused and show is called only while it is hidden,
                // repeated calls just update the text instead of stacking dialogs.
                if (!customProgress.isShowing()) {
                    customProgress.show();
                }
            }
        });
    }

    /**
     * 更新进度框文字（可在任意线程调用）
     */
    public void setCustomProgressMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Has no effect until showCustomProgress has created the dialog.
                if (customProgress != null) {
                    customProgress.setMessage(msg);
                }
            }
        });
    }

    /**
     * 关闭进度框（可在任意线程调用）
     */
    public void hideCustomProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss();
                }
            }
        });
    }

    public void hideSoftKeyBoard() {
        hideSoftKeyBoard(this);
    }

    /**
     * Uses the window token of the focused view, or of the decor view when nothing has focus; a
     * null activity or InputMethodManager makes the call a no-op. It is package-private so
     * BaseFragment can reuse it.
     */
    static void hideSoftKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        if (imm != null && target != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * 状态栏设置：getStatusBarConfig().statusBarDarkFont(true).init()
     */
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig(this);
    }

    /**
     * 状态栏文字颜色（深色 / 浅色）的小构造器
     */
    public static class StatusBarConfig {
        private final Activity activity;
        private boolean darkFont;

        public StatusBarConfig(Activity activity) {
            this.activity = activity;
        }

        public StatusBarConfig statusBarDarkFont(boolean darkFont) {
            this.darkFont = darkFont;
            return this;
        }

        public void init() {
            // Below API 23 (M), SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is not available, so init does
            // nothing there.
            if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            View decor = activity.getWindow().getDecorView();
            // Starts from the current flags and changes only the light-status-bar bit, so other
            // system UI flags are kept; darkFont defaults to false, so calling init without
            // statusBarDarkFont clears the bit.
            int flags = decor.getSystemUiVisibility();
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}

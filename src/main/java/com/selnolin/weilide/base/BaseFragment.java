/*
 * Base class for fragments, following BaseActivity. onCreateView inflates getLayoutId without
 * attaching it, takes the host activity as mContext, registers with EventBus, and runs initView
 * then initData before returning the view; onDestroy unregisters and dismisses the progress
 * dialog. The toast, start-activity, refresh, progress, keyboard and status-bar helpers all act
 * through mContext, and the progress helpers return early while it is null. Fragments are not
 * added to ActivityStack; onBackPressed is a hook that subclasses override.
 */
package com.selnolin.weilide.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.ToastUtil;
import com.yanzhenjie.nohttp.rest.Request;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类：onCreateView 加载 getLayoutId()，依次调用 initView、initData；注册 EventBus。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Taken from getActivity in onCreateView and null before that, which the progress helpers
     * check for.
     */
    protected Activity mContext;
    protected Request<String> mRequest;

    private ProgressDialog customProgress;

    public abstract int getLayoutId();

    public abstract void initView(View view, Bundle savedInstanceState);

    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        mContext = getActivity();
        EventBusUtil.register(this);
        initView(view, savedInstanceState);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView.
        EventBusUtil.unregister(this);
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        customProgress = null;
    }

    /**
     * EventBus 消息，子类按 event.getCode() 处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
    }

    /**
     * 返回键：已处理返回 true（见 HandleBackUtil）
     */
    public boolean onBackPressed() {
        return false;
    }

    public void showToast(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    public void startActivity(Class<?> cls) {
        // Uses mContext as the Intent context, so it depends on onCreateView having run.
        startActivity(new Intent(mContext, cls));
    }

    public void startBundleActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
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

    /**
     * 显示进度框（可在任意线程调用）
     */
    public void showCustomProgress(final String msg) {
        // Copied into a final local so the runnable uses the same activity that passed the null
        // check.
        final Activity activity = mContext;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checks the host activity, so no dialog opens while the host is finishing.
                if (activity.isFinishing()) {
                    return;
                }
                if (customProgress == null) {
                    // The dialog is built on the host activity, because a fragment has no window
                    // of its own.
                    customProgress = new ProgressDialog(activity);
                    customProgress.setCancelable(false);
                    customProgress.setCanceledOnTouchOutside(false);
                }
                customProgress.setMessage(msg);
                if (!customProgress.isShowing()) {
                    customProgress.show();
                }
            }
        });
    }

    /**
     * 关闭进度框（可在任意线程调用）
     */
    public void hideCustomProgress() {
        Activity activity = mContext;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss();
                }
            }
        });
    }

    public void hideSoftKeyBoard() {
        BaseActivity.hideSoftKeyBoard(mContext);
    }

    /**
     * 所在 Activity 的状态栏设置：getStatusBarConfig().statusBarDarkFont(true).init()
     */
    public BaseActivity.StatusBarConfig getStatusBarConfig() {
        // Applies to the host activity's window; with a null mContext, init returns without doing
        // anything.
        return new BaseActivity.StatusBarConfig(mContext);
    }
}

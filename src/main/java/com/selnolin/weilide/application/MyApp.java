/*
 * Serves as the process-wide Application: onCreate stores the singleton, starts tracking live
 * activities through lifecycle callbacks, then initializes NoHttp, the WeChat API, Fresco, the
 * NineGridView loader, JPush and RongIM, in that order. getInstance and getTencent read the static
 * instance, so they need onCreate to have run. activityLinkedList changes only through the
 * registered callbacks and exitApp. RongIM setup runs only in the main process, found by comparing
 * getCurProcessName with the package name; the other SDK calls run in every process that creates
 * this Application.
 */
package com.selnolin.weilide.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.lzy.ninegrid.NineGridView;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.rongextension.plugin.BJExtensionModule;
import com.selnolin.weilide.utils.GlideUtils;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.yanzhenjie.nohttp.NoHttp;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

import java.util.LinkedList;
import java.util.List;

/**
 * Application：全局单例，初始化各 SDK，记录存活的 Activity
 */
public class MyApp extends Application {

    /**
     * Null until onCreate assigns it.
     */
    private static MyApp instance;

    /** 微信 API */
    public static IWXAPI mWxApi;

    /**
     * Created on the first getTencent call and reused afterwards.
     */
    private static Tencent mTencent;

    /** 当前存活的 Activity，按创建顺序 */
    public static LinkedList<Activity> activityLinkedList = new LinkedList<>();

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Appended in creation order; the remove in onActivityDestroyed pairs with this,
                // so the list holds only activities not yet destroyed.
                activityLinkedList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes the first equal entry and does nothing if it is absent, for example
                // after exitApp has already cleared the list.
                activityLinkedList.remove(activity);
            }
        });

        NoHttp.initialize(this);

        // 微信
        mWxApi = WXAPIFactory.createWXAPI(this, Consts.WX_APP_ID, true);
        mWxApi.registerApp(Consts.WX_APP_ID);

        // 图片：Fresco（礼物动图）与九宫格的图片加载
        initFresco();
        // Grid images are shown through GlideUtils; getCacheImage always returns null, so this
        // loader hands back no cached bitmap.
        NineGridView.setImageLoader(new NineGridView.ImageLoader() {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, String url) {
                GlideUtils.loadImageView(context, url, imageView);
            }

            @Override
            public Bitmap getCacheImage(String url) {
                return null;
            }
        });

        // 推送
        JPushInterface.init(this);

        // 融云只在主进程初始化
        if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
            // RongIM.init and the BJExtensionModule registration both run inside the main-process
            // check, with init first.
            RongIM.init(this);
            RongExtensionManager.getInstance().registerExtensionModule(new BJExtensionModule());
        }
    }

    /**
     * Fresco 先初始化 SoLoader，它从 ApplicationInfo.nativeLibraryDir 找 .so；没有这个目录时（在 JVM 上，
     * 如 Robolectric）new File(null) 会抛 NullPointerException。此时让 SoLoader 用测试模式（不加载本地库），
     * 其余初始化照常。
     */
    private void initFresco() {
        if (getApplicationInfo().nativeLibraryDir == null) {
            SoLoader.setInTestMode();
        }
        Fresco.initialize(this);
    }

    /**
     * Uses the static instance as the context, so it relies on onCreate having set it.
     */
    public static Tencent getTencent() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(Consts.QQ_APP_ID, instance);
        }
        return mTencent;
    }

    /**
     * Builds and registers a new handler bound to the given activity on every call; unlike
     * getTencent, nothing is cached.
     */
    public static WbShareHandler getWbShareHandler(Activity activity) {
        WbShareHandler handler = new WbShareHandler(activity);
        handler.registerApp();
        return handler;
    }

    /**
     * 当前进程名
     */
    public static String getCurProcessName(Context context) {
        // Looks for this pid among the running app processes first; if the ActivityManager or its
        // list is null, or no entry matches, it falls back to Application.getProcessName on API 28
        // and above, otherwise to ApplicationInfo.processName.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return context.getApplicationInfo().processName;
    }

    /**
     * 退出应用：结束所有 Activity
     */
    public void exitApp() {
        // Iterates a copy so that onActivityDestroyed can remove entries without disturbing the
        // loop.
        for (Activity activity : new LinkedList<>(activityLinkedList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once instead of waiting for each onActivityDestroyed; those later removes
        // then find nothing.
        activityLinkedList.clear();
    }
}

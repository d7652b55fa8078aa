/*
 * Sends NoHttp requests through one shared queue and relays the results to a HttpListener,
 * optionally showing a progress dialog while the request runs. add wraps each caller's callback in
 * a fresh HttpResponseListener. That listener creates the dialog in onStart, forwards onSucceed
 * and onFailed, and dismisses the dialog in onFinish.
 */
package com.selnolin.weilide.nohttp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * <p>描述：请求队列（单例）</p>
 * 请求在工作线程发送，结果在主线程交给 HttpListener；isLoading 时显示加载框，canCancel 时加载框可取消（同时取消请求）。
 */
public class CallServer {

    /**
     * Created lazily by getRequestInstance and kept in this static field from then on.
     */
    private static CallServer callServer;

    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * synchronized so that two threads calling at once cannot each build their own queue.
     */
    public synchronized static CallServer getRequestInstance() {
        if (callServer == null) {
            callServer = new CallServer();
        }
        return callServer;
    }

    /**
     * 添加一个请求到请求队列
     *
     * @param context   显示加载框所用的 Context（Activity 时才显示）
     * @param what      请求标识，原样交回监听
     * @param request   请求
     * @param callback  结果回调
     * @param canCancel 加载框能否被用户取消（取消时请求也取消）
     * @param isLoading 是否显示加载框
     */
    public <T> void add(Context context, int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        // A new listener per call keeps each request's dialog separate; what is passed through
        // unchanged to the callback.
        requestQueue.add(what, request, new HttpResponseListener<>(context, request, callback, canCancel, isLoading));
    }

    private static class HttpResponseListener<T> implements OnResponseListener<T> {
        private final Context context;
        private final Request<T> request;
        private final HttpListener<T> callback;
        private final boolean canCancel;
        private final boolean isLoading;
        private ProgressDialog dialog;

        HttpResponseListener(Context context, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
            this.context = context;
            this.request = request;
            this.callback = callback;
            this.canCancel = canCancel;
            this.isLoading = isLoading;
        }

        @Override
        public void onStart(int what) {
            // The dialog needs an Activity window. A non-Activity context, a finishing Activity or
            // isLoading false each skip it, and dialog then stays null.
            if (isLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog = new ProgressDialog(context);
                dialog.setMessage("加载中...");
                dialog.setCancelable(canCancel);
                // Touching outside never dismisses the dialog; with canCancel true, only a back
                // press cancels it, which runs the listener below.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Cancelling the dialog also cancels the network request.
                        request.cancel();
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<T> response) {
            // A null callback is allowed; the result is then dropped.
            if (callback != null) {
                callback.onSucceed(what, response);
            }
        }

        @Override
        public void onFailed(int what, Response<T> response) {
            if (callback != null) {
                callback.onFailed(what, response);
            }
        }

        @Override
        public void onFinish(int what) {
            // isShowing guards against dismissing a dialog twice.
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // 所属 Activity 已销毁
                }
            }
            // Cleared in every case so that a later onFinish cannot touch a stale dialog.
            dialog = null;
        }
    }
}

// Stand-in for NoHttp's OnResponseListener: called on the main thread, onStart, then onSucceed or onFailed,
// then onFinish.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}

/*
 * Success and failure callbacks for a request, each given its what value and response.
 */
package com.selnolin.weilide.nohttp;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * <p>描述：请求回调监听</p>
 */
public interface HttpListener<T> {
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}

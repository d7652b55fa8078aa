/*
 * Builds NoHttp string requests against the server root held in IP. The two factory methods differ
 * only in whether a stored login token is attached as a header.
 */
package com.selnolin.weilide.common;

import android.text.TextUtils;

import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.utils.SpUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

/**
 * 服务器地址与请求的创建
 */
public class HttpIP {

    /**
     * 服务器根地址（以 / 结尾）；由系统属性 weilide.server 指定，默认本机。
     */
    public static String IP = System.getProperty("weilide.server", "http://127.0.0.1:8090/");

    /**
     * 带登录令牌（请求头 token）的请求
     */
    public static Request<String> HttpRequestHeader(String url, RequestMethod method) {
        Request<String> request = NoHttp.createStringRequest(url, method);
        // With no app instance there is no context to read preferences from, so the token falls
        // back to empty and, like an empty stored token, the request goes out without a token
        // header.
        String token = MyApp.getInstance() == null ? "" : SpUtils.getString(MyApp.getInstance(), "token", "");
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("token", token);
        }
        return request;
    }

    /**
     * 不带登录令牌的请求（登录、验证码等）
     */
    public static Request<String> HttpRequest(String url, RequestMethod method) {
        return NoHttp.createStringRequest(url, method);
    }
}

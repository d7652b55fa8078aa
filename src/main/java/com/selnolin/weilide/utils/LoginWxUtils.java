/*
 * Starts WeChat OAuth login through the shared API held in MyApp, after checking that the API
 * exists and WeChat is installed.
 */
package com.selnolin.weilide.utils;

import com.selnolin.weilide.application.MyApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信授权登录：结果由 WXEntryActivity 取得用户信息后以 Event 11 发出
 */
public class LoginWxUtils {

    public LoginWxUtils() {
    }

    public void wxLogin() {
        if (MyApp.mWxApi == null || !MyApp.mWxApi.isWXAppInstalled()) {
            ToastUtil.showToast(MyApp.getInstance(), "没有安装微信");
            return;
        }
        // WXEntryActivity 据此区分：1 授权登录，2 分享
        SpUtils.putData(MyApp.getInstance(), "share_type", "1");
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access and not just an id. The state string is returned
        // with the authorization reply.
        req.scope = "snsapi_userinfo";
        req.state = "weilide_wx_login";
        MyApp.mWxApi.sendReq(req);
    }
}

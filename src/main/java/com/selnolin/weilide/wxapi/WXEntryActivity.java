/*
 * Receives WeChat SDK callbacks and, for a successful response of type 1, completes a login. The
 * auth code is exchanged for an access token and openid, and these are then used to fetch the
 * user's profile. onCreate and onNewIntent both hand the intent to MyApp.mWxApi, which calls back
 * onResp. The two requests run in sequence through CallServer and share the access, openId and
 * mRequest fields. The profile is saved to preferences and posted as an event before the activity
 * finishes, while successful responses of other types post a share event and finish.
 */
package com.selnolin.weilide.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.WXAuthorizationBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomWxHttpListener;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.SpUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    /**
     * Holds the most recent request; getUserInfo overwrites the token request here, and onDestroy
     * cancels whichever one is current.
     */
    Request<String> mRequest = null;

    /**
     * Set by the token response and read by getUserInfo to build its URL, so both stay null until
     * that response arrives.
     */
    String openId = null;
    String access = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);

        // handleIntent dispatches the SDK result in the launching intent back to onReq or onResp
        // on this activity.
        MyApp.mWxApi.handleIntent(getIntent(), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusCome(Event event) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent, which the next line passes to the
        // SDK.
        setIntent(intent);
        MyApp.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();     //分享or登录
        int result = baseResp.errCode;

        Log.e(TAG, "onResp: " + type + "==" + result);

        SpUtils.getString(MyApp.getInstance(), "share_type", "1");

        switch (result) {

            case BaseResp.ErrCode.ERR_UNSUPPORT:
                // Type 1 is the branch that carries an auth code, since it is cast to
                // SendAuth.Resp below; the check after the switch finishes for every non-OK result
                // regardless of type.
                if (type == 1) {
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 拒绝授权
                if (type == 1) {
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消微信授权
                if (type == 1) {
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (type == 1) {
                    // The code is used once, by getAccessToken; the activity stays open until the
                    // chained requests finish or fail.
                    String code = ((SendAuth.Resp) baseResp).code;

                    getAccessToken(code);
                    // go to login with WeChat task
                } else {
                    Log.e("wexinShareCallback", "onCancel");
                    // A successful response of any type other than 1 posts event 31 carrying
                    // Consts.share_need_id, then closes.
                    EventBusUtil.sendEvent(new Event(31, Consts.share_need_id));
                    // 分享回调
                    finish();
                }
                break;
        }
        // 分享取消或失败时也关闭本页，否则透明页面留在最上层挡住操作
        if (result != BaseResp.ErrCode.ERR_OK) {
            finish();
        }
    }

    private void getAccessToken(String code) {
        try {
            StringBuffer loginUrl = new StringBuffer();
            // The token endpoint takes appid, secret, the auth code and
            // grant_type=authorization_code as query parameters of a GET request.
            loginUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token")
                    .append("?appid=")
                    .append("YOUR_WX_APP_ID")
                    .append("&secret=")
                    .append("YOUR_WX_APP_SECRET")
                    .append("&code=")
                    .append(code)
                    .append("&grant_type=authorization_code");

            mRequest = NoHttp.createStringRequest(loginUrl.toString(), Consts.GET);

            // Request id 0 marks the token call; getUserInfo uses id 1.
            CallServer.getRequestInstance().add(this, 0, mRequest, new CustomWxHttpListener<WXAuthorizationBean>
                    (true, WXAuthorizationBean.class) {
                @Override
                public void doWork(WXAuthorizationBean data) {
                    // These fields must be set before getUserInfo runs, because its URL is built
                    // from them.
                    access = data.getAccess_token();
                    openId = data.getOpenid();

                    Log.e(TAG, "openId: " + openId);

                    getUserInfo();
                }

                @Override
                public void doError(String code, String msg) {
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    super.onFailed(what, response);
                    // A network failure on the token request closes the activity.
                    finish();
                }

            }, true, false);

        } catch (Exception ex) {
        }
    }

    private void getUserInfo() {
        // The query string is built by concatenation from the values stored by the token response.
        String url = "https://api.weixin.qq.com/sns/userinfo" + "?access_token=" + access + "&openid=" + openId;

        mRequest = NoHttp.createStringRequest(url, Consts.GET);

        CallServer.getRequestInstance().add(this, 1, mRequest, new CustomWxHttpListener<WXAuthorizationBean>
                (true, WXAuthorizationBean.class) {
            @Override
            public void doWork(WXAuthorizationBean data) {
                String nickName = data.getNickname();
                String s = data.getSex() + "";
                String city = data.getCity();
                String province = data.getProvince();
                String country = data.getCountry();
                String headimgurl = data.getHeadimgurl();
                String unionid = data.getUnionid();

                // Only open_id, wx_head and wx_name are persisted; subscribers receive the full
                // bean in event 11.
                SpUtils.putData(WXEntryActivity.this, "open_id", openId);
                SpUtils.putData(WXEntryActivity.this, "wx_head", headimgurl);
                SpUtils.putData(WXEntryActivity.this, "wx_name", nickName);

                EventBusUtil.sendEvent(new Event(11, data));

                finish();
            }

            @Override
            public void doError(String code, String msg) {
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                finish();
            }
        }, true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the request mRequest currently holds, then drops the reference.
        EventBusUtil.unregister(this);
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

}

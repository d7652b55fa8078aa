/*
 * Turns a raw JSON string response into subclass callbacks. onSucceed parses the body and branches
 * on the server's "code" field. Code 10010 (invalid token) and code 10011 (frozen account) each
 * show a toast and post an EventBus event, and neither doWork nor doError runs. For any other
 * code, when isGson is set and dataM is non-null, code 1 maps the body onto dataM for doWork, and
 * any other code goes to doError with an optional msg toast. Transport failures go to onFailed,
 * which logs and shows the generic network-error toast.
 */
package com.selnolin.weilide.nohttp;

import com.google.gson.Gson;
import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.ToastUtil;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CustomHttpListener<T> implements HttpListener<String> {
    private static final String TAG = "CustomHttpListener";
    private boolean isErrorToast = true;      //是否提示错误信息
    private boolean isGson;
    /**
     * Gson target type; when it is null, every response outside the two special codes shows the
     * network-error toast and neither callback runs.
     */
    private Class<T> dataM;
    private JSONObject object;

    /**
     * Receives the parsed body and the code as a string, which on this path is always "1".
     */
    public abstract void doWork(T t, String code);

    public abstract void doError(String code, String msg);

    public CustomHttpListener(boolean isGson, Class<T> dataM) {
        this.isGson = isGson;
        this.dataM = dataM;
    }

    public CustomHttpListener(boolean isGson, Class<T> dataM, boolean isErrorToast) {
        this.isGson = isGson;
        this.dataM = dataM;
        this.isErrorToast = isErrorToast;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        Log.e("onSucceed", response.get());
        Log.iJsonFormat("onSucceed", response.get(), true);
        try {
            object = new JSONObject(response.get());
            // getInt throws JSONException when "code" is missing or not numeric, so such a body
            // falls to the catch and shows the parse-error toast only if isGson is set.
            int code = object.getInt("code");
            if (code == 10010) {//判断TOKEN失效的情况
                ToastUtil.showToast(MyApp.getInstance(), "Token失效，请重新登录");
                EventBusUtil.sendEvent(new Event<>(37));

            } else if (code == 10011) {//判断账号被冻结的情况
                ToastUtil.showToast(MyApp.getInstance(), "账号已被冻结，请联系平台管理人员（联系方式用户协议中可见）");
                EventBusUtil.sendEvent(new Event<>(47));
            } else {
                if (dataM == null) {
                    ToastUtil.showToast(MyApp.getInstance(), MyApp.getInstance().getResources().getString(R.string.tip_network_error));
                } else {
                    if (isGson) {
                        Gson gson = new Gson();
                        if (object.getInt("code") == 1) {
                            // The whole top-level body, not a nested field, is mapped onto dataM,
                            // so the bean has to mirror the top-level JSON.
                            doWork(gson.fromJson(object.toString(), dataM), object.getString("code"));
                        } else {
                            doError(object.getString("code"), object.getString("msg"));
                            if (isErrorToast) {
                                ToastUtil.showToast(MyApp.getInstance(), object.getString("msg"));
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (isGson) {
                // The comparison is on the exact class, so Gson errors and exceptions thrown from
                // doWork or doError are only printed and not toasted.
                if (e.getClass().equals(JSONException.class)) {
                    ToastUtil.showToast(MyApp.getInstance(), "数据解析错误");
                }
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        Log.e("onFailed", "请求失败：\n" + response.getException().toString());
        ToastUtil.showToast(MyApp.getInstance(), MyApp.getInstance().getResources().getString(R.string.tip_network_error));
    }
}

/*
 * Like the general listener, but it never checks a server result code. onSucceed parses the body
 * as JSON and, when isGson is set and dataM is non-null, maps the whole body onto dataM and hands
 * it to doWork whatever its fields say. A null dataM shows the network-error toast instead.
 * Transport failures go to onFailed, which logs and shows that same toast.
 */
package com.selnolin.weilide.nohttp;

import com.google.gson.Gson;
import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.utils.ToastUtil;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CustomWxHttpListener<T> implements HttpListener<String> {
    private static final String TAG = "CustomHttpListener";
    private boolean isErrorToast = true;      //是否提示错误信息
    private boolean isGson;
    private Class<T> dataM;
    private JSONObject object;

    public abstract void doWork(T t);

    public abstract void doError(String code, String msg);

    public CustomWxHttpListener(boolean isGson, Class<T> dataM) {
        this.isGson = isGson;
        this.dataM = dataM;
    }

    public CustomWxHttpListener(boolean isGson, Class<T> dataM, boolean isErrorToast) {
        this.isGson = isGson;
        this.dataM = dataM;
        this.isErrorToast = isErrorToast;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        Log.e("onSucceed", response.get());
        Log.iJsonFormat("onSucceed", response.get(), true);
        try {
            // A body that is not JSON fails here with JSONException and gives the parse-error
            // toast only when isGson is true.
            object = new JSONObject(response.get());
                if (dataM == null) {
                    ToastUtil.showToast(MyApp.getInstance(), MyApp.getInstance().getResources().getString(R.string.tip_network_error));
                } else {
                    if (isGson && dataM!=null) {
                        Gson gson = new Gson();
                            // A Gson type mismatch throws a Gson exception, not JSONException, so
                            // it is printed but not toasted.
                            doWork(gson.fromJson(object.toString(), dataM));

                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
            if (isGson) {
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

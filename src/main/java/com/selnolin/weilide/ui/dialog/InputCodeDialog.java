/*
 * Collects a six-character SMS code for a withdrawal and passes it to a listener. Creating the
 * dialog immediately asks the server to text a code to the saved mobile number. Each successful
 * request restarts a 60-second TimeCount on the get-code text, and tapping that text asks again.
 * The confirm button stays disabled until the entered code has at least six characters. Confirm
 * dismisses and then calls the listener with the code, and dismiss also cancels the pending
 * request and the countdown.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.TimeCount;
import com.selnolin.weilide.view.VerificationCodeView;
import com.yanzhenjie.nohttp.rest.Request;

public class InputCodeDialog extends Dialog {

    private Activity mContext;

    public InputCodeDialog(Activity context) {
        super(context);
        this.mContext = context;

        // The SMS request goes out from the constructor, so it is sent as soon as the dialog
        // object exists, before show or onCreate.
        getMsgCode();
    }

    public InputCodeDialog(Activity context, int style) {
        super(context, style);
        this.mContext = context;

        getMsgCode();
    }

    private DialogViewListener listener;

    /**
     * 设置处理信息的方法
     */
    public interface DialogViewListener {
        void sureClick(String content);
    }

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    private ImageView ivBack;
    private VerificationCodeView verificationcodeview;
    private Button btnSure;
    private TextView tvGetCode;

    /**
     * Holds the latest text from the code view. It starts empty, so the confirm button starts
     * disabled.
     */
    private String code = "";
    private TimeCount count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置窗口样式
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_code, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The width is 90% of the display width, truncated to int: a 1080 px screen gives 972 px.
        lp.width = (int) (m.getDefaultDisplay().getWidth() * 0.9);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // 寻找控件
        ivBack = (ImageView) findViewById(R.id.iv_back);
        verificationcodeview = (VerificationCodeView) findViewById(R.id.verificationcodeview);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        btnSure = (Button) findViewById(R.id.btn_sure);

        verificationcodeview.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                // onTextChange rechecks the button on every edit, while onComplete only stores the
                // final text.
                code = content;
                checkEmptyEdittext();
            }

            @Override
            public void onComplete(View view, String content) {
                code = content;
            }
        });
        // Sets the initial disabled state, because code is still empty at this point.
        checkEmptyEdittext();

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMsgCode();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, then the listener receives code as last reported by the
                // code view.
                dismiss();

                if (listener != null) {
                    listener.sureClick(code);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    private void checkEmptyEdittext() {
        // A code such as 12345 keeps the button disabled, with its background at alpha 160 of 255;
        // 123456 enables it at full alpha. mutate keeps the alpha change from reaching other views
        // that share the same background drawable.
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            btnSure.setEnabled(false);
            btnSure.getBackground().mutate().setAlpha(160);
        } else {
            btnSure.setEnabled(true);
            btnSure.getBackground().mutate().setAlpha(255);
        }
    }

    public Request<String> mRequest;

    @Override
    public void dismiss() {
        super.dismiss();

        // Cancels the latest SMS request and the countdown, if either exists.
        if (mRequest != null) mRequest.cancel();
        if (count != null) count.cancel();
    }

    private void getMsgCode() {
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/sms", Consts.POST);
        // Sends action withdraw and the mobile number from shared preferences, which is empty if
        // none is saved.
        mRequest.add("action", "withdraw");
        mRequest.add("mobile", SpUtils.getString(mContext, "mobile", ""));
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {

            @Override
            public void doWork(EmptyBean data, String code) {
                // The previous countdown is stopped before a new one of 60000 ms with 1000 ms
                // ticks starts. Repeated successes therefore never run two timers on the same
                // text.
                if (count != null) count.cancel();
                count = new TimeCount(tvGetCode, 60000, 1000);
                count.start();

                ToastUtil.showToast(mContext, "请注意接收验证码");
            }

            @Override
            public void doError(String code, String errorMessage) {

            }
        }, true, false);
    }

}

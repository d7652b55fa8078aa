/*
 * Collects a payment password of at least six characters in a code-style input and passes it to a
 * listener. onCreate sizes a centered window at 90% of the display width and tracks the typed text
 * in password. The confirm button is enabled only once six characters are present. Confirm
 * dismisses and then calls the listener, while back only cancels. dismiss also cancels mRequest
 * and count when they are set.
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

import com.selnolin.weilide.R;
import com.selnolin.weilide.view.TimeCount;
import com.selnolin.weilide.view.VerificationCodeView;
import com.yanzhenjie.nohttp.rest.Request;

public class InputPayPwdDialog extends Dialog {

    private Activity mContext;

    public InputPayPwdDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public InputPayPwdDialog(Activity context, int style) {
        super(context, style);
        this.mContext = context;
    }

    private InputPayPwdDialog.DialogViewListener listener;

    /**
     * 设置处理信息的方法
     */
    public interface DialogViewListener {
        void sureClick(String content);
    }

    public void setDialogViewListener(InputPayPwdDialog.DialogViewListener listener) {
        this.listener = listener;
    }

    private ImageView ivBack;
    private VerificationCodeView verificationcodeview;
    private Button btnSure;

    /**
     * Holds the latest text from the input. It starts empty, so the confirm button starts
     * disabled.
     */
    private String password = "";
    private TimeCount count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置窗口样式
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_pay_pwd, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        this.setCanceledOnTouchOutside(true);
        // Outside taps and the back key close the dialog without calling the listener.
        this.setCancelable(true);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        lp.width = (int) (m.getDefaultDisplay().getWidth() * 0.9);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // 寻找控件
        ivBack = (ImageView) findViewById(R.id.iv_back);
        verificationcodeview = (VerificationCodeView) findViewById(R.id.verificationcodeview);
        btnSure = (Button) findViewById(R.id.btn_sure);

        verificationcodeview.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                // Only edits recheck the button; onComplete just stores the final text.
                password = content;
                checkEmptyEdittext();
            }

            @Override
            public void onComplete(View view, String content) {
                password = content;
            }
        });
        checkEmptyEdittext();

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, then the listener receives the password. With no
                // listener registered, the entry is dropped.
                dismiss();

                if (listener != null) listener.sureClick(password);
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
        // A password such as 12345 keeps the button disabled, with its background at alpha 160 of
        // 255; 123456 enables it at full alpha. mutate keeps the alpha change from reaching other
        // views that share the drawable.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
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
        // Each cancel runs only for a non-null field, after the window has already closed.
        super.dismiss();

        if (mRequest != null) mRequest.cancel();
        if (count != null) count.cancel();
    }

}

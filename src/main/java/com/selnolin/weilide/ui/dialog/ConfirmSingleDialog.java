/*
 * Shows a one-action card: tapping the content text calls the listener's setBackgroungClick and
 * closes, while the other button only closes. Text for both views comes from the four-argument
 * constructor; null or empty values keep the layout's own text. Back and outside taps are
 * disabled, so one of the two views is the only way out.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnolin.weilide.R;

public class ConfirmSingleDialog extends Dialog {

    private Activity mContext;
    /**
     * Both stay null with the shorter constructors; onCreate then leaves the layout text in place.
     */
    private String content, btnText;

    public ConfirmSingleDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }


    private DialogViewListener listener;

    private TextView tvContent;
    private TextView tvCancle;

    public ConfirmSingleDialog(Activity context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public ConfirmSingleDialog(Activity context, int theme, String content, String btnText) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
        this.btnText = btnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_change_user_back, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        // Plain CENTER has the same effect as the CENTER_HORIZONTAL | CENTER used by the other
        // dialogs.
        dialogWindow.setGravity(Gravity.CENTER);//居中显示
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);//无边框
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Neither back nor an outside touch closes it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // For example, a display 1080 pixels wide gives 864.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8); //宽度适应屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度适应内容
        dialogWindow.setAttributes(lp);

        tvContent = findViewById(R.id.tv_content);
        tvCancle = findViewById(R.id.tv_cancle);

        // Non-empty content replaces the layout text; null or "" keeps it.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        if (!TextUtils.isEmpty(btnText)) {
            tvCancle.setText(btnText);
        }

        // The content view itself is the action target, not a separate button; the listener runs,
        // then cancel closes the dialog.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setBackgroungClick();
                }
                cancel();
            }
        });

        // tvCancle shows btnText and only closes the dialog; the listener is not called.
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

    }


    public interface DialogViewListener {
        void setBackgroungClick();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}

/*
 * Asks the user to confirm deleting a chat, showing the given name, with sure and cancel buttons
 * on a centred card 80% of the screen wide. The name comes only from the three-argument
 * constructor; the one-argument form leaves it null, and the name view then shows no text. Sure
 * calls sureClick and then cancels; cancel only closes.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnolin.weilide.R;

public class ConfirmDelChatDialog extends Dialog {

    private Activity mContext;
    private String name;

    public ConfirmDelChatDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    private DialogViewListener listener;

    private TextView tvName;
    private TextView tvCancle;
    private TextView tvSure;

    public ConfirmDelChatDialog(Activity context, int theme, String name) {
        super(context, theme);
        this.mContext = context;
        this.name = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_del_chat, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);//居中显示
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);//无边框
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Back or an outside tap closes the dialog without calling the listener.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // For example, a display 720 pixels wide gives a width of 576.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8); //宽度适应屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度适应内容
        dialogWindow.setAttributes(lp);

        tvName = findViewById(R.id.tv_name);
        tvCancle = findViewById(R.id.tv_cancle);
        tvSure = findViewById(R.id.tv_sure);

        // Set once here, so the name cannot change after the dialog is first shown.
        tvName.setText(name);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.sureClick();
                }
                // cancel() follows Dialog's cancel path, so any OnCancelListener set by the caller
                // also runs, after sureClick.
                cancel();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes; the listener is not told.
                cancel();
            }
        });
    }

    public interface DialogViewListener {
        /**
         * 确定按钮的点击事件
         */
        void sureClick();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}

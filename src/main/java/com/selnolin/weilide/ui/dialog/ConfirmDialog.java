/*
 * Shows a general confirm prompt with content text and cancel and sure buttons. Constructors take
 * up to three strings, and any null or empty one leaves the layout's own text on that view. Back
 * and outside taps cannot close it, so the two buttons are the only way out. Sure and cancel each
 * notify their own optional listener, set by setDialogViewListener and setListener2, then cancel
 * the dialog.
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

public class ConfirmDialog extends Dialog {

    private Activity mContext;
    /**
     * Any of these may stay null, depending on the constructor used; onCreate treats null the same
     * as empty.
     */
    private String content, cancleString, sureString;

    public ConfirmDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }


    private DialogViewListener listener;

    private TextView tvContent;
    private TextView tvCancle;
    private TextView tvSure;

    public ConfirmDialog(Activity context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public ConfirmDialog(Activity context, int theme, String content) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
    }
    /**
     * In this form cancleString stays null, so the cancel button keeps its layout text.
     */
    public ConfirmDialog(Activity context, int theme, String content,  String sureString) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
        this.sureString = sureString;
    }

    public ConfirmDialog(Activity context, int theme, String content, String cancleString, String sureString) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
        this.cancleString = cancleString;
        this.sureString = sureString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);//居中显示
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);//无边框
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Both false: neither back nor an outside touch closes this dialog, unlike the delete-chat
        // and publish dialogs, which set true.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 80% of the display width, truncated; a display 720 pixels wide gives 576.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8); //宽度适应屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度适应内容
        dialogWindow.setAttributes(lp);

        tvContent = findViewById(R.id.tv_content);
        tvCancle = findViewById(R.id.tv_cancle);
        tvSure = findViewById(R.id.tv_sure);

        // TextUtils.isEmpty is true for both null and "", so in either case the layout default
        // stays.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        if (!TextUtils.isEmpty(cancleString)) {
            tvCancle.setText(cancleString);
        }

        if (!TextUtils.isEmpty(sureString)) {
            tvSure.setText(sureString);
        }

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first; cancel then closes the dialog and also fires any
                // OnCancelListener.
                if (listener != null) {
                    listener.sureClick();
                }
                cancel();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies the separate cancel listener, if one was set through setListener2,
                // before closing.
                if (cancleListener!=null){
                    cancleListener.cancleClick();
                }
                cancel();
            }
        });
    }

    /**
     * Sets the cancel-button callback, kept apart from the sure-button listener so either one can
     * be left unset.
     */
    public void setListener2(DialogViewCancleListener cancleListener) {
        this.cancleListener = cancleListener;
    }

    private DialogViewCancleListener cancleListener;


    public interface DialogViewListener {
        /**
         * 确定按钮的点击事件
         */
        void sureClick();
    }

    public interface DialogViewCancleListener {
        /**
         * 取消按钮的点击事件
         */
        void cancleClick();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}

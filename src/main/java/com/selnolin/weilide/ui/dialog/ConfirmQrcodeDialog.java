/*
 * Shows a centred confirm dialog for the QR scanner with two buttons that always decide its
 * outcome. The constructor only stores the texts. The views are built in onCreate, which the
 * platform runs on the first show. Because the click handlers read the listener field when tapped,
 * setDialogViewListener may be called before or after show. Sure calls the listener and then
 * closes, while cancel closes first and then calls it.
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

/**
 * Two-button confirm dialog of the QR scanner. Unlike ConfirmDialog, both buttons report to the
 * one listener, so the scanner can resume on confirm and leave on cancel.
 */
public class ConfirmQrcodeDialog extends Dialog {

    private Activity mContext;
    private String content, cancleString, sureString;
    private DialogViewListener listener;

    private TextView tvContent;
    private TextView tvCancle;
    private TextView tvSure;

    public ConfirmQrcodeDialog(Activity context, int theme, String content, String cancleString, String sureString) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
        this.cancleString = cancleString;
        this.sureString = sureString;
    }

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is inflated with no root, so its own layout params are dropped and the window
        // size set below governs.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_qrcode, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        // The transparent window background lets only the layout's own background show around the
        // content.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        // Clearing the decor padding keeps the default window inset from eating into the width set
        // below.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Back and outside touch are ignored, so one of the two buttons always decides.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The width is 80 percent of the display width, so a 1080-pixel-wide display gives 864.
        // The height follows the content.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        tvContent = findViewById(R.id.tv_content);
        tvCancle = findViewById(R.id.tv_cancle);
        tvSure = findViewById(R.id.tv_sure);

        // Null or empty strings keep the layout's own text.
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
                // A null listener still lets the button close the dialog.
                if (listener != null) {
                    listener.sureClick();
                }
                // cancel() closes the dialog in code even though setCancelable(false) blocks the
                // back key.
                cancel();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first: the listener may finish the activity.
                cancel();
                if (listener != null) {
                    listener.onCancleClick();
                }
            }
        });
    }

    public interface DialogViewListener {
        /**
         * 确定按钮的点击事件
         */
        void sureClick();

        /**
         * 取消按钮的点击事件
         */
        void onCancleClick();
    }
}

/*
 * Shows a centered update prompt, 80% of the display width, that the back key and outside taps
 * cannot close. onCreate inflates the layout, configures the window and wires the close icon to
 * cancel(), the one way out this class provides. The DialogViewListener interface declares no
 * methods, so a listener set here receives no callbacks from this class.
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
import android.widget.ImageView;

import com.selnolin.weilide.R;

/**
 * 显示自定义dialog
 */
public class UpdateAppDialog extends Dialog {

    private Activity mContext;
    private DialogViewListener listener;
    private ImageView ivClose;


    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public interface DialogViewListener {


    }

    /**
     * Uses the default dialog theme; the two-argument constructor lets the caller pick a theme
     * resource.
     */
    public UpdateAppDialog(Activity context) {
        super(context);
        mContext = context;
    }

    public UpdateAppDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_app, null);
        setContentView(view);


        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        dialogWindow.setBackgroundDrawableResource(R.color.transparent); // 设置dialog背景透明
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 键盘弹出时调整窗口大小
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0); // 消除边距

        // With both flags false, outside taps and the back key leave the dialog open, so the close
        // icon has to be used.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        /** 设置dialog宽度 */
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The cast truncates the fraction, e.g. a 1080-pixel display gives (int) (1080 * 0.8) =
        // 864 pixels.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8); // 宽度设置为屏幕的0.8
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度设置为内容的高度
        dialogWindow.setAttributes(lp);

       ivClose = (ImageView) findViewById(R.id.iv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so a registered OnCancelListener is notified as
                // well as the dialog closing.
                cancel();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}

/*
 * Shows a centered, non-cancelable dialog with an edit box prefilled from the constructor's text
 * and returns the edited text when confirm is pressed. onCreate configures the window, fills the
 * box and wires both buttons. Confirm dismisses the dialog and then hands the trimmed text to the
 * DialogViewListener, which has to be set before that tap to receive it. The cancel button only
 * dismisses, so no callback fires on that path.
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
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.weilide.R;

/**
 * 显示自定义dialog
 */
public class UserRemarksDialog extends Dialog {

    private Activity mContext;
    private DialogViewListener listener;
    /**
     * Initial text for the edit box; it is written into the box once in onCreate and is not
     * updated from later edits.
     */
    private String name;
    private TextView tvTitle,tvCancle,tvSure;
    private EditText etContent;


    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public interface DialogViewListener {

        void setSureClick(String str);

    }


    public UserRemarksDialog(Activity context, int themeResId,String str) {
        super(context, themeResId);
        mContext = context;
        name=str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_uer_remarks, null);
        setContentView(view);


        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        dialogWindow.setBackgroundDrawableResource(R.color.transparent); // 设置dialog背景透明
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 键盘弹出时调整窗口大小
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0); // 消除边距

        // With both flags false, the dialog closes only through the confirm and cancel buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        /** 设置dialog宽度 */
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 80% of the display width, truncated, e.g. a 720-pixel display gives 576 pixels.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8); // 宽度设置为屏幕的0.8
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度设置为内容的高度
        dialogWindow.setAttributes(lp);

        tvTitle = findViewById(R.id.tv_title);
        etContent = findViewById(R.id.et_content);
        tvCancle = findViewById(R.id.tv_cancle);
        tvSure = findViewById(R.id.tv_sure);

        etContent.setText(name);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read after dismiss(); the etContent field still refers to the same
                // view, so the typed content is still there to read.
                dismiss();
                if (listener != null) {
                    // trim() strips leading and trailing whitespace, so "  Tom " arrives as "Tom"
                    // and an entry of only spaces arrives as an empty string.
                    listener.setSureClick((etContent.getText().toString().trim()));
                }
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}

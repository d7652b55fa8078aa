/*
 * Shows a centred input dialog for a custom tag, with the keyboard raised on open. The constructor
 * stores an optional title and confirm text. onCreate, run by the platform on the first show,
 * applies them or keeps the layout's defaults. Confirm validates and trims the input, passes it to
 * the listener and closes. Cancel, the back key and an outside touch close the dialog without
 * notifying the listener.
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
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.utils.ToastUtil;

/**
 * Input dialog for a custom tag. Confirm hands the trimmed text to the listener and closes;
 * empty text only shows a toast.
 */
public class FlowAddDialog extends Dialog {

    private Activity mContext;
    private String title, sureString;
    private DialogViewListener listener;

    private TextView tvTitle;
    private EditText etContent;
    private TextView tvCancle;
    private TextView tvSure;

    /**
     * With this constructor, title and sureString stay null, so the layout's own texts are used.
     */
    public FlowAddDialog(Activity context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public FlowAddDialog(Activity context, int theme, String title, String sureString) {
        super(context, theme);
        this.mContext = context;
        this.title = title;
        this.sureString = sureString;
    }

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is inflated with no root, so the window attributes set below decide the size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_flow_add, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        // ADJUST_RESIZE shrinks the window to make room for the keyboard. STATE_VISIBLE opens the
        // keyboard as soon as the dialog shows.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Zero decor padding keeps the computed width from being narrowed by the default window
        // inset.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Outside touches and the back key close the dialog without any callback, just like the
        // cancel button.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 80 percent of the display width, for example 720 pixels becomes 576. The height wraps
        // the input.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        tvTitle = findViewById(R.id.tv_title);
        etContent = findViewById(R.id.et_content);
        tvCancle = findViewById(R.id.tv_cancle);
        tvSure = findViewById(R.id.tv_sure);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(sureString)) {
            tvSure.setText(sureString);
        }

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns "  work " into "work", and all-blank input becomes "", which is
                // rejected below.
                String text = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToast(mContext, "请输入标签内容");
                    // The dialog stays open after the toast so the user can correct the text.
                    return;
                }
                if (listener != null) {
                    // The listener gets the text before the dialog closes. With no listener,
                    // confirm simply closes.
                    listener.setSureClick(text);
                }
                cancel();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so callers learn nothing of a cancel.
                cancel();
            }
        });
    }

    public interface DialogViewListener {
        /**
         * 确定：输入的标签文字（已去掉首尾空格，非空）
         */
        void setSureClick(String text);
    }
}

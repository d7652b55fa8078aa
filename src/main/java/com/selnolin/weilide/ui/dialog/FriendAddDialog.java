/*
 * Shows a centered friend-request form with a message field and a remark field, and hands both
 * trimmed texts to a registered listener. The owner builds the dialog, optionally with a title and
 * a confirm label, registers DialogViewListener and shows it. onCreate sizes the window, pre-fills
 * the message from the saved user name and wires the two buttons. Confirm dismisses and then calls
 * the listener, while cancel only dismisses.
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
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.utils.SpUtils;

public class FriendAddDialog extends Dialog {

    private Activity mContext;
    private String title, sure;

    public FriendAddDialog(Activity context, int style) {
        super(context, style);
        this.mContext = context;
    }

    /**
     * The title and sure texts replace the layout's defaults only when they are non-empty. The
     * two-argument constructor leaves both null, so the defaults stay.
     */
    public FriendAddDialog(Activity context, int style, String title, String sure) {
        super(context, style);
        this.mContext = context;
        this.title = title;
        this.sure = sure;
    }

    private DialogViewListener listener;

    public interface DialogViewListener {
        /**
         * Receives the message and the remark, each trimmed of surrounding whitespace. Either one
         * may be an empty string.
         */
        void setSureClick(String content, String remark);
    }

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    private TextView tvTitle, tvCancle, tvSure;
    private EditText etContent, etRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置窗口样式
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_friend_add, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // With both flags false, neither the back key nor a tap outside closes the dialog. It ends
        // only through its two buttons or a direct dismiss call.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The width is 80% of the display width, truncated to int: a 1080 px screen gives 864 px.
        // The height follows the content.
        lp.width = (int) (m.getDefaultDisplay().getWidth() * 0.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // 寻找控件
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etContent = (EditText) findViewById(R.id.et_content);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvSure = (TextView) findViewById(R.id.tv_sure);

        // The message is pre-filled only if it is empty, as the prefix plus the stored userName,
        // or the prefix alone when no name is saved.
        if (TextUtils.isEmpty(etContent.getText())) {
            etContent.setText("我是" + SpUtils.getString(mContext, "userName", ""));
        }
        if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
        if (!TextUtils.isEmpty(sure)) tvSure.setText(sure);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the listener runs. The texts are read from the fields
                // after that, and the fields still hold them.
                dismiss();

                if (listener != null) {
                    listener.setSureClick(etContent.getText().toString().trim(), etRemark.getText().toString().trim());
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

    /**
     * Passes straight to Dialog.dismiss. Both buttons close the dialog through it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}

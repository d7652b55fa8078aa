/*
 * A bottom sheet that shows a success message with a close icon. The title and tip text come from
 * the four-argument constructor. onCreate replaces the layout's texts only when those values are
 * non-empty, so the other constructors leave the layout's own texts in place. The sheet closes
 * through the close icon, an outside tap or the back key.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.R;

/**
 * @Description: 支付成功Dialog
 */

public class SuccessDialog extends Dialog {
    private Activity mContext;
    /**
     * Optional. Null or empty keeps the text defined in the layout.
     */
    private String title;
    /**
     * Optional, with the same rule as title.
     */
    private String successTips;
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvSuccessTips;

    private DialogViewListener listener;

    public interface DialogViewListener {
    }

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public SuccessDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public SuccessDialog(Activity context, int theme, String title, String successTips) {
        super(context, theme);
        this.mContext = context;
        this.title = title;
        this.successTips = successTips;
    }

    public SuccessDialog(Activity context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_integral_pay_success, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        // 位于底部
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        //点击Dialog空白处可以关闭
        setCanceledOnTouchOutside(true);
        //可以返回键关闭
        setCancelable(true);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Spans the full display width, and the height follows the content.
        lp.width = m.getDefaultDisplay().getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Uses the same bottom pop animation as ShareDialog.
        dialogWindow.setWindowAnimations(R.style.pop_animation_bottom);

        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSuccessTips = (TextView) findViewById(R.id.tv_success_tips);

        // TextUtils.isEmpty treats null and "" alike, so either one skips the update.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(successTips)) {
            tvSuccessTips.setText(successTips);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses dismiss() rather than cancel(), so no OnCancelListener fires for the close
                // icon. Outside taps and the back key go through cancel().
                dismiss();
            }
        });
    }
}

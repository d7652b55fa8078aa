/*
 * Centered, fixed-width modal dialog that inflates a radio-group layout and binds its views.
 * Within this class the close icon is the only control given a click handler, and it cancels the
 * dialog. Back presses and outside taps are both disabled, so callers rely on that icon or close
 * the dialog themselves.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnolin.weilide.R;
import com.selnolin.weilide.utils.ScreenUtils;

/**
 * description: dialog选择隐私权限
 */
public class PrivacyLimitDialog extends Dialog {

    private Activity mContext;

    private DialogViewListener listener;//回调监听
    private ImageView ivClose;

    private RadioGroup rgGroup;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private Button btnSure;

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public interface DialogViewListener {

    }

    public PrivacyLimitDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public PrivacyLimitDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.dialog_privacy_limit, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // With both flags off, neither an outside tap nor the back key closes the dialog.
        this.setCanceledOnTouchOutside(false);// 外部点击不取消
        this.setCancelable(false);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Width is fixed by ScreenUtils.dip2px(mContext, 280) instead of the display width, and
        // height wraps the content.
        lp.width = ScreenUtils.dip2px(mContext, 280.0F);// 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

        ivClose = (ImageView) findViewById(R.id.iv_close);
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        rb3 = (RadioButton) findViewById(R.id.rb_all);
        rb4 = (RadioButton) findViewById(R.id.rb_4);
        btnSure = (Button) findViewById(R.id.btn_sure);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses cancel() rather than dismiss(), so an OnCancelListener set by the
                // caller is notified before the dialog is dismissed.
                PrivacyLimitDialog.this.cancel();
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}

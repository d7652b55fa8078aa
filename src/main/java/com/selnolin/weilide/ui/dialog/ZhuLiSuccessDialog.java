/*
 * Shows a full-width bottom sheet confirming a result with the amount and/or points passed to the
 * constructor. onCreate configures the window and then fills four text slots depending on which of
 * money and coin are empty: points only, amount and points, or amount only. The close icon
 * dismisses the sheet, and there is no listener interface, so the caller is not notified.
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
 * 显示自定义dialog
 */
public class ZhuLiSuccessDialog extends Dialog {

    private Activity mContext;
    private ImageView ivClose;
    private TextView tvTitle,tvText1,tvText2,tvText3,tvText4;

    /**
     * Empty by default, so the one-argument constructor takes the points-only branch with an empty
     * points value.
     */
    private String money="";
    private String coin="";

    public ZhuLiSuccessDialog(Activity context) {
        super(context);
        mContext = context;
    }

    /**
     * @param context
     * @param themeResId
     * @param money   金额
     * @param coin   积分
     */
    public ZhuLiSuccessDialog(Activity context, int themeResId,String money,String coin) {
        super(context, themeResId);
        mContext = context;
        this.money=money;
        this.coin=coin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_zhuli_pay_success, null);
        setContentView(view);


        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        dialogWindow.setBackgroundDrawableResource(R.color.transparent); // 设置dialog背景透明
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 键盘弹出时调整窗口大小
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0); // 消除边距

        // Both flags true, so an outside tap or the back key closes the sheet as well as the close
        // icon.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        /** 设置dialog宽度 */
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Uses the whole display width in pixels, e.g. 1080 on a 1080-pixel-wide screen.
        lp.width = wm.getDefaultDisplay().getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度设置为内容的高度
        dialogWindow.setAttributes(lp);

        dialogWindow.setWindowAnimations(R.style.pop_animation_bottom); // 添加动画

        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        tvText1 = findViewById(R.id.tv_text1);
        tvText2 = findViewById(R.id.tv_text2);
        tvText3 = findViewById(R.id.tv_text3);
        tvText4 = findViewById(R.id.tv_text4);

        // Checked first, so an empty amount selects the points-only layout even when coin is empty
        // too; e.g. money "" with coin "50" reads "50积分".
        if (TextUtils.isEmpty(money)){
            tvText1.setText(coin);tvText2.setText("积分");
            tvText3.setVisibility(View.GONE);tvText4.setVisibility(View.GONE);
        }else if (!TextUtils.isEmpty(coin)){
            tvText1.setText(money);tvText2.setText("元及");
            tvText3.setText(coin);tvText4.setText("积分");
        }else {
            // Amount with no points: e.g. "10" reads "10元" and the two points slots are hidden.
            tvText1.setText(money);tvText2.setText("元");
            tvText3.setVisibility(View.GONE);tvText4.setVisibility(View.GONE);
        }


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet without notifying the caller, since the class has no listener.
                dismiss();
            }
        });
    }

}

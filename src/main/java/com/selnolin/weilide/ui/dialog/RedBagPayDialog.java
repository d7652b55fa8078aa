/*
 * Bottom-anchored, full-width payment sheet that shows a money amount passed in at construction
 * and tracks a pay-type code from a two-option radio group. It reports that code through
 * DialogViewListener.sureClick when the sure button is tapped. The radio listener and the sure
 * button share the payType field: the former writes it and the latter reads it. The close icon, an
 * outside tap or the back key closes the sheet.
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
import android.widget.TextView;

import com.selnolin.weilide.R;

public class RedBagPayDialog extends Dialog {

    private Activity mContext;
    private DialogViewListener listener;//回调监听
    private ImageView ivClose;

    private TextView tvMoney;
    private RadioGroup rgGroup;
    private RadioButton rb1;
    private RadioButton rb2;
    private Button btnSure;

    private String moneyTitle;

    private String money = "";
    /**
     * Pay-type code sent to sureClick. It starts as "2", the code that rb_1 maps to, so confirming
     * without touching the radio group reports "2".
     */
    private String payType = "2";

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public interface DialogViewListener {
        void sureClick(String payType);//红包支付
    }

    public RedBagPayDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public RedBagPayDialog(Activity context, int themeResId, String money) {
        super(context, themeResId);
        this.mContext = context;
        this.money = money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.dialog_redbag_pay, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        this.setCanceledOnTouchOutside(true);// 外部点击取消
        this.setCancelable(true);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth(); // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

        dialogWindow.setWindowAnimations(R.style.pop_animation_bottom); // 添加动画

        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        btnSure = (Button) findViewById(R.id.btn_sure);

        // With the one-argument constructor, money stays "", so the label shows only the currency
        // sign.
        tvMoney.setText("¥" + money);

        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The codes run opposite to the button order: rb_1 gives "2" and rb_2 gives "1".
                // Any other checked id leaves payType unchanged.
                switch (checkedId) {
                    case R.id.rb_1:
                        payType = "2";
                        break;
                    case R.id.rb_2:
                        payType = "1";
                        break;
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses dismiss(), not cancel(), so a caller's OnCancelListener is not invoked
                // when the close icon is tapped.
                RedBagPayDialog.this.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet stays open after sureClick, so closing it once payment proceeds is up
                // to the listener's implementation.
                if (listener != null) {
                    listener.sureClick(payType);
                }
            }
        });
    }

}

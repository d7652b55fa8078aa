/*
 * Shows a full-width bottom sheet that summarises an amount and/or a points figure, offers
 * payment-method radio buttons and reports the chosen pay type code when confirm is pressed.
 * Constructor arguments decide what appears: the amount and points rows show only for non-empty
 * strings, the payment block follows isShowMoney and the rb_all button follows isShowBalance.
 * Radio changes rewrite payType, and confirm passes its current value to the listener without
 * closing the dialog. The close icon dismisses with no callback.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.utils.LogUtils;

/**
 * 显示自定义dialog
 */
public class ZhuLiPayDialog extends Dialog {

    private Activity mContext;
    /**
     * Optional; with no listener set, pressing confirm has no effect.
     */
    private DialogViewListener listener;
    private ImageView ivClose;
    private RelativeLayout rlMoney,rlCoin;
    private TextView tvMoneyTitle,tvMoney,tvCoinTitle,tvCoin;
    private LinearLayout llPayMoney;
    private RadioGroup rgGroup;
    private RadioButton rb1,rb2,rb3;
    private Button btnSure;

    private String moneyTitle; // 金额标题
    private String money="";   // 金额
    private String coinTitle; // 积分标题
    private String coin="";   // 积分数量

    private String sureString;  // 确认按钮时显示的文字

    /**
     * Changes only through the radio group listener, so confirming before any radio change reports
     * the starting value "2".
     */
    private String payType="2"; // 支付类型 rb_1 为 2，rb_2 为 1，rb_all 为 3

    /**
     * Stays true for the one-argument constructor, which leaves rb_all visible.
     */
    private boolean isShowBalance=true; // 是否显示 rb_all 选项

    /**
     * Only the nine-argument constructor can set this to false; the other two leave the payment
     * block visible.
     */
    private boolean isShowMoney=true; // 是否显示金额支付区域


    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public interface DialogViewListener {

        void sureClick(String payType);

    }

    /**
     * Leaves money and coin as empty strings, so onCreate hides both rows, and sureString null, so
     * the confirm button keeps its layout text.
     */
    public ZhuLiPayDialog(Activity context) {
        super(context);
        mContext = context;
    }

    /**
     * @param context
     * @param themeResId
     * @param moneyTitle   金额标题
     * @param money        金额
     * @param coinTitle    积分标题
     * @param coin         积分数量
     * @param sureString   确认按钮时显示的文字
     * @param isShowBalance 是否显示 rb_all 选项
     */
    public ZhuLiPayDialog(Activity context, int themeResId,String moneyTitle,String money,String coinTitle,String coin,String sureString,boolean isShowBalance) {
        // This constructor does not touch isShowMoney, which keeps its default of true.
        super(context, themeResId);
        mContext = context;
        this.moneyTitle=moneyTitle;
        this.coinTitle=coinTitle;
        this.sureString=sureString;
        this.isShowBalance=isShowBalance;
        this.money=money;
        this.coin=coin;
    }

    /**
     * @param context
     * @param themeResId
     * @param moneyTitle   金额标题
     * @param money        金额
     * @param coinTitle    积分标题
     * @param coin         积分数量
     * @param sureString   确认按钮时显示的文字
     * @param isShowBalance 是否显示 rb_all 选项
     * @param isShowMoney   是否显示金额支付区域
     */
    public ZhuLiPayDialog(Activity context, int themeResId,String moneyTitle,String money,String coinTitle,String coin,String sureString,boolean isShowBalance,boolean isShowMoney) {
        super(context, themeResId);
        mContext = context;
        this.moneyTitle=moneyTitle;
        this.coinTitle=coinTitle;
        this.sureString=sureString;
        this.isShowBalance=isShowBalance;
        this.money=money;
        this.coin=coin;
        // Set last, so every field is in place before onCreate reads them when the dialog is
        // shown.
        this.isShowMoney=isShowMoney;
        LogUtils.e("isShowMoney:"+isShowMoney);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_zhuli_pay, null);
        setContentView(view);


        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        dialogWindow.setBackgroundDrawableResource(R.color.transparent); // 设置dialog背景透明
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 键盘弹出时调整窗口大小
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0); // 消除边距

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        /** 设置dialog宽度 */
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Uses the whole display width in pixels, e.g. 1080 on a 1080-pixel-wide screen.
        lp.width = wm.getDefaultDisplay().getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度设置为内容的高度
        dialogWindow.setAttributes(lp);

        // The window animation is set after the attributes; it only affects how the sheet enters
        // and leaves the screen.
        dialogWindow.setWindowAnimations(R.style.pop_animation_bottom); // 添加动画

        ivClose = (ImageView) findViewById(R.id.iv_close);
        rlMoney = findViewById(R.id.rl_money);
        tvMoneyTitle = findViewById(R.id.tv_money_title);
        tvMoney = findViewById(R.id.tv_money);
        rlCoin = findViewById(R.id.rl_coin);
        tvCoinTitle = findViewById(R.id.tv_coin_title);
        tvCoin = findViewById(R.id.tv_coin);
        llPayMoney = findViewById(R.id.ll_pay_money);
        rgGroup = findViewById(R.id.rg_group);
        rb1 = findViewById(R.id.rb_1);
        rb2 = findViewById(R.id.rb_2);
        rb3 = findViewById(R.id.rb_all);
        btnSure = findViewById(R.id.btn_sure);

        tvMoneyTitle.setText(moneyTitle);
        tvCoinTitle.setText(coinTitle);
        // TextUtils.isEmpty is true for both null and "", so a null amount hides the row just as
        // an empty one does; e.g. "12.5" is shown as "12.5元".
        if (!TextUtils.isEmpty(money)){
            rlMoney.setVisibility(View.VISIBLE);
            tvMoney.setText(money+"元");
        }else {
            rlMoney.setVisibility(View.GONE);
        }
        // Same rule for points, e.g. "300" is shown as "300积分" and an empty or null value hides
        // the row.
        if (!TextUtils.isEmpty(coin)){
            rlCoin.setVisibility(View.VISIBLE);
            tvCoin.setText(coin+"积分");
        }else {
            rlCoin.setVisibility(View.GONE);
        }
        // A null or empty sureString leaves the button label from the layout unchanged.
        if (!TextUtils.isEmpty(sureString)){
            btnSure.setText(sureString);
        }

        if (isShowMoney){
            llPayMoney.setVisibility(View.VISIBLE);
        }else {
            llPayMoney.setVisibility(View.GONE);
        }

        // Hiding rb_3 does not change payType, so a caller that hides it still starts from "2".
        if (isShowBalance){
            LogUtils.e("显示了");
            rb3.setVisibility(View.VISIBLE);
        }else {
            LogUtils.e("隐藏了");
            rb3.setVisibility(View.GONE);
        }

        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids outside the three cases, such as the -1 RadioGroup reports when its check is
                // cleared, leave payType unchanged.
                switch (checkedId){
                    case R.id.rb_1:
                        payType="2";
                        break;
                    case R.id.rb_2:
                        payType="1";
                        break;
                    case R.id.rb_all:
                        payType="3";
                        break;
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so the caller receives no pay type on this
                // path.
                dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after confirm; closing it is left to the caller.
                if (listener!=null){
                    listener.sureClick(payType);
                }
            }
        });

    }

}

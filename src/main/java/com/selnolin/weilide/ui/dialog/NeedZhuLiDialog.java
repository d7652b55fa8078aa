/*
 * Bottom-anchored, full-width dialog that collects an optional money amount and an optional coin
 * amount, checks them against each other and against the remaining coin balance passed in at
 * construction, and reports the accepted pair through DialogViewListener.sureClick. All view
 * lookup and wiring happens in onCreate, so the view fields stay null until the dialog is first
 * shown. A MoneyInputFilter limits the money field and a local filter keeps the coin field from
 * starting with zero. The sure button reruns the whole validation chain on every tap and does not
 * dismiss the dialog after a successful sureClick.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import com.selnolin.weilide.R;
import com.selnolin.weilide.utils.BigDecimalUtils;
import com.selnolin.weilide.utils.MoneyInputFilter;
import com.selnolin.weilide.utils.ToastUtil;

public class NeedZhuLiDialog extends Dialog {

    private Activity mContext;
    private DialogViewListener listener;//回调监听
    private ImageView ivClose;

    private TextView tvTitle;
    private EditText etMoney;
    private EditText etCoin;
    private TextView tvShengyuCoin;
    private Button btnSure;

    /**
     * Remaining coin balance shown in the label and used as the upper bound for the coin entry; it
     * stays "" when the one-argument constructor is used.
     */
    private String shengyuCoin = "";
    /**
     * Last trimmed values read by the sure button; both are overwritten on every tap.
     */
    private String money = "";
    private String coin = "";

    public void setDialogViewListener(DialogViewListener listener) {
        this.listener = listener;
    }

    public interface DialogViewListener {
        void sureClick(String money, String coin);
    }

    public NeedZhuLiDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public NeedZhuLiDialog(Activity context, int themeResId, String shengyuCoin) {
        super(context, themeResId);
        this.mContext = context;
        this.shengyuCoin = shengyuCoin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.dialog_zhuli, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        // ADJUST_RESIZE makes the window resize for the soft keyboard rather than letting the
        // keyboard cover this bottom-anchored content.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        this.setCanceledOnTouchOutside(true);// 外部点击取消
        this.setCancelable(true);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Full display width in pixels; together with the zero decor padding and transparent
        // background, this makes the content span edge to edge.
        lp.width = wm.getDefaultDisplay().getWidth(); // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

        dialogWindow.setWindowAnimations(R.style.pop_animation_bottom); // 添加动画

        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etMoney = (EditText) findViewById(R.id.et_money);
        etCoin = (EditText) findViewById(R.id.et_coin);
        tvShengyuCoin = (TextView) findViewById(R.id.tv_shengyu_coin);
        btnSure = (Button) findViewById(R.id.btn_sure);

        InputFilter[] filters;//字符过滤器
        MoneyInputFilter madFilter = new MoneyInputFilter();
        // The money field is configured through MoneyInputFilter with two decimal places and a
        // ceiling of 10000.00.
        madFilter.setDecimalLength(2);
        madFilter.setMaxValue(10000.00);
        filters = new InputFilter[]{madFilter};
        etMoney.setFilters(filters);

        // setFilters inside filterLet0 replaces any filters declared for etCoin, so the zero
        // filter is the only one on that field.
        filterLet0(etCoin);

        tvShengyuCoin.setText("(剩余可用" + shengyuCoin + "积分)");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NeedZhuLiDialog.this.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                money = etMoney.getText().toString().trim();
                coin = etCoin.getText().toString().trim();

                // Checks run in order: both fields empty, then money (only if filled), then coin
                // (only if filled). The first failing check shows a toast and stops. Passing means
                // at least one value is present, so sureClick may receive an empty money or coin
                // string.
                if (TextUtils.isEmpty(money) && TextUtils.isEmpty(coin)) {
                    ToastUtil.showToast(mContext, "请输入助力金额或积分");
                } else if (!TextUtils.isEmpty(money) && !BigDecimalUtils.compare(money, "0")) {
                    ToastUtil.showToast(mContext, "助力金额必须大于0");
                } else {
                    if (!TextUtils.isEmpty(coin)) {
                        if (!BigDecimalUtils.compare(coin, "0")) {
                            ToastUtil.showToast(mContext, "助力积分必须大于0");
                            return;
                        } else if (BigDecimalUtils.compare(coin, shengyuCoin)) {
                            ToastUtil.showToast(mContext, "助力积分不能大于剩余积分");
                            return;
                        }
                    }

                    if (listener != null) {
                        listener.sureClick(money, coin);
                    }
                }
            }
        });
    }

    // 当前内容为空或不大于0时，不允许再输入0
    private void filterLet0(final EditText editText) {
        InputFilter filterLet0 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty field is treated as "0", so the very first keystroke is judged as if
                // the value were zero.
                String s = TextUtils.isEmpty(editText.getText().toString())?
                        "0" : editText.getText().toString();
                // Worked cases: with an empty field, typing "0" gives s="0" and signum 0, so "" is
                // returned and the keystroke is dropped. With "5" in the field, typing "0" gives
                // signum 1, so null keeps the input and the field becomes "50".
                if (new BigDecimal(s).signum() <= 0) {
                    if ("0".contentEquals(source)){
                        return "";
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        };
        editText.setFilters(new InputFilter[]{filterLet0});
    }

}

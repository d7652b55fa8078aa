/*
 * Collects the name, bound phone number and Alipay account for adding an Alipay account, and
 * checks them in order when the confirm button is pressed. Only the first failing check shows a
 * toast. When all checks pass, the values are handed to AccountVerificationActivity with type 1;
 * no request is sent from here.
 */
package com.selnolin.weilide.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.utils.ToastUtil;

/** 支付宝账户添加
 */
public class AccountAlipayAddActivity extends BaseActivity {

    private LinearLayout llRoot, llTitleRight;
    private RelativeLayout rlBack;
    private ImageView ivBack, ivTitleRight;
    private TextView tvHeadTitle, tvTitleRight;

    /**
     * Read only when the confirm button is pressed, so whatever the fields hold at that moment is
     * what gets checked and forwarded.
     */
    private EditText etName, etBankMobile, etAlipayNum;
    private Button btnSure;

    @Override
    public int getLayoutId() {
        return R.layout.activity_accounty_alipay_add;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);

        etName = (EditText) findViewById(R.id.et_name);
        etBankMobile = (EditText) findViewById(R.id.et_bank_mobile);
        etAlipayNum = (EditText) findViewById(R.id.et_alipay_num);
        btnSure = (Button) findViewById(R.id.btn_sure);

        changeTitle("支付宝账户管理");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_sure:
                String name = etName.getText().toString();
                String mobile = etBankMobile.getText().toString();
                String num = etAlipayNum.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(mContext, "请输入姓名");
                } else if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showToast(mContext, "请输入账户绑定手机号");
                } else if (mobile.length() != 11) {
                    ToastUtil.showToast(mContext, "请输入正确的手机号");
                } else if (TextUtils.isEmpty(num)) {
                    ToastUtil.showToast(mContext, "请输入支付宝账户");
                } else {
                    Bundle bundle = new Bundle();
                    // Type 1 marks this as the Alipay path for the verification screen. The
                    // bank-card screen sends 0 with a different set of keys.
                    bundle.putInt("type", 1);
                    bundle.putString("alipay_name", name);
                    bundle.putString("alipay_mobile", mobile);
                    bundle.putString("alipay_num", num);
                    startBundleActivity(AccountVerificationActivity.class, bundle);
                }
                break;
        }
    }
}

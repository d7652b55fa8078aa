/*
 * Adds a bank card. It loads the list of supported banks when it starts, lets the user choose one
 * from a picker, and then checks the card number, holder name and phone number when the confirm
 * button is pressed. Bank entries and their display names are kept in two parallel lists, so the
 * picker's selected index can be used to read the chosen bank's logo. When every check passes, the
 * form values and the logo are forwarded to AccountVerificationActivity with type 0.
 */
package com.selnolin.weilide.ui.activity.my;

import android.graphics.Color;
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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.BankTypeBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.ToastUtil;

import java.util.ArrayList;

/** 银行卡添加
 */
public class AccountBankcardAddActivity extends BaseActivity {

    private LinearLayout llRoot, llTitleRight;
    private RelativeLayout rlBack;
    private ImageView ivBack, ivTitleRight;
    private TextView tvHeadTitle, tvTitleRight;

    private LinearLayout llBankName;
    private TextView tvBankName;
    private EditText etBankOwner, etBankMobile, etBankNum;
    private Button btnSure;

    /**
     * Set only when a bank is chosen in the picker, and stays null until then. It is passed on
     * with the form without being checked.
     */
    private String banklogo;

    /**
     * Parallel to bankTypeStringList: entry i here is the bank whose name is entry i there,
     * because both are rebuilt together in httpGetBank.
     */
    private ArrayList<BankTypeBean.DataBean> bankTypeBeanList = new ArrayList<>();
    private ArrayList<String> bankTypeStringList = new ArrayList<>();
    /**
     * Built on the first tap of the bank row and then reused on every later tap.
     */
    private OptionsPickerView bankTypePickView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_bankcard_add;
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

        llBankName = (LinearLayout) findViewById(R.id.ll_bank_name);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        etBankOwner = (EditText) findViewById(R.id.et_bank_owner);
        etBankMobile = (EditText) findViewById(R.id.et_bank_mobile);
        etBankNum = (EditText) findViewById(R.id.et_bank_num);
        btnSure = (Button) findViewById(R.id.btn_sure);

        changeTitle("银行卡管理");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        llBankName.setOnClickListener(this);

        httpGetBank();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_bank_name:
                // The keyboard is hidden first so the picker dialog is not drawn under it.
                hideSoftKeyBoard();
                initBankTypePicker();
                break;

            case R.id.btn_sure:
                String bankname = tvBankName.getText().toString();
                String card_num = etBankNum.getText().toString();
                String owner = etBankOwner.getText().toString();
                String owner_tel = etBankMobile.getText().toString();
                // The bank name comes from the TextView that the picker fills in, so it can only
                // become non-empty through a picker selection.
                if (TextUtils.isEmpty(bankname)) {
                    ToastUtil.showToast(mContext, "请选择银行卡");
                } else if (TextUtils.isEmpty(card_num)) {
                    ToastUtil.showToast(mContext, "请输入银行卡号");
                } else if (TextUtils.isEmpty(owner)) {
                    ToastUtil.showToast(mContext, "请输入持卡人姓名");
                } else if (TextUtils.isEmpty(owner_tel)) {
                    ToastUtil.showToast(mContext, "请输入开户绑定手机号");
                } else if (owner_tel.length() != 11) {
                    ToastUtil.showToast(mContext, "请输入正确的手机号");
                } else if (card_num.length() < 16 || card_num.length() > 19) {
                    ToastUtil.showToast(mContext, "请输入正确的银行卡号");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    bundle.putString("bankname", bankname);
                    bundle.putString("card_num", card_num);
                    bundle.putString("owner", owner);
                    bundle.putString("owner_tel", owner_tel);
                    bundle.putString("banklogo", banklogo);
                    startBundleActivity(AccountVerificationActivity.class, bundle);
                }
                break;
        }
    }

    private void initBankTypePicker() {
        // Builds and configures the picker only when none exists, then shows it in both cases.
        if (bankTypePickView == null) {
            bankTypePickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Guards the index against the bean list. With an empty list every index fails
                    // this check, so nothing is set.
                    if (options1 < 0 || options1 >= bankTypeBeanList.size()) {
                        return;
                    }
                    banklogo = bankTypeBeanList.get(options1).getBanklogo();
                    tvBankName.setText(bankTypeBeanList.get(options1).getBankname());
                }
            }).setTitleText("选择银行卡")
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(getResources().getColor(R.color.text_333))
                    .setContentTextSize(16)
                    .setSubmitColor(getResources().getColor(R.color.theme))
                    .setSubCalSize(16)
                    .setTitleBgColor(Color.WHITE)
                    .setCancelColor(getResources().getColor(R.color.text_999))
                    .setTextColorOut(getResources().getColor(R.color.text_999))
                    .setLineSpacingMultiplier(2.5f)
                    .build();
            // The picker's rows come from the name list, so the index it reports lines up with
            // bankTypeBeanList.
            bankTypePickView.setPicker(bankTypeStringList);
            bankTypePickView.getDialogContainerLayout()
                    .setBackgroundResource(R.mipmap.popup_bg2);
        }
        bankTypePickView.show();
    }

    private void httpGetBank() {
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/bank", Consts.POST);

        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<BankTypeBean>(true, BankTypeBean.class) {
                    @Override
                    public void doWork(BankTypeBean data, String code) {
                        // Both lists are cleared before being refilled, so a repeated response
                        // neither duplicates rows nor lets the names drift out of line with the
                        // beans.
                        bankTypeStringList.clear();
                        bankTypeBeanList.clear();
                        bankTypeBeanList.addAll(data.getData());

                        if (bankTypeBeanList.size() > 0) {
                            for (BankTypeBean.DataBean dataBean : bankTypeBeanList) {
                                bankTypeStringList.add(dataBean.getBankname());
                            }
                        }
                    }

                    @Override
                    public void doError(String code, String message) {

                    }
                }, true, false);
    }

}

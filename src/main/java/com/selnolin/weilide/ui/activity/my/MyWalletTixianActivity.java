/*
 * Withdraws the wallet balance to a WeChat or Alipay account. A two-tab indicator sits over a
 * pager whose pages are empty placeholder views, so the tabs only set the `type` field and choose
 * which account row is visible. On start the activity fetches the bank card, WeChat and Alipay
 * account lists, and the first entry of each fills the matching account number field. The confirm
 * button runs local checks in order and then opens a code dialog. The entered code is posted with
 * the type, account, amount, mobile and openid, and a successful post refreshes the balance and
 * broadcasts event code 1. Event codes 7, 8 and 9 reload the three account lists.
 */
package com.selnolin.weilide.ui.activity.my;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.AAlipayListBean;
import com.selnolin.weilide.bean.ABankListBean;
import com.selnolin.weilide.bean.AWxListBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.UserInfoBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.dialog.InputCodeDialog;
import com.selnolin.weilide.ui.dialog.TiXianBankcardDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.MoneyInputFilter;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.NoScrollViewPager;
import com.selnolin.weilide.view.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class MyWalletTixianActivity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private MagicIndicator magicIndicator;
    private NoScrollViewPager vpPager;

    /**
     * One placeholder view per tab, filled by initTabLayout and reused by MyPagerAdapter. The
     * pages carry no content of their own.
     */
    private List<View> pageList = new ArrayList<>();
    /**
     * The index order matters: onPageSelected maps index 0 to type 2 (WeChat) and index 1 to type
     * 1 (Alipay).
     */
    private String[] tabArray = {"提现到微信", "提现到支付宝"};
    /**
     * Created in initTabLayout. It reads pageList and tabArray, so both must be filled first.
     */
    private MyWalletTixianActivity.MyPagerAdapter pagerAdapter;
    private ImageView ivBankcard, ivWx, ivAlipay;
    private TextView tvBankcard, tvWx, tvAlipay;
    private Button btnSure;
    private TextView tvIncome;
    private EditText etMoney;
    private TextView tvTixianAll;
    private LinearLayout llBankcardSelect;
    private LinearLayout llWxSelect;
    private LinearLayout llAlipaySelect;

    private ImageView tvBankcardMore, tvAlipayMore, tvWxMore;

    private Bundle bundle;
    /**
     * Balance as a string, first taken from the intent and later replaced by httpGetUserInfo. The
     * parseDouble calls in onClick need it to hold a number.
     */
    private String user_income;

    /**
     * Filled by httpGetBanklist. Entries are also flagged as checked by index from the card
     * dialog.
     */
    private List<ABankListBean.DataBean> mBankList = new ArrayList<>();
    /**
     * Filled by httpGetWxlist. onClick only uses its size to choose between the add-account screen
     * and the account manager.
     */
    private List<AWxListBean.DataBean> mWxList = new ArrayList<>();
    /**
     * Filled by httpGetAlipaylist and, like mWxList, read in onClick only for its size.
     */
    private List<AAlipayListBean.DataBean> mAlipayList = new ArrayList<>();

    // 记录选中的是微信还是支付宝  1支付宝  2微信
    private int type = 2;
    String bank_account_num = "";// 银行卡账号
    String wx_account_num = "";// 微信账号
    String alipay_account_num = "";// 支付宝账号
    /**
     * Set from the first WeChat account and sent with every withdraw request, whatever the type.
     * It stays empty until a non-empty WeChat list has loaded.
     */
    String openid = "";

    private TextView tvCardTixianTip;
    private TextView tvWxTixianTip;
    private TextView tvZfbTixianTip;
    /**
     * Created lazily on the first confirm and kept for later confirms in this activity.
     */
    private InputCodeDialog inputCodeDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet_tixian;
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
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        vpPager = (NoScrollViewPager) findViewById(R.id.vp_pager);

        llBankcardSelect = (LinearLayout) findViewById(R.id.ll_bankcard_select);
        ivBankcard = (ImageView) findViewById(R.id.iv_bankcard);
        tvBankcard = (TextView) findViewById(R.id.tv_bankcard);
        tvBankcardMore = (ImageView) findViewById(R.id.tv_bankcard_more);
        llWxSelect = (LinearLayout) findViewById(R.id.ll_wx_select);
        ivWx = (ImageView) findViewById(R.id.iv_wx);
        tvWx = (TextView) findViewById(R.id.tv_wx);
        tvWxMore = (ImageView) findViewById(R.id.tv_wx_more);
        llAlipaySelect = (LinearLayout) findViewById(R.id.ll_alipay_select);
        ivAlipay = (ImageView) findViewById(R.id.iv_alipay);
        tvAlipay = (TextView) findViewById(R.id.tv_alipay);
        tvAlipayMore = (ImageView) findViewById(R.id.tv_alipay_more);

        etMoney = (EditText) findViewById(R.id.et_money);
        tvIncome = (TextView) findViewById(R.id.tv_income);
        tvTixianAll = (TextView) findViewById(R.id.tv_tixian_all);
        btnSure = (Button) findViewById(R.id.btn_sure);

        tvCardTixianTip = (TextView) findViewById(R.id.tv_card_tixian_tip);
        tvWxTixianTip = (TextView) findViewById(R.id.tv_wx_tixian_tip);
        tvZfbTixianTip = (TextView) findViewById(R.id.tv_zfb_tixian_tip);

        changeTitle("赏金提现");
        // All three tips read the same preference key and share one fallback text.
        tvCardTixianTip.setText(SpUtils.getString(mContext, "tixian_tip", "1~2个工作日到账，节假日延顺"));
        tvWxTixianTip.setText(SpUtils.getString(mContext, "tixian_tip", "1~2个工作日到账，节假日延顺"));
        tvZfbTixianTip.setText(SpUtils.getString(mContext, "tixian_tip", "1~2个工作日到账，节假日延顺"));

        // The balance comes in as an intent string. If the extra is absent it is null, and the
        // label then shows the text "null".
        user_income = getIntent().getStringExtra("user_income");
        tvIncome.setText("当前钱包余额" + user_income + "元");

        // 设置只能输入小数点后两位
        MoneyInputFilter filter = new MoneyInputFilter();
        filter.setDecimalLength(2);
        filter.setMaxValue(10000d);
        InputFilter[] filters = new InputFilter[]{filter};
        etMoney.setFilters(filters);
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        llBankcardSelect.setOnClickListener(this);
        llWxSelect.setOnClickListener(this);
        llAlipaySelect.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        tvTixianAll.setOnClickListener(this);

        // The pager and indicator are built before the account requests, so the later callbacks
        // update views that are already set up.
        initTabLayout();

        // Three independent requests. Each callback fills only its own list and row, so their
        // completion order does not matter.
        httpGetBanklist();
        httpGetWxlist();
        httpGetAlipaylist();
    }

    /**
     * Hides all three account rows, the bank row included. onPageSelected then shows only the row
     * for the new tab, so the bank row stays hidden after any tab change.
     */
    private void setResetView() {
        llBankcardSelect.setVisibility(View.GONE);
        llWxSelect.setVisibility(View.GONE);
        llAlipaySelect.setVisibility(View.GONE);
    }

    /**
     * Builds the indicator titles from tabArray. A title's index is also the pager item it
     * selects.
     */
    CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            // Reports zero titles when the array is null. In this class the array is set when it
            // is declared.
            return tabArray == null ? 0 : tabArray.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(tabArray[index]);
            simplePagerTitleView.setTextSize(17);
            simplePagerTitleView.setMinScale(0.8f);
            simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.text_9c));
            simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.black));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap moves the pager, and the pager's page-change listener then updates
                    // `type` and the visible row.
                    vpPager.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws the underline at the fixed width set below (8dp) instead of the
            // title's width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setColors(mContext.getResources().getColor(R.color.theme));
            indicator.setLineWidth(UIUtil.dip2px(context, 8));
            indicator.setLineHeight(UIUtil.dip2px(context, 4));
            indicator.setRoundRadius(UIUtil.dip2px(context, 2));
            indicator.setYOffset(2f);
            return indicator;
        }
    };

    public void initTabLayout() {
        // Adds one empty ImageView per tab, which is two pages for the two titles.
        for (int i = 0; i < tabArray.length; i++) {
            ImageView view = new ImageView(mContext);
            pageList.add(view);
        }

        pagerAdapter = new MyWalletTixianActivity.MyPagerAdapter();
        vpPager.setAdapter(pagerAdapter);
        // With two tabs the limit is 2 - 1 = 1, so the adapter keeps both placeholder pages
        // attached.
        vpPager.setOffscreenPageLimit(tabArray.length - 1);

        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator's highlight in step with pager scrolls and selections.
        ViewPagerHelper.bind(magicIndicator, vpPager);

        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clears every row first so that exactly one row shows after the switch. The cases
                // handle only positions 0 and 1.
                setResetView();
                switch (position) {
                    case 0:
                        type = 2;
                        llWxSelect.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        type = 1;
                        llAlipaySelect.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_bankcard_select:
                // With no cards on file this opens the add-card screen. Otherwise it opens a
                // picker over mBankList.
                if (mBankList.size() <= 0) {
                    startActivity(AccountBankcardAddActivity.class);
                } else {
                    TiXianBankcardDialog tiXianBankcardDialog = new TiXianBankcardDialog(mContext, R.style.dialog, mBankList);
                    tiXianBankcardDialog.show();
                    tiXianBankcardDialog.setDialogViewListener(new TiXianBankcardDialog.DialogViewListener() {
                        @Override
                        public void selectPosition(int position) {
                            // Clears every flag before setting one, so exactly one card is marked
                            // checked. The chosen card's number becomes bank_account_num.
                            for (ABankListBean.DataBean bean : mBankList) {
                                bean.setCheck(false);
                            }
                            mBankList.get(position).setCheck(true);
                            GlideUtils.loadImageView(mContext, mBankList.get(position).getBanklogo(), ivBankcard);
                            tvBankcard.setText(mBankList.get(position).getBankname());
                            bank_account_num = mBankList.get(position).getCard_num();
                        }
                    });
                }
                break;
            case R.id.ll_wx_select:
                if (mWxList.size() <= 0) {
                    startActivity(AccountWxAddActivity.class);
                } else {
                    // The account manager gets "type" 1 for WeChat here and 2 for Alipay below,
                    // which is the reverse of this activity's own `type` codes.
                    bundle = new Bundle();
                    bundle.putInt("type", 1);
                    startBundleActivity(AccountManagerActivity.class, bundle);
                }
                break;
            case R.id.ll_alipay_select:
                if (mAlipayList.size() <= 0) {
                    startActivity(AccountAlipayAddActivity.class);
                } else {
                    bundle = new Bundle();
                    bundle.putInt("type", 2);
                    startBundleActivity(AccountManagerActivity.class, bundle);
                }
                break;
            case R.id.tv_tixian_all:
                // Fills the amount field with the whole balance. For example, "0.00" parses to 0
                // and gives the no-balance toast, while "12.50" is put in the field as it is.
                if (Double.parseDouble(user_income) <= 0) {
                    ToastUtil.showToast(mContext, "没有可提现余额");
                } else {
                    etMoney.setText(user_income);
                }
                break;
            case R.id.btn_sure:
                // Identity verification is checked before anything else. If it fails, the user
                // goes to the verification screen and no other check runs.
                if (!Consts.INDENTITY_PERSION.equals("2")) {
                    startActivity(IdentityAuthenticateActivity.class);
                    ToastUtil.showToast(mContext, "请先通过个人认证");
                    return;
                }
                String money = etMoney.getText().toString();
                // Needs an account number for the current type. Type 2 is the default, so before
                // any tab change a WeChat account is required.
                switch (type) {
                    case 1:
                        if (TextUtils.isEmpty(alipay_account_num)) {
                            ToastUtil.showToast(mContext, "请添加支付宝账号");
                            return;
                        }
                        break;
                    case 2:
                        if (TextUtils.isEmpty(wx_account_num)) {
                            ToastUtil.showToast(mContext, "请添加微信账号");
                            return;
                        }
                        break;
                    case 3:
                        if (TextUtils.isEmpty(bank_account_num)) {
                            ToastUtil.showToast(mContext, "请添加银行卡账号");
                            return;
                        }
                        break;
                }
                // Amount checks run in order: not empty, then above 0, then not above the balance,
                // then not below the stored minimum.
                if (TextUtils.isEmpty(money)) {
                    ToastUtil.showToast(mContext, "请输入提现金额");
                    return;
                }
                if (Double.parseDouble(money) <= 0) {
                    ToastUtil.showToast(mContext, "提现金额必须大于0");
                    return;
                }
                // For example, with a balance of "50.00", an entry of "60" fails here and "50"
                // passes.
                if (Double.parseDouble(money) > Double.parseDouble(user_income)) {
                    ToastUtil.showToast(mContext, "输入金额不能大于可提现余额");
                    return;
                }
                // The minimum is read from preferences with a default of 0, so no minimum applies
                // unless one was saved. With a stored 10, an entry of "9.99" is rejected.
                int withdraw_limit_money = (int) SpUtils.getData(mContext, "withdraw_limit_money", 0);
                if (Double.parseDouble(money) < withdraw_limit_money) {
                    ToastUtil.showToast(mContext, "最小提现金额为" + withdraw_limit_money);
                    return;
                }
                // The dialog is built once and reused. The listener is set again on each confirm,
                // and its callback starts the withdraw request with the entered code.
                if (null == inputCodeDialog) {
                    inputCodeDialog = new InputCodeDialog(mContext, R.style.dialog);
                }
                inputCodeDialog.show();
                inputCodeDialog.setDialogViewListener(new InputCodeDialog.DialogViewListener() {
                    @Override
                    public void sureClick(String code) {
                        httpWithdraw(code);
                    }
                });
                break;
        }
    }

    /**
     * 提现
     */
    private void httpWithdraw(String code) {
        // Reads the amount, type and account again when the dialog's code is submitted, so it uses
        // the values current at that moment rather than those checked on the button press.
        String mobile = SpUtils.getString(mContext, "mobile", "");
        String money = etMoney.getText().toString();
        // Stays empty only if `type` matches no case. Each matched case either sets it or returns
        // early with a toast.
        String account_num = "";
        switch (type) {
            case 1:
                if (TextUtils.isEmpty(alipay_account_num)) {
                    ToastUtil.showToast(mContext, "请添加支付宝账号");
                    return;
                }
                account_num = alipay_account_num;
                break;
            case 2:
                if (TextUtils.isEmpty(wx_account_num)) {
                    ToastUtil.showToast(mContext, "请添加微信账号");
                    return;
                }
                account_num = wx_account_num;
                break;
            case 3:
                if (TextUtils.isEmpty(bank_account_num)) {
                    ToastUtil.showToast(mContext, "请添加银行卡账号");
                    return;
                }
                account_num = bank_account_num;
                break;
        }

        // mRequest is shared with the other request methods. Each of them replaces it just before
        // queuing, so a request must be fully built before another one starts.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/withdraw", Consts.POST);
        mRequest.add("type", type);
        mRequest.add("account_num", account_num);
        mRequest.add("amount", money);
        mRequest.add("mobile", mobile);
        mRequest.add("code", code);
        // The openid is sent with every withdraw. It is empty unless the WeChat list loaded at
        // least one account.
        mRequest.add("openid", openid);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(
                true, EmptyBean.class, true) {

            @Override
            public void doWork(EmptyBean emptyBean, String error_msg) {
                // On success the balance is fetched again and event code 1 is broadcast.
                // onEventBusCome also maps code 1 to httpGetUserInfo.
                ToastUtil.showToast(mContext, "提现成功");

                httpGetUserInfo();
                EventBusUtil.sendEvent(new Event<>(1));
            }

            @Override
            public void doError(String error_code, String error_msg) {
            }

        }, true, true);
    }

    /**
     * 查询银行卡列表
     */
    private void httpGetBanklist() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/banklist", Consts.POST);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ABankListBean>(
                true, ABankListBean.class) {

            @Override
            public void doWork(ABankListBean aBankListBean, String error_msg) {
                // Clearing before adding makes a reload, such as one from event code 7, replace
                // the list instead of appending to it.
                mBankList.clear();
                mBankList.addAll(aBankListBean.getData());
                // With cards present, the first card is shown, marked checked and used as the
                // default account number. With none, the "more" arrow shows instead.
                if (mBankList.size() > 0) {
                    ivBankcard.setVisibility(View.VISIBLE);
                    tvBankcardMore.setVisibility(View.GONE);
                    GlideUtils.loadImageView(mContext, mBankList.get(0).getBanklogo(), ivBankcard);
                    tvBankcard.setText(mBankList.get(0).getBankname());
                    // Marks the default card so the picker dialog can show it as selected.
                    mBankList.get(0).setCheck(true);
                    bank_account_num = mBankList.get(0).getCard_num();
                } else {
                    ivBankcard.setVisibility(View.GONE);
                    tvBankcardMore.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void doError(String error_code, String error_msg) {
            }

        }, true, false);
    }

    /**
     * 查询微信列表
     */
    private void httpGetWxlist() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/accountlist", Consts.POST);
        mRequest.add("type", "2");

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AWxListBean>(
                true, AWxListBean.class) {

            @Override
            public void doWork(AWxListBean aWxListBean, String error_msg) {
                // A reload replaces the list. The first WeChat account supplies the account
                // number, the shown name and the openid. An empty result clears wx_account_num and
                // openid.
                mWxList.clear();
                mWxList.addAll(aWxListBean.getData());
                if (mWxList.size() > 0) {
                    ivWx.setVisibility(View.VISIBLE);
                    tvWxMore.setVisibility(View.GONE);
                    wx_account_num = aWxListBean.getData().get(0).getAccount_num();
                    tvWx.setText(aWxListBean.getData().get(0).getUser_name());
                    openid = aWxListBean.getData().get(0).getOpenid();
                } else {
                    ivWx.setVisibility(View.GONE);
                    tvWxMore.setVisibility(View.VISIBLE);
                    wx_account_num = "";
                    openid = "";
                }
            }

            @Override
            public void doError(String error_code, String error_msg) {
            }

        }, true, false);
    }

    /**
     * 查询支付宝列表
     */
    private void httpGetAlipaylist() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/accountlist", Consts.POST);
        mRequest.add("type", "1");

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AAlipayListBean>(
                true, AAlipayListBean.class) {
            @Override
            public void doWork(AAlipayListBean aAlipayListBean, String error_msg) {
                // Replaces the list on each load, as with the bank and WeChat lists.
                mAlipayList.clear();
                mAlipayList.addAll(aAlipayListBean.getData());
                // The first Alipay account becomes the default. Its account number is both the
                // submitted value and the visible label.
                if (mAlipayList.size() > 0) {
                    ivAlipay.setVisibility(View.VISIBLE);
                    tvAlipayMore.setVisibility(View.GONE);
                    alipay_account_num = aAlipayListBean.getData().get(0).getAccount_num();
                    tvAlipay.setText(aAlipayListBean.getData().get(0).getAccount_num());
                } else {
                    // An empty result only swaps which icon is visible. alipay_account_num is not
                    // reset here.
                    ivAlipay.setVisibility(View.GONE);
                    tvAlipayMore.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void doError(String error_code, String error_msg) {
            }
        }, true, false);
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        // Codes 7, 8 and 9 reload the bank, WeChat and Alipay lists. Code 1 is the same code
        // httpWithdraw broadcasts after a successful withdraw.
        switch (event.getCode()) {
            case 7:
                httpGetBanklist();
                break;
            case 8:
                httpGetWxlist();
                break;
            case 9:
                httpGetAlipaylist();
                break;
            case 1:
                httpGetUserInfo();
                break;
        }
    }

    /**
     * 查询用户信息
     */
    private void httpGetUserInfo() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/userinfo", Consts.POST);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(
                true, UserInfoBean.class, true) {

            @Override
            public void doWork(UserInfoBean userInfoBean, String error_msg) {
                // Replaces user_income, which the balance checks in onClick and the "withdraw all"
                // fill read from.
                UserInfoBean.DataBean dataBean = userInfoBean.getData();
                user_income = dataBean.getUser_income();
                tvIncome.setText("当前钱包余额" + user_income + "元");
                // Empties the amount field, so the next confirm needs a fresh amount checked
                // against the new balance.
                etMoney.setText("");
            }

            @Override
            public void doError(String error_code, String error_msg) {
            }
        }, true, false);
    }

    /**
     * 自定义viewpager适配器
     */
    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per tab title, which keeps the pager and the indicator the same length.
            return tabArray.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the view itself, because instantiateItem returns the view it
            // adds.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt placeholder for this position instead of creating a new view.
            // Every page comes from pageList.
            container.addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches only. The view stays in pageList and is added again if the page comes back.
            container.removeView(pageList.get(position));
        }
    }
}

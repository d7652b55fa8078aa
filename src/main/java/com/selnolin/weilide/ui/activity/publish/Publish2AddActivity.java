/*
 * Second step of publishing a need. The screen reads a draft object from preferences and lets the
 * user pick one of two plan tabs (type 1 or 2), money and coin amounts, and a deadline chosen as a
 * number of hours ahead; type 2 also needs a standard answer and a rule number. On confirm it
 * validates the input, writes the draft back and uploads any local audio, video, cover and image
 * paths to OSS. It then posts the need, submits an order and, when the server reports payment is
 * due, pays by Alipay, WeChat or password-protected balance. The upload callbacks share two
 * counters, so the publish request starts only after every upload begun in that round has
 * succeeded, and a successful publish clears the draft and opens the third step with the new
 * need_id.
 */
package com.selnolin.weilide.ui.activity.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alipay.sdk.app.PayTask;
import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.base.ActivityStack;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.OSSImgUrlD;
import com.selnolin.weilide.bean.PayResult;
import com.selnolin.weilide.bean.PublishOrderConfirmBean;
import com.selnolin.weilide.bean.PublishSaveBean;
import com.selnolin.weilide.bean.PublishSuccessBean;
import com.selnolin.weilide.bean.WXPayBean;
import com.selnolin.weilide.bean.ZfbPayBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.my.MyIntegralRechargeActivity;
import com.selnolin.weilide.ui.activity.my.pay.PasswordPay1Activity;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.ui.dialog.ConfirmPublishDialog;
import com.selnolin.weilide.ui.dialog.InputPayPwdDialog;
import com.selnolin.weilide.ui.dialog.MyPublishRuleDialog;
import com.selnolin.weilide.ui.dialog.ZhuLiPayDialog;
import com.selnolin.weilide.utils.MoneyInputFilter;
import com.selnolin.weilide.utils.OSSConfigUtils;
import com.selnolin.weilide.utils.OnImgListPutResultCallback;
import com.selnolin.weilide.utils.OnImgPutResultCallback;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.NoScrollViewPager;
import com.selnolin.weilide.view.ScaleTransitionPagerTitleView;
import com.selnolin.weilide.view.piakertime.PickerDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jaaksi.pickerview.dialog.IGlobalDialogCreator;
import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.picker.BasePicker;
import org.jaaksi.pickerview.picker.TimePicker;
import org.jaaksi.pickerview.util.DateUtil;
import org.jaaksi.pickerview.util.Util;
import org.jaaksi.pickerview.widget.DefaultCenterDecoration;
import org.jaaksi.pickerview.widget.PickerView;

public class Publish2AddActivity extends BaseActivity {
    private static final String TAG = "Publish2AddActivity";
    private LinearLayout llTitle;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    /**
     * Plan type sent to the server. Page 0 of the pager sets it to 1 and page 1 sets it to 2; a
     * loaded draft may also set it.
     */
    private int type = 1;
    /**
     * Remote URL of the uploaded video. It is empty until an upload succeeds, and
     * uploadFileControl only uploads a piece whose URL field is still empty.
     */
    private String video = "";
    private String videoFengmian = "";
    private String audio = "";
    private String images = "";
    /**
     * Number of uploads started in the current round, counted up in uploadFileControl as each one
     * is launched.
     */
    private int uploadNum = 0;
    /**
     * Incremented by each successful upload callback; when it reaches uploadNum the publish
     * request is sent.
     */
    private int uploadSuccessNum = 0;

    /**
     * Id returned by the publish request. It is needed by the order request and is passed on to
     * the next screen.
     */
    private String need_id;

    private NoScrollViewPager vpPager;
    private MagicIndicator magicIndicator;
    /**
     * Titles of the two tabs. The tab count also sets the number of blank pager pages and the
     * offscreen limit.
     */
    private String[] tabArray = {"A计划", "B计划"};
    private MyPagerAdapter pagerAdapter;
    /**
     * Placeholder pages, one per tab. The pager only drives tab switching; the real input fields
     * sit outside it.
     */
    private List<View> pageList = new ArrayList<>();
    private ImageView ivHelp;
    private LinearLayout llHaveAnswer;
    private EditText etRightkey;
    private TextView tvTextNum;
    private EditText etMoney;
    private EditText etIntegral;
    private LinearLayout llHaveGuize;
    private EditText etRule;
    private TextView tvDay;
    private LinearLayout llZhuli;
    private RadioGroup rgGroup;
    private RadioButton rb1;
    private RadioButton rb2;
    private TextView tvStepLast;
    private TextView tvSure;
    private RelativeLayout rlBgClick;
    /**
     * Draft shared by this screen. getDraft loads it, saveDraft fills it from the fields, and
     * httpPubneed reads every request parameter from it except the uploaded URLs.
     */
    private PublishSaveBean publishSaveBean;
    /**
     * Created on the first back press and reused afterwards; its listeners are set again on every
     * call to draftDialog.
     */
    private ConfirmDialog confirmDrafDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish2;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        vpPager = (NoScrollViewPager) findViewById(R.id.vp_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        ivHelp = (ImageView) findViewById(R.id.iv_help);
        llHaveAnswer = (LinearLayout) findViewById(R.id.ll_have_answer);
        etRightkey = (EditText) findViewById(R.id.et_rightkey);
        tvTextNum = (TextView) findViewById(R.id.tv_text_num);
        etMoney = (EditText) findViewById(R.id.et_money);
        etIntegral = (EditText) findViewById(R.id.et_integral);
        llHaveGuize = (LinearLayout) findViewById(R.id.ll_have_guize);
        etRule = (EditText) findViewById(R.id.et_rule);
        tvDay = (TextView) findViewById(R.id.tv_day);
        llZhuli = (LinearLayout) findViewById(R.id.ll_zhuli);
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        tvStepLast = (TextView) findViewById(R.id.tv_step_last);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        rlBgClick = (RelativeLayout) findViewById(R.id.rl_bg_click);

        changeTitle("发布需求");
        // First-run guide overlay. A stored flag of 1 hides it. Any other value, including the
        // default 0, shows it until rlBgClick is tapped, which writes the flag.
        if ((int) SpUtils.getData(MyApp.getInstance(), "is_first_fabu2", 0) == 1) {
            rlBgClick.setVisibility(View.GONE);
            SpUtils.putData(mContext, "is_first_fabu2", 1);
        } else {
            rlBgClick.setVisibility(View.VISIBLE);
        }
        //金钱输入限制小数点后两位
        MoneyInputFilter filter = new MoneyInputFilter();
        // Caps money input at two decimal places and 10000.00 through the project's
        // MoneyInputFilter; setFilters replaces any filters set in the layout.
        filter.setDecimalLength(2);
        filter.setMaxValue(10000.00);
        InputFilter[] filters = {filter};
        etMoney.setFilters(filters);

        //正确答案等字数限制等
        etRightkey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 10, for example "4/10" after four characters.
                // The counter itself limits nothing.
                tvTextNum.setText(s.length() + "/10");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        filterLet0(etRule);

        initTabLayout();
    }
    /**
     * Installs a single filter on editText that rejects a typed "0" while the field's current
     * value is empty or parses to 0 or less. This keeps the field from starting with zero: on an
     * empty field "0" is dropped, but with "5" already entered, typing "0" gives "50". setFilters
     * replaces any filters already on the field.
     */
    private void filterLet0(EditText editText) {
        InputFilter filterLet0 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String s = "";
                // An empty field is treated as 0, so Integer.parseInt below has something to
                // parse.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    s = "0";
                } else {
                    s = editText.getText().toString();
                }
                if (Integer.parseInt(s) <= 0) {
                    if (source.equals("0")) {
                        return "";
                    }

                }
                // Returning null accepts the input unchanged, while the empty string above
                // discards it.
                return null;
            }
        };
        InputFilter[] filters = {filterLet0};
        editText.setFilters(filters);
    }

    /**
     * Binds click handling to this activity's onClick and then loads the draft. getDraft writes
     * into the views, so they must already be bound by initView.
     */
    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        tvStepLast.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        tvDay.setOnClickListener(this);
        rlBgClick.setOnClickListener(this);

        getDraft();
    }

    /**
     * Hides the type-2-only sections. onPageSelected then shows them again for page 1.
     */
    private void resetView() {
        llHaveAnswer.setVisibility(View.GONE);
        llHaveGuize.setVisibility(View.GONE);
    }

    /**
     * Builds one blank page per tab, attaches the adapter and links the MagicIndicator to the
     * pager so tab taps and page changes stay in step.
     */
    public void initTabLayout() {
        for (int i = 0; i < tabArray.length; i++) {
            ImageView view = new ImageView(mContext);
            pageList.add(view);
        }
        pagerAdapter = new MyPagerAdapter();
        vpPager.setAdapter(pagerAdapter);
        // With two tabs the limit is 1, so both placeholder pages stay attached.
        vpPager.setOffscreenPageLimit(tabArray.length - 1);

        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, vpPager);
        vpPager.setCurrentItem(0);

        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page changes are the only place where type and the visibility of the answer and
                // rule sections are kept in step: position 0 gives type 1 with both sections
                // hidden, and any other position gives type 2 with both shown.
                resetView();
                if (position == 0) {
                    type = 1;
                } else {
                    type = 2;
                    llHaveAnswer.setVisibility(View.VISIBLE);
                    llHaveGuize.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Supplies one scaling title per entry in tabArray; tapping a title moves the pager to that
     * index, which then fires onPageSelected.
     */
    CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return tabArray == null ? 0 : tabArray.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(tabArray[index]);
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setMinScale(0.9f);
            simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.text_9c));
            simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.black));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vpPager.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setColors(mContext.getResources().getColor(R.color.theme));
            // Indicator line is 8dp wide and 4dp tall with 2dp rounded corners; MODE_EXACTLY makes
            // it use the fixed width rather than the title width.
            indicator.setLineWidth(UIUtil.dip2px(context, 8));
            indicator.setLineHeight(UIUtil.dip2px(context, 4));
            indicator.setRoundRadius(UIUtil.dip2px(context, 2));
            indicator.setYOffset(2);
            return indicator;
        }
    };

    /**
     * Central click handler for the views registered in initData.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                draftDialog();
                break;
            case R.id.iv_help:
                MyPublishRuleDialog myPublishRuleDialog = new MyPublishRuleDialog(mContext, R.style.dialog, type);
                myPublishRuleDialog.show();

                break;
            case R.id.rl_bg_click:
                SpUtils.putData(mContext, "is_first_fabu2", 1);
                rlBgClick.setVisibility(View.GONE);
                break;
            case R.id.tv_day:
                showTimePicker();
                break;
            case R.id.tv_step_last:
                finish();
                break;
            // Checks run in order and stop at the first failure: the standard answer (type 2
            // only), then that tvDay is non-empty and not "0", then the rule (type 2 only), which
            // must be non-empty and not "0".
            case R.id.tv_sure:
                //问答模式
                if (type == 2) {
                    if (TextUtils.isEmpty(etRightkey.getText().toString())) {
                        ToastUtil.showToast(mContext, "请输入标准答案");
                        return;
                    }
                }

                if (TextUtils.isEmpty(tvDay.getText().toString())) {
                    ToastUtil.showToast(mContext, "请选择有效期");
                    return;

                } else {
                    if (tvDay.getText().toString().equals("0")) {
                        ToastUtil.showToast(mContext, "有效期必须大于0");
                        return;
                    }
                }
                //问答模式
                if (type == 2) {
                    if (TextUtils.isEmpty(etRule.getText().toString())) {
                        ToastUtil.showToast(mContext, "请输入第几位用户获得悬赏");
                        return;

                    } else {
                        if (etRule.getText().toString().equals("0")) {
                            ToastUtil.showToast(mContext, "第几位用户必须大于0");
                            return;
                        }
                    }
                }

                // The draft is saved before the uploads begin, so the entered values survive in
                // preferences if an upload or request fails.
                saveDraft();
                uploadFileControl();

                break;
            default:
                break;
        }
    }

    /**
     * Back is consumed by returning true, so leaving the screen is decided by the draft dialog and
     * the system does not finish the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isContinue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            draftDialog();
            isContinue = true;

        } else {
            isContinue = super.onKeyDown(keyCode, event);
        }
        return isContinue;
    }

    /**
     * Asks whether to keep the draft. Confirm saves it, posts Event 13 and finishes; decline
     * removes it, finishes and posts Event 14.
     */
    private void draftDialog() {
        // The immediate finish for an all-empty form is reached only when type is neither 1 nor 2;
        // for types 1 and 2 the dialog is always shown.
        if (type != 1 && type != 2) {
            if (TextUtils.isEmpty(etIntegral.getText().toString())
                    && TextUtils.isEmpty(etMoney.getText().toString())
                    && TextUtils.isEmpty(tvDay.getText().toString())
                    && TextUtils.isEmpty(etRightkey.getText().toString())
                    && TextUtils.isEmpty(etRule.getText().toString())) {
                finish();
                return;
            }
        }

        if (confirmDrafDialog == null) {
            confirmDrafDialog = new ConfirmDialog(mContext, R.style.dialog, "\n是否保存至草稿箱\n", "不保存", "保存");
        }


        if (!confirmDrafDialog.isShowing()) {
            confirmDrafDialog.show();
        }
        // Cancelling by back or by an outside tap just closes the dialog, and the activity stays
        // open with the draft untouched.
        confirmDrafDialog.setCanceledOnTouchOutside(true);
        confirmDrafDialog.setCancelable(true);
        confirmDrafDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
            @Override
            public void sureClick() {
                saveDraft();

                EventBus.getDefault().post(new Event(13));
                finish();
            }
        });
        confirmDrafDialog.setListener2(new ConfirmDialog.DialogViewCancleListener() {
            @Override
            public void cancleClick() {
                clearDraft();
                finish();

                EventBus.getDefault().post(new Event(14));
            }
        });
    }

    /**
     * Copies the form into the shared draft and stores it under "publish_save". Empty money or
     * coin becomes "0". tvDay must hold an integer string because it is parsed into hours.
     * Publish1AddActivity is also popped from the activity stack.
     */
    private void saveDraft() {
        publishSaveBean.setType(type);
        publishSaveBean.setCoin(TextUtils.isEmpty(etIntegral.getText().toString()) ? "0" : etIntegral.getText().toString());
        publishSaveBean.setMoney(TextUtils.isEmpty(etMoney.getText().toString()) ? "0" : etMoney.getText().toString());
        publishSaveBean.setDeadlineDay(tvDay.getText().toString());
        // selectTimeStamp is the deadline in epoch seconds, set by getDraft or the time picker.
        publishSaveBean.setDeadline(selectTimeStamp);
        publishSaveBean.setHours(Integer.parseInt(tvDay.getText().toString()));
        publishSaveBean.setIf_help(rb1.isChecked() ? 1 : 0);
        publishSaveBean.setRightkey(etRightkey.getText().toString());
        publishSaveBean.setRule(etRule.getText().toString());
        SpUtils.putObject(mContext, "publish_save", publishSaveBean);
        ActivityStack.getScreenManager().popOneActivity(Publish1AddActivity.class);

    }

    /**
     * Drops the stored draft and pops Publish1AddActivity; used both on declining the save and
     * after a successful publish.
     */
    private void clearDraft() {
        SpUtils.removeValue(mContext, "publish_save");
        ActivityStack.getScreenManager().popOneActivity(Publish1AddActivity.class);
    }

    /**
     * Restores the form from the stored draft, if there is one. Otherwise publishSaveBean stays
     * null and every field keeps its layout default.
     */
    private void getDraft() {
        publishSaveBean = (PublishSaveBean) SpUtils.getObject(mContext, "publish_save");
        if (publishSaveBean != null) {
            //a-b
            type = publishSaveBean.getType();
            // Type 1 shows page 0 and any other stored type shows page 1. Moving to page 1 fires
            // onPageSelected, which sets type to 2 and shows the extra sections.
            if (type == 1) {
                vpPager.setCurrentItem(0);

            } else {
                vpPager.setCurrentItem(1);

            }

            //金额
            etIntegral.setText(publishSaveBean.getCoin());
            etMoney.setText(publishSaveBean.getMoney());
            // A draft with no deadline yet gets a default of 72 hours, both in tvDay and, below,
            // as a timestamp 72 hours from now.
            tvDay.setText(TextUtils.isEmpty(publishSaveBean.getDeadlineDay()) ? "72" : publishSaveBean.getDeadlineDay());

            if (TextUtils.isEmpty(publishSaveBean.getDeadlineDay())) {
                Calendar startCal = Calendar.getInstance();
                startCal.add(Calendar.HOUR_OF_DAY, 72);
                Date startDate = startCal.getTime();
                // Milliseconds are divided by 1000 and narrowed to int, giving epoch seconds; for
                // example now + 72h becomes now in seconds + 259200.
                selectTimeStamp = (int) (startDate.getTime() / 1000);
            } else {
                selectTimeStamp = publishSaveBean.getDeadline();
            }
            Log.e(TAG, "getDraft1: " + selectTimeStamp);

            etRule.setText(publishSaveBean.getRule());
            etRightkey.setText(publishSaveBean.getRightkey());


            if (publishSaveBean.getIf_help() == 1) {
                rb1.setChecked(true);
            } else {
                rb2.setChecked(true);
            }

        }
    }

    /**
     * Starts one async upload for each draft media item that has a local path but no remote URL
     * yet, counting them in uploadNum; if none start, it publishes at once. For example, audio
     * plus a three-image list with nothing uploaded gives uploadNum 2, and httpPubneed runs when
     * the second callback succeeds. A retry after a failure skips pieces whose URL was already
     * filled.
     */
    private void uploadFileControl() {
        // Both counters are reset each round, so success counts from an earlier, partly failed
        // attempt do not carry over.
        uploadNum = 0;
        uploadSuccessNum = 0;

        if (TextUtils.isEmpty(audio)) {
            if (!TextUtils.isEmpty(publishSaveBean.getAudio())) {
                uploadNum = uploadNum + 1;
                uploadOssVoicPath(publishSaveBean.getAudio());
            }
        }
        if (TextUtils.isEmpty(video)) {
            if (!TextUtils.isEmpty(publishSaveBean.getVideo())) {
                uploadNum = uploadNum + 1;
                uploadOssVideoPath(publishSaveBean.getVideo());
            }
        }

        if (TextUtils.isEmpty(videoFengmian)) {
            if (!TextUtils.isEmpty(publishSaveBean.getVideoFengmian())) {
                uploadNum = uploadNum + 1;
                uploadOssVideoFengmianPath(publishSaveBean.getVideoFengmian());
            }
        }
        if (TextUtils.isEmpty(images)) {
            if (!TextUtils.isEmpty(publishSaveBean.getImages())) {
                // The whole image list counts as one upload, because uploadImages reports once for
                // all paths.
                uploadNum = uploadNum + 1;

                List<String> imageStringList = new ArrayList<>();
                if (!TextUtils.isEmpty(publishSaveBean.getImages())) {

                    // Stored images are a comma-separated list of local paths, and each part
                    // becomes one path to upload.
                    String[] imageStringArray = publishSaveBean.getImages().split(",");
                    if (imageStringArray.length > 0) {
                        for (String ss : imageStringArray) {
                            imageStringList.add(ss);
                        }

                    } else {
                        imageStringList.add(publishSaveBean.getImages());
                    }

                }
                uploadImages(imageStringList);
            }

        }

        // Nothing needed uploading, so no callback will ever call httpPubneed; it is called here
        // instead.
        if (uploadNum <= 0) {
            httpPubneed();
        }
    }

    /**
     * Uploads the local audio file. On success it stores the URL in audio and, if this was the
     * last pending upload, hides progress and publishes. On failure it shows the callback's
     * message and stops, and the counters are left as they are.
     */
    private void uploadOssVoicPath(String localPath) {
        showCustomProgress("正在上传音频...");
        OSSConfigUtils.asyncUpLoad(mContext, localPath, new OnImgPutResultCallback() {
            @Override
            public void OnImgPutSuccess(PutObjectRequest request, PutObjectResult result, OSSImgUrlD ossImgD) {
                Log.e("getOSSPath", "strUrl:" + ossImgD.getStrUrl());
                audio = ossImgD.getStrUrl();
                uploadSuccessNum = uploadSuccessNum + 1;
                if (uploadSuccessNum >= uploadNum) {
                    hideCustomProgress();
                    httpPubneed();
                }

            }

            @Override
            public void OnImgPutFailed(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String value) {
                hideCustomProgress();
                ToastUtil.showToast(mContext, value);
            }
        });
    }
    /**
     * Same flow as the audio upload, storing the result in video.
     */
    private void uploadOssVideoPath(String localPath) {
        showCustomProgress("正在上传视频...");
        OSSConfigUtils.asyncUpLoad(mContext, localPath, new OnImgPutResultCallback() {
            @Override
            public void OnImgPutSuccess(PutObjectRequest request, PutObjectResult result, OSSImgUrlD ossImgD) {
                Log.e("getOSSPath", "strUrl:" + ossImgD.getStrUrl());
                video = ossImgD.getStrUrl();
                uploadSuccessNum = uploadSuccessNum + 1;
                if (uploadSuccessNum >= uploadNum) {
                    hideCustomProgress();
                    httpPubneed();
                }

            }

            @Override
            public void OnImgPutFailed(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String value) {
                hideCustomProgress();
                ToastUtil.showToast(mContext, value);
            }
        });

    }

    /**
     * Same flow as the audio upload, storing the result in videoFengmian, the cover URL sent as
     * "fengmian".
     */
    private void uploadOssVideoFengmianPath(String localPath) {
        showCustomProgress("正在上传视频...");
        OSSConfigUtils.asyncUpLoad(mContext, localPath, new OnImgPutResultCallback() {
            @Override
            public void OnImgPutSuccess(PutObjectRequest request, PutObjectResult result, OSSImgUrlD ossImgD) {
                Log.e("getOSSPath", "strUrl:" + ossImgD.getStrUrl());
                videoFengmian = ossImgD.getStrUrl();
                uploadSuccessNum = uploadSuccessNum + 1;
                if (uploadSuccessNum >= uploadNum) {
                    hideCustomProgress();
                    httpPubneed();
                }

            }

            @Override
            public void OnImgPutFailed(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String value) {
                hideCustomProgress();
                ToastUtil.showToast(mContext, value);
            }
        });

    }

    /**
     * Uploads all image paths in one batch. The returned URLs are joined with commas, for example
     * [a, b] becomes "a,b" once the trailing comma is cut. An empty result is treated as a failure
     * and does not advance uploadSuccessNum, so publishing does not proceed.
     */
    private void uploadImages(List<String> pathList) {
        showCustomProgress("正在上传图片...");
        OSSConfigUtils.AddImgs(mContext, pathList, new OnImgListPutResultCallback() {
            @Override
            public void OnImgPutSuccess(List<PutObjectRequest> requests, List<PutObjectResult> results, List<OSSImgUrlD> ossImglist) {
                if (ossImglist.size() == 0) {
                    hideCustomProgress();

                    showToast("图片上传失败！请稍后重试！");
                    return;
                }
                StringBuffer imagePathString = new StringBuffer();

                for (OSSImgUrlD ossImgUrlD : ossImglist) {
                    imagePathString.append(ossImgUrlD.getStrUrl()).append(",");
                }

                images = imagePathString.substring(0, imagePathString.length() - 1);
                uploadSuccessNum = uploadSuccessNum + 1;
                if (uploadSuccessNum >= uploadNum) {
                    hideCustomProgress();
                    httpPubneed();
                }

            }

            @Override
            public void OnImgPutFailed(List<PutObjectRequest> requests, ClientException clientException, ServiceException serviceException, String value) {
                hideCustomProgress();

                showToast("图片上传失败！请稍后重试！");

            }
        });
    }


    /**
     * Posts the need. Media fields use the uploaded URLs held in this activity; every other field
     * comes from the draft. On success the returned need_id is stored and the order request
     * follows. Error code "10002" offers a dialog that leads to MyIntegralRechargeActivity.
     */
    private void httpPubneed() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/pubneed", Consts.POST);
        mRequest.add("title", publishSaveBean.getTitle());
        mRequest.add("descript", publishSaveBean.getDescript());
        mRequest.add("video", video);
        mRequest.add("fengmian", videoFengmian);
        mRequest.add("audio", audio);
        mRequest.add("duration", publishSaveBean.getDuration());
        mRequest.add("images", images);
        mRequest.add("position", publishSaveBean.getPosition());
        mRequest.add("tags", publishSaveBean.getTags());
        mRequest.add("if_private", publishSaveBean.getIf_private());
        mRequest.add("circle", publishSaveBean.getCircle());
        mRequest.add("invisible", publishSaveBean.getLimitIdString());
        mRequest.add("type", publishSaveBean.getType());
        mRequest.add("coin", publishSaveBean.getCoin());
        mRequest.add("money", publishSaveBean.getMoney());
        mRequest.add("deadline", publishSaveBean.getDeadline());
        mRequest.add("rightkey", publishSaveBean.getRightkey());
        mRequest.add("rule", publishSaveBean.getRule());
        mRequest.add("extra_coin", publishSaveBean.getExtra_coin());
        mRequest.add("if_help", publishSaveBean.getIf_help());
        mRequest.add("hours", publishSaveBean.getHours());

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<PublishSuccessBean>(true, PublishSuccessBean.class, true) {
            @Override
            public void doWork(PublishSuccessBean data, String code) {
                need_id = data.getData().getNeed_id();
                httpSuborder();

            }

            @Override
            public void doError(String code, String message) {
                if (code.equals("10002")) {
                    final ConfirmPublishDialog confirmPublishDialog = new ConfirmPublishDialog(mContext, R.style.dialog);
                    confirmPublishDialog.show();
                    confirmPublishDialog.setDialogViewListener(new ConfirmPublishDialog.DialogViewListener() {
                        @Override
                        public void sureClick() {
                            startActivity(MyIntegralRechargeActivity.class);
                        }
                    });

                }
            }
        }, true, true);
    }

    /**
     * Submits the order for need_id. If_pay 0 means nothing is owed and the publish completes;
     * otherwise the payment dialog opens with the returned order id.
     */
    private void httpSuborder() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/suborder", Consts.POST);
        mRequest.add("need_id", need_id);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<PublishOrderConfirmBean>(true, PublishOrderConfirmBean.class, true) {
            @Override
            public void doWork(PublishOrderConfirmBean data, String code) {
                if (data.getData().getIf_pay() == 0) {
                    publishSuccess();
                } else {
                    initZhuliPayDialog(data.getData().getOrderid());
                }
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    /**
     * Balance payment (pay_type "3") with the password the user entered; any success response
     * completes the publish, and errors are left to the listener.
     */
    private void httpNeedpay(final String orderid, String pwd) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/needpay", Consts.POST);
        mRequest.add("orderid", orderid);
        mRequest.add("pay_type", "3");
        mRequest.add("pwd", pwd);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<PublishOrderConfirmBean>(true, PublishOrderConfirmBean.class, true) {
            @Override
            public void doWork(PublishOrderConfirmBean data, String code) {

                publishSuccess();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    /**
     * Shows the amounts from the draft and routes by the chosen payType: "1" goes to Alipay, "2"
     * to WeChat, and anything else to balance. Balance needs the stored "if_paypwd" flag to be 1;
     * without it the user is sent to PasswordPay1Activity with type 1 to set a password.
     */
    private void initZhuliPayDialog(final String orderId) {
        final ZhuLiPayDialog zhuLiPayDialog = new ZhuLiPayDialog(mContext,
                R.style.dialog,
                "现金",
                publishSaveBean.getMoney(),
                "积分",
                publishSaveBean.getCoin(),
                "确认支付",
                true);
        zhuLiPayDialog.show();
        zhuLiPayDialog.setDialogViewListener(new ZhuLiPayDialog.DialogViewListener() {
            @Override
            public void sureClick(final String payType) {
                zhuLiPayDialog.dismiss();
                if (payType.equals("1")) {
                    zfbPay(orderId);
                } else if (payType.equals("2")) {
                    wxPay(orderId);
                } else {
                    if ((int) SpUtils.getData(mContext, "if_paypwd", 0) == 1) {
                        //余额支付
                        InputPayPwdDialog inputPayPwdDialog = new InputPayPwdDialog(mContext, R.style.dialog);
                        inputPayPwdDialog.show();
                        inputPayPwdDialog.setDialogViewListener(new InputPayPwdDialog.DialogViewListener() {
                            @Override
                            public void sureClick(String paypwd) {
                                httpNeedpay(orderId, paypwd);
                            }
                        });
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        startBundleActivity(PasswordPay1Activity.class, bundle);
                        showToast("请先去设置支付密码");
                    }
                }
            }
        });

    }

    /**
     * Requests WeChat pay parameters for the order (pay_type "2", empty pwd) and hands them to the
     * WeChat SDK. The fields are copied one for one from the response, with the fixed package
     * value "Sign=WXPay". Any exception is swallowed, so a failure here shows nothing.
     */
    private void wxPay(final String orderId) {
        try {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/needpay", Consts.POST);
            mRequest.add("orderid", orderId);
            mRequest.add("pay_type", "2");
            mRequest.add("pwd", "");
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<WXPayBean>(true, WXPayBean.class) {

                        @Override
                        public void doWork(final WXPayBean data, String code) {
                            try {
                                PayReq req = new PayReq();

                                req.appId = data.getData().getAppid();
                                req.partnerId = data.getData().getPartnerid();
                                req.prepayId = data.getData().getPrepayid();
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = data.getData().getNoncestr();
                                req.timeStamp = data.getData().getTimestamp();
                                req.sign = data.getData().getSign();

                                // Without the WeChat app installed, the request is not sent and
                                // only a toast is shown.
                                if (MyApp.mWxApi.isWXAppInstalled()) {
                                    MyApp.mWxApi.sendReq(req);
                                } else {
                                    showToast("没有安装微信");
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void doError(String code, String message) {
                        }
                    }

                    , true, true);
        } catch (Exception e) {
        }
    }

    /**
     * Requests the Alipay order string for the order (pay_type "1", empty pwd) and passes it to
     * zfbPayMoney; exceptions are swallowed.
     */
    private void zfbPay(final String orderId) {
        try {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/needpay", Consts.POST);
            mRequest.add("orderid", orderId);
            mRequest.add("pay_type", "1");
            mRequest.add("pwd", "");
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ZfbPayBean>(true, ZfbPayBean.class) {

                        @Override
                        public void doWork(ZfbPayBean data, String code) {
                            zfbPayMoney(data.getData());
                        }

                        @Override
                        public void doError(String code, String message) {
                        }
                    }

                    , true, true);
        } catch (Exception e) {
        }
    }

    /**
     * Runs the Alipay PayTask with the order string and sends its result map to mHandler as an
     * SDK_PAY_FLAG message. The call returns only when the payment finishes, which is why it runs
     * on a new thread, while the handler brings the result back to the thread that owns the views.
     */
    private void zfbPayMoney(final String data) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                Map<String, String> result = alipay.payV2(data, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message code that marks an Alipay result in mHandler.
     */
    public final int SDK_PAY_FLAG = 100;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // The resultStatus code is the only value read to decide success; any status
                    // other than "9000" shows a failure toast and leaves the draft in place.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        publishSuccess();
                    } else {
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Final step for every payment path and for the no-payment path: clears the draft, opens
     * Publish3AddActivity with need_id and closes this screen. If need_id was never set, the
     * bundle carries null.
     */
    private void publishSuccess() {
        showToast("提交成功");
        clearDraft();
        Bundle bundle = new Bundle();
        bundle.putString("need_id", need_id);
        startBundleActivity(Publish3AddActivity.class,bundle);
        ActivityStack.getScreenManager().popOneActivity(Publish1AddActivity.class);
        finish();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    //在ui线程执行
    public void onEventBusCome(Event event) {
        switch (event.getCode()) {
            case 17:
                //需求提交成功
                publishSuccess();
                break;

            default:
                break;
        }
    }

    /**
     * Adapter over the blank placeholder views; each view is itself the page key, so
     * isViewFromObject compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return tabArray.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageList.get(position));
        }

    }

    /**
     * Sets static defaults in the picker library that apply to every picker created afterwards in
     * the process: three visible rows, no wrap-around, white background, a 1px green centre line
     * and PickerDialog as the dialog type. It is run before each build of the time picker.
     */
    private void initDefaultPicker() {
        PickerView.sDefaultVisibleItemCount = 3;//可见条目
        PickerView.sDefaultItemSize = 50;

        PickerView.sDefaultIsCirculation = false;//不循环滚动

        PickerView.sOutTextSize = 15;
        PickerView.sCenterTextSize = 15;
        PickerView.sCenterColor = Color.BLACK;
        PickerView.sOutColor = Color.parseColor("#666666");

        int padding = Util.dip2px(this, 20);
        BasePicker.sDefaultPaddingRect = new Rect(padding, padding, padding, padding);

        //背景颜色
        BasePicker.sDefaultPickerBackgroundColor = Color.WHITE;

        BasePicker.sDefaultCanceledOnTouchOutside = false;

        BasePicker.sDefaultDialogCreator = new IGlobalDialogCreator() {
            @Override
            public IPickerDialog create(Context context) {
                return new PickerDialog();

            }
        };

        DefaultCenterDecoration.sDefaultLineWidth = 1;//中间的线粗细
        int leftRightMargin = 0;

        DefaultCenterDecoration.sDefaultLineColor = Color.parseColor("#41bc6a");//中间线颜色
        leftRightMargin = Util.dip2px(this, 10);

        int topBottomMargin = Util.dip2px(this, 2);
        DefaultCenterDecoration.sDefaultMarginRect = new Rect(leftRightMargin, -topBottomMargin, leftRightMargin, -topBottomMargin);


    }

    /**
     * Picker built anew on each tap of tvDay.
     */
    private TimePicker mTimePicker;
    /**
     * Shared format used both to store selectTime and to parse it back when the picker reopens;
     * both calls must keep the same pattern.
     */
    public static final DateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    /**
     * Last picked time in sSimpleDateFormat form, used to reselect it when the picker reopens.
     */
    private String selectTime = "";
    private long selectValue = 0;
    /**
     * Deadline in epoch seconds waiting for confirmation; it is copied to selectTimeStamp at once
     * when hours is 72 or less, or only after the extra-charge dialog is confirmed.
     */
    private int selectTimeStamp0 = 0;
    private int selectTimeStamp = 0;


    /**
     * Opens the deadline picker, limited to the range from one hour from now to 30 days from now.
     * The picked date becomes an hour count in tvDay and an epoch-seconds deadline in
     * selectTimeStamp.
     */
    private void showTimePicker() {
        initDefaultPicker();
        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM月dd日  E", Locale.CHINA);
        SimpleDateFormat mDateFormat2 = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        SimpleDateFormat mDateFormat3 = new SimpleDateFormat("MM月dd日", Locale.CHINA);

        Calendar startCal = Calendar.getInstance();
        startCal.add(Calendar.HOUR_OF_DAY, 1);
        Date startDate = startCal.getTime();
        Log.e(TAG, "showTimePicker: " + startDate.getTime());

        Calendar endCal = Calendar.getInstance();
        endCal.add(Calendar.DAY_OF_MONTH, 30);
        Date endDate = endCal.getTime();

        // 时间选择器：日期列(32)与小时列(64)
        mTimePicker = new TimePicker.Builder(mContext, 96, new TimePicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(TimePicker picker, Date date) {
                selectTime = sSimpleDateFormat.format(date);
                // For today, the deadline is now plus an hour offset taken from the picked date.
                // For later days, the picked date itself is used.
                boolean isToday = DateUtil.sameDay(date.getTime(), System.currentTimeMillis());

                if (isToday) {
                    //小时
                    Calendar startCal = Calendar.getInstance();
                    startCal.add(Calendar.HOUR_OF_DAY, DateUtil.getHourOffset(date.getTime(), System.currentTimeMillis()));
                    Date startDate = startCal.getTime();
                    selectTimeStamp0 = (int) (startDate.getTime() / 1000l);

                    hours = DateUtil.getHourOffset(date.getTime(), System.currentTimeMillis());
                } else {
                    selectTimeStamp0 = (int) (date.getTime() / 1000l);

                    hours = DateUtil.getHourOffset2(date.getTime(), System.currentTimeMillis());
                }
                // More than 72 hours needs the user to accept a per-hour charge, read from the
                // "append_coin" preference with "1" as default. Dismissing the dialog leaves tvDay
                // and selectTimeStamp at their earlier values, although hours already holds the
                // new count.
                if (hours > 72) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog, "您选择的发布时长已经超过免费的72小时，超过部分按每小时" + SpUtils.getString(mContext, "append_coin", "1") + "积分计算收费");
                    confirmDialog.show();
                    confirmDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                        @Override
                        public void sureClick() {
                            selectTimeStamp = selectTimeStamp0;
                            Log.e(TAG, "selectTimeStamp: " + selectTimeStamp);

                            tvDay.setText(String.valueOf(hours));
                        }
                    });
                } else {
                    selectTimeStamp = selectTimeStamp0;
                    Log.e(TAG, "selectTimeStamp: " + selectTimeStamp);

                    tvDay.setText(String.valueOf(hours));
                }

            }
        })
                .setContainsEndDate(false)
                .setTimeMinuteOffset(60)
                .setRangDate(startDate.getTime(), endDate.getTime())
                .setFormatter(new TimePicker.DefaultFormatter() {
                    @Override
                    public CharSequence format(TimePicker picker, int type, int position, long value, Date selectDate) {
                        CharSequence text;
                        // Date column labels: "今天" for offset 0, the date plus "明天" or "后天" for
                        // offsets 1 and 2, month, day and weekday up to 30 days out, and the full
                        // year-month-day after that.
                        if (type == 32) {
                            //日期
                            text = "";
                            int dayToday = DateUtil.getDayOffset(value, System.currentTimeMillis());
                            if (dayToday == 0) {
                                //当天
                                text += "今天";
                            } else if (dayToday == 1) {
                                text = mDateFormat3.format(value) + " " + "明天";
                            } else if (dayToday == 2) {
                                text = mDateFormat3.format(value) + " " + "后天";
                            } else if (dayToday <= 30) {
                                text = mDateFormat.format(value);
                            } else {
                                text = mDateFormat2.format(value);
                            }
                        } else {
                            boolean isToday = DateUtil.sameDay(selectDate.getTime(), System.currentTimeMillis());
                            // Today's hours show as an offset such as "3小时后", other days as a
                            // clock time.
                            if (type == 64) {
                                //小时
                                selectValue = value;
                                if (isToday) {
                                    int offset = DateUtil.getHourOffset(value, System.currentTimeMillis());
                                    text = offset + "小时后";
                                } else {
                                    text = TimePicker.DEFAULT_TIME_FORMAT.format(new Date(value));
                                }
                            } else {
                                // Columns other than date and hour fall back to the library's
                                // default formatting.
                                text = super.format(picker, type, position, value, selectDate);
                            }
                        }
                        return text;
                    }
                })
                .create();

        // Reopens at the last picked time. Until a time has been picked, selectTime does not parse
        // and the picker starts at the current time.
        try {
            Date date = sSimpleDateFormat.parse(selectTime);
            mTimePicker.setSelectedDate(date.getTime());
        } catch (ParseException e) {
            mTimePicker.setSelectedDate(System.currentTimeMillis());
            e.printStackTrace();
        }
        mTimePicker.show();

    }

    /**
     * Hour count of the latest selection, shared between onTimeSelect and the confirmation
     * dialog's callback so the callback can write it to tvDay.
     */
    int hours=0;
}

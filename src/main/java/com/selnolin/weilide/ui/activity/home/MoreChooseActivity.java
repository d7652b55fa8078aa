/*
 * Runs a filter screen: filter values arrive as string extras on the launching intent, are shown
 * on five seek bars, a region picker, two age fields and trade and tag labels, and are sent back
 * with result code 2 when Save is tapped. The string fields hold the current selection and are
 * changed by the widgets, the picker, the text watchers, a reset and results from other screens.
 * The trade comes back through an event with code 6, and the tag comes back as an activity result
 * from HotActivity. Region data comes from a SpUtils cache or from a server request, and is
 * flattened into parallel lists for a three-level picker.
 */
package com.selnolin.weilide.ui.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.AddressJsonBean;
import com.selnolin.weilide.bean.ChooseHangYeBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.List;

public class MoreChooseActivity extends BaseActivity {

    /**
     * Request code for HotActivity; onActivityResult matches on it to read the chosen tag back.
     */
    private static final int CHOOSE_HOT = 0x01;

    private ImageView ivBack;
    private TextView tvTitleRight;
    private IndicatorSeekBar isbHot, isbRenqi, isbMoney, isbJifen, isbJuli;
    private TextView tvHotMax, tvRenqiMax, tvMoneyMax, tvJifenMax, tvJuliMax,
            tvProv, tvCity, tvArea, tvAgeAll, tvDiqu, tvHangye, tvHot, tvReset, tvSave;
    private RadioGroup rgSex;
    private RadioButton rbMan, rbWoman;
    private LinearLayout llDiqu, llchooseAddress, llHangye, llHot;
    private EditText etAgeMin, etAgeMax;
    /**
     * Current filter values kept as text; an empty value means no filter. They are seeded from the
     * intent extras and written back out on Save.
     */
    private String hot = "", focus = "", money = "", coin = "", range = "",
            area = "", city = "", prov = "", minage = "", maxage = "", trade = "", tag = "";
    private Intent intent;
    /**
     * When true, the age filter is off: Save sends empty Minage and Maxage whatever the age fields
     * hold.
     */
    private boolean isAllAge = false;

    //1.选择城市
    private OptionsPickerView popSelectCity;
    /**
     * Third wheel of the picker layout. customLayout hides it, and onOptionsSelect reads its
     * visibility to decide whether an area can be taken.
     */
    private WheelView districtWheel;
    /**
     * Full province tree, read from the cache in initView. initData clears and refills this same
     * list, so the size checks elsewhere see the fetched data.
     */
    private List<AddressJsonBean.DataBean> dataCityAll;

    /**
     * Name lists for the picker. options2StrItems.get(i) holds the city names of province i, and
     * options3StrItems.get(i).get(j) holds the district names of city j in province i.
     */
    private List<String> options1StrItems = new ArrayList<>();
    private List<List<String>> options2StrItems = new ArrayList<>();
    private List<List<List<String>>> options3StrItems = new ArrayList<>();

    /**
     * Bean lists with the same shape as the name lists, so the indices the picker reports can be
     * used to read the chosen names back.
     */
    private List<AddressJsonBean.DataBean> options1Items = new ArrayList<>();
    private List<List<AddressJsonBean.DataBean.ChildrenBeanX>> options2Items = new ArrayList<>();
    private List<List<List<AddressJsonBean.DataBean.ChildrenBeanX.ChildrenBean>>> options3Items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_choose;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        tvHotMax = (TextView) findViewById(R.id.tv_hot_max);
        isbHot = (IndicatorSeekBar) findViewById(R.id.isb_hot);
        tvRenqiMax = (TextView) findViewById(R.id.tv_renqi_max);
        isbRenqi = (IndicatorSeekBar) findViewById(R.id.isb_renqi);
        tvMoneyMax = (TextView) findViewById(R.id.tv_money_max);
        isbMoney = (IndicatorSeekBar) findViewById(R.id.isb_money);
        tvJifenMax = (TextView) findViewById(R.id.tv_jifen_max);
        isbJifen = (IndicatorSeekBar) findViewById(R.id.isb_jifen);
        tvJuliMax = (TextView) findViewById(R.id.tv_juli_max);
        isbJuli = (IndicatorSeekBar) findViewById(R.id.isb_juli);
        rgSex = (RadioGroup) findViewById(R.id.rg_group);
        rbMan = (RadioButton) findViewById(R.id.rb_1);
        rbWoman = (RadioButton) findViewById(R.id.rb_2);
        llchooseAddress = (LinearLayout) findViewById(R.id.llchoose_address);
        tvProv = (TextView) findViewById(R.id.tv_prov);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvArea = (TextView) findViewById(R.id.tv_area);
        etAgeMin = (EditText) findViewById(R.id.et_age_min);
        etAgeMax = (EditText) findViewById(R.id.et_age_max);
        tvAgeAll = (TextView) findViewById(R.id.tv_age_all);
        llDiqu = (LinearLayout) findViewById(R.id.ll_diqu);
        tvDiqu = (TextView) findViewById(R.id.tv_diqu);
        llHangye = (LinearLayout) findViewById(R.id.ll_hangye);
        tvHangye = (TextView) findViewById(R.id.tv_hangye);
        llHot = (LinearLayout) findViewById(R.id.ll_hot);
        tvHot = (TextView) findViewById(R.id.tv_hot);
        tvReset = (TextView) findViewById(R.id.tv_reset);
        tvSave = (TextView) findViewById(R.id.tv_save);

        // getStringExtra gives null for a missing extra. TextUtils.isEmpty treats null as empty,
        // so setData then puts that seek bar at 0.
        hot = getIntent().getStringExtra("Hot");
        focus = getIntent().getStringExtra("Focus");
        money = getIntent().getStringExtra("Money");
        coin = getIntent().getStringExtra("Coin");

        range = getIntent().getStringExtra("Range");

        area = getIntent().getStringExtra("Area");
        city = getIntent().getStringExtra("City");
        prov = getIntent().getStringExtra("Prov");

        minage = getIntent().getStringExtra("Minage");
        maxage = getIntent().getStringExtra("Maxage");

        trade = getIntent().getStringExtra("Trade");
        tag = getIntent().getStringExtra("Tag");

        LogUtils.e("hot:" + hot + "==focus:" + focus + "==money:" + money + "==coin:" + coin + "==range:" + range);
        LogUtils.e("area:" + area + "==city:" + city + "==prov:" + prov + "==minage:" + minage + "==maxage:" + maxage + "==trade:" + trade + "==tag:" + tag);

        // The label reads the stored value with an empty default, and the seek bar reads it with a
        // numeric default. For example, with no "system_hot" stored, the label is empty and the
        // max is 3000. A stored value that is not numeric makes Float.valueOf throw.
        tvHotMax.setText((String) SpUtils.getData(mContext, "system_hot", ""));
        isbHot.setMax(Float.valueOf((String) SpUtils.getData(mContext, "system_hot", "3000")));

        tvRenqiMax.setText((String) SpUtils.getData(mContext, "system_focus", ""));
        isbRenqi.setMax(Float.valueOf((String) SpUtils.getData(mContext, "system_focus", "3000")));

        tvMoneyMax.setText((String) SpUtils.getData(mContext, "system_money", ""));
        isbMoney.setMax(Float.valueOf((String) SpUtils.getData(mContext, "system_money", "500")));

        tvJifenMax.setText((String) SpUtils.getData(mContext, "system_coin", ""));
        isbJifen.setMax(Float.valueOf((String) SpUtils.getData(mContext, "system_coin", "3000")));

        tvJuliMax.setText((String) SpUtils.getData(mContext, "system_distance", ""));
        isbJuli.setMax(Float.valueOf((String) SpUtils.getData(mContext, "system_distance", "10")));

        changeTitle("筛选");

        // Picker lists are built now only if the cache has regions. Otherwise initData fetches
        // them, or a tap on the region row does.
        dataCityAll = (List<AddressJsonBean.DataBean>) SpUtils.getObject(mContext, "CITY_ALL");
        if (dataCityAll.size() > 0) {
            setAddressAllData();
        }

        etAgeMin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // onTextChanged also fires for programmatic setText calls, so setData and the
                // reset path keep minage in step through this watcher.
                minage = charSequence.toString().trim();

                checkEmptyEdittext();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etAgeMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                maxage = charSequence.toString().trim();

                checkEmptyEdittext();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        setData();

        ivBack.setOnClickListener(this);
        llchooseAddress.setOnClickListener(this);
        tvAgeAll.setOnClickListener(this);
        llDiqu.setOnClickListener(this);
        llHangye.setOnClickListener(this);
        llHot.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    /**
     * Switches the all-ages toggle on only when both bounds are empty. For example, min "18" and
     * max "" turns it off, then the toggle's look is redrawn.
     */
    private void checkEmptyEdittext() {
        if (TextUtils.isEmpty(minage) && TextUtils.isEmpty(maxage)) {
            isAllAge = true;
        } else {
            isAllAge = false;
        }
        setAgaAllStatus();
    }

    /**
     * Pushes the field values onto the widgets, both at start and after a reset. Empty text puts a
     * seek bar at 0; otherwise the text is parsed, so "120.0" gives 120.
     */
    private void setData() {
        if (TextUtils.isEmpty(hot)) {
            isbHot.setProgress(0f);
        } else {
            isbHot.setProgress(Float.parseFloat(hot));
        }

        if (TextUtils.isEmpty(focus)) {
            isbRenqi.setProgress(0f);
        } else {
            isbRenqi.setProgress(Float.parseFloat(focus));
        }

        if (TextUtils.isEmpty(money)) {
            isbMoney.setProgress(0f);
        } else {
            isbMoney.setProgress(Float.parseFloat(money));
        }

        if (TextUtils.isEmpty(coin)) {
            isbJifen.setProgress(0f);
        } else {
            isbJifen.setProgress(Float.parseFloat(coin));
        }

        if (TextUtils.isEmpty(range)) {
            isbJuli.setProgress(0f);
        } else {
            isbJuli.setProgress(Float.parseFloat(range));
        }

        tvProv.setText(prov);
        tvCity.setText(city);
        tvArea.setText(area);
        // Shows the three region parts joined with no separator, so a picked province and city
        // with no area reads as just the two names.
        tvDiqu.setText(prov + city + area);

        // The age fields are written only when an age is set. A reset therefore clears them itself
        // before calling this.
        if (TextUtils.isEmpty(minage) && TextUtils.isEmpty(maxage)) {
            isAllAge = true;
        } else {
            isAllAge = false;
            etAgeMin.setText(minage);
            etAgeMax.setText(maxage);
        }
        setAgaAllStatus();

        tvHangye.setText(trade);
        tvHot.setText(tag);
    }

    /**
     * Shows the all-ages button highlighted when the toggle is on and plain when it is off.
     */
    private void setAgaAllStatus() {
        if (isAllAge) {
            tvAgeAll.setTextColor(mContext.getResources().getColor(R.color.white));
            tvAgeAll.setBackgroundResource(R.drawable.bg_theme_4);
        } else {
            tvAgeAll.setTextColor(mContext.getResources().getColor(R.color.black_0c));
            tvAgeAll.setBackgroundResource(R.drawable.bg_f6f7f9_4);
        }
    }

    /**
     * Only sends a request while no regions are loaded. On success it replaces the list, caches it
     * under "CITY_ALL" and rebuilds the picker lists. The picker is not opened here, so the user
     * taps the region row again to see it. Errors are ignored, and a later tap retries.
     */
    @Override
    public void initData() {

        if (dataCityAll.size() == 0) {
            mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/arealist", Consts.POST);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AddressJsonBean>(true, AddressJsonBean.class, true) {
                @Override
                public void doWork(AddressJsonBean data, String code) {

                    dataCityAll.clear();
                    dataCityAll.addAll(data.getData());

                    SpUtils.putObject(mContext, "CITY_ALL", data.getData());

                    setAddressAllData();
                }

                @Override
                public void doError(String code, String message) {

                }
            }, true, false);
        }
    }

    /**
     * Flattens the tree into the six parallel lists, clearing them first so repeat calls do not
     * append duplicates. For example, a province with 2 cities, the first with 3 districts, gives
     * options2Items.get(i) of size 2 and options3Items.get(i).get(0) of size 3. A city with no
     * districts still gets an empty inner list, which keeps the indices aligned.
     */
    private void setAddressAllData() {
        if (options1Items.size() > 0) {
            options1Items.clear();
        }
        options1StrItems.clear();
        options2StrItems.clear();
        options3StrItems.clear();
        options2Items.clear();
        options3Items.clear();

        options1Items.addAll(dataCityAll);

        for (int i = 0; i < options1Items.size(); i++) {
            options1StrItems.add(options1Items.get(i).getName());

            List<String> secondStr = new ArrayList<>();
            List<List<String>> thirdStr = new ArrayList<>();

            List<AddressJsonBean.DataBean.ChildrenBeanX> second = new ArrayList<>();
            List<List<AddressJsonBean.DataBean.ChildrenBeanX.ChildrenBean>> third = new ArrayList<>();

            for (int y = 0; y < options1Items.get(i).getChildren().size(); y++) {
                second.add(options1Items.get(i).getChildren().get(y));
                secondStr.add(options1Items.get(i).getChildren().get(y).getName());

                List<AddressJsonBean.DataBean.ChildrenBeanX.ChildrenBean> fourth = new ArrayList<>();
                List<String> fourthStr = new ArrayList<>();

                for (int z = 0; z < options1Items.get(i).getChildren().get(y).getChildren().size(); z++) {
                    fourth.add(options1Items.get(i).getChildren().get(y).getChildren().get(z));
                    fourthStr.add(options1Items.get(i).getChildren().get(y).getChildren().get(z).getName());
                }

                third.add(fourth);
                thirdStr.add(fourthStr);
            }

            options2Items.add(second);
            options2StrItems.add(secondStr);

            options3Items.add(third);
            options3StrItems.add(thirdStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Both region rows open the same picker. Before any data is loaded, the tap only
            // starts the fetch.
            case R.id.ll_diqu:
            case R.id.llchoose_address:
                if (dataCityAll.size() == 0) {
                    initData();
                } else {
                    initCityPick();
                }
                break;
            case R.id.tv_age_all:
                // Clearing the two fields runs their watchers, which recompute isAllAge from the
                // now empty bounds and redraw the button before the call below.
                isAllAge = !isAllAge;
                minage = "";
                maxage = "";
                etAgeMin.setText("");
                etAgeMax.setText("");
                setAgaAllStatus();
                break;
            case R.id.ll_hangye:
                // No result is awaited here; the chosen trade arrives later through onEventBusCome
                // with code 6.
                startActivity(Hangye1Activity.class);
                break;
            case R.id.ll_hot:
                intent = new Intent(mContext, HotActivity.class);
                startActivityForResult(intent, CHOOSE_HOT);
                break;
            case R.id.tv_reset:
                // Clears every filter, then lets setData redraw. The seek bars go to 0, the labels
                // empty and the all-ages toggle turns on.
                hot = "";
                focus = "";
                money = "";
                coin = "";
                range = "";
                area = "";
                city = "";
                prov = "";
                minage = "";
                maxage = "";
                trade = "";
                tag = "";
                etAgeMin.setText("");
                etAgeMax.setText("");
                setData();
                break;
            case R.id.tv_save:
                // Seek bar progress is sent as float text, such as "120.0", which setData can
                // parse again when this screen is reopened with those extras.
                intent = new Intent();
                intent.putExtra("Hot", String.valueOf(isbHot.getProgress()));
                intent.putExtra("Focus", String.valueOf(isbRenqi.getProgress()));
                intent.putExtra("Money", String.valueOf(isbMoney.getProgress()));
                intent.putExtra("Coin", String.valueOf(isbJifen.getProgress()));
                intent.putExtra("Range", String.valueOf(isbJuli.getProgress()));
                intent.putExtra("Area", area);
                intent.putExtra("City", city);
                intent.putExtra("Prov", prov);

                LogUtils.e("isAllage：" + isAllAge);
                // With the toggle on, typed ages are dropped. Otherwise the current field text is
                // sent, trimmed.
                if (isAllAge) {
                    minage = "";
                    maxage = "";
                } else {
                    minage = etAgeMin.getText().toString().trim();
                    maxage = etAgeMax.getText().toString().trim();
                }

                intent.putExtra("Minage", minage);
                intent.putExtra("Maxage", maxage);
                intent.putExtra("Trade", trade);
                intent.putExtra("Tag", tag);
                // Result code 2 is the same code onActivityResult checks for the tag screen.
                setResult(2, intent);
                finish();
                break;
        }
    }

    /**
     * Builds the picker once and reuses it on later taps. The lists are handed to it here, on
     * first open.
     */
    private void initCityPick() {
        //条件选择器
        if (popSelectCity == null) {
            popSelectCity = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {

                    // Provinces may have no cities and cities no districts. The size checks keep
                    // get() from going out of range and leave city or area empty instead. Area
                    // also stays empty while the district wheel is hidden.
                    prov = options1Items.get(options1).getName();

                    if (options2Items.get(options1).size() > 0) {
                        city = options2Items.get(options1).get(options2).getName();
                    } else {
                        city = "";
                    }

                    if (districtWheel.getVisibility() == View.VISIBLE && options3Items.get(options1).size() > 0 && options3Items.get(options1).get(options2).size() > 0) {
                        area = options3Items.get(options1).get(options2).get(options3).getName();
                    } else {
                        area = "";
                    }

                    tvProv.setText(prov);
                    tvCity.setText(city);
                    tvArea.setText(area);

                    // Only the region fields change here; the seek bars and age fields are
                    // untouched.
                    tvDiqu.setText(prov + city + area);
                }
            })
                    .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            // Custom picker layout: tv_finish calls returnData, which runs
                            // onOptionsSelect with the current wheel positions, and tv_cancel only
                            // closes the picker.
                            final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                            final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                            //自定义布局中控件初始化及事件处理
                            districtWheel = (WheelView) v.findViewById(R.id.options3);
                            // Hiding the third wheel leaves a two-level province and city picker,
                            // so area stays empty on selection.
                            districtWheel.setVisibility(View.GONE);

                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popSelectCity.returnData();
                                    popSelectCity.dismiss();
                                }
                            });

                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popSelectCity.dismiss();
                                }
                            });
                        }
                    })
                    .setLineSpacingMultiplier(3)
                    .setTextColorCenter(Color.parseColor("#666666"))  //设置选中项的颜色
                    .setContentTextSize(14)
                    .setTitleText("选择所在地区")
                    .setTextColorCenter(getResources().getColor(R.color.black))
                    .isDialog(false)
                    .build();

            // All three levels are passed even though the district wheel is hidden.
            popSelectCity.setPicker(options1StrItems, options2StrItems, options3StrItems);//二级选择器
        }
        popSelectCity.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2 is handled; any other result leaves tag unchanged.
        if (resultCode == 2) {
            switch (requestCode) {
                case CHOOSE_HOT:
                    // The tag screen returns its choice under the "Hot" key, and it is stored as
                    // tag.
                    tag = data.getStringExtra("Hot");
                    tvHot.setText(tag);
                    LogUtils.e("Tag:" + tag);
                    break;
            }
        }
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            // Event code 6 carries a ChooseHangYeBean whose name becomes the trade filter sent on
            // Save.
            case 6:
                ChooseHangYeBean chooseHangYeBean = (ChooseHangYeBean) event.getData();
                trade = chooseHangYeBean.name;
                tvHangye.setText(trade);
                break;
        }
    }
}

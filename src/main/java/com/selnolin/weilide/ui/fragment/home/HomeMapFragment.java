/*
 * Shows a map centred on the device's position with one numbered avatar marker per record from the
 * "v1/need/maplist" request, and opens a sortable list panel from "v1/need/mapdetail" when such a
 * marker is tapped. Location fixes arrive in mLocationListener, which stores the coordinates in
 * Consts and in lat/lng, recentres the map and calls initData; initData posts lat/lng with the
 * filter strings and redraws all markers from the response. The quick-filter panel, the
 * MoreChooseActivity result and the reset button all write the same filter fields, which only take
 * effect on the next initData. A time broadcast receiver repeats the query on every third
 * broadcast while the app is in the foreground.
 */
package com.selnolin.weilide.ui.fragment.home;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.MapListBean;
import com.selnolin.weilide.bean.MapNeedListBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.MoreChooseActivity;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.adapter.HomeDlMapAdapter;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.NetworkUtil;
import com.selnolin.weilide.utils.RuntimeRationale;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.view.MaxHeightRecyclerView;
import com.selnolin.weilide.view.MultipleStatusView4;
import com.umeng.analytics.MobclickAgent;
import com.warkiz.widget.IndicatorSeekBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 首页--地图
 */
public class HomeMapFragment extends BaseFragment implements AMap.OnMarkerClickListener, AMap.OnMapClickListener {

    /**
     * Also used as the page name for the MobclickAgent start/end calls in onResume and onPause.
     */
    private final static String TAG = "HomeMapFragment_地图";
    private RelativeLayout RlRoot;
    private FrameLayout flMapContent;
    private LinearLayout llHomeMap;
    private TextView tvKuaijieChoose;
    private LinearLayout llMapMoreChoose;
    private TextView tvMapChoose;
    private LinearLayout llChooseInfo;
    private TextView tvHotMax;
    private IndicatorSeekBar isbHot;
    private TextView tvMoneyMax;
    private IndicatorSeekBar isbMoney;
    private TextView tvJifenMax;
    private IndicatorSeekBar isbJifen;
    private RadioGroup rgSex;
    private RadioButton rbAllSex;
    private RadioButton rbMan;
    private RadioButton rbWoman;
    private TextView tvChooseReset;
    private TextView tvChooseSure;
    private View viewDismissChoose;
    private RelativeLayout rlContent;
    private MapView mapView;
    private CardView cardNeed;
    private MultipleStatusView4 layMultiLayoutMark;
    private ImageView ivLocation;
    private LinearLayout llNeedDialog;
    private LinearLayout llDlShangjin;
    private TextView tvDlShangjin;
    private ImageView ivDlShangjin;
    private LinearLayout llDlRenqi;
    private TextView tvDlRenqi;
    private ImageView ivDlRenqi;
    private MaxHeightRecyclerView rvDlInfo;

    /**
     * Created and started in initMap; the permission callback and the time receiver start it again
     * later.
     */
    public AMapLocationClient mLocationClient = null;  //定位客户端
    public AMapLocationClientOption mLocationOption = null;  //定位参数
    /**
     * Each hold only the most recently added marker; every add overwrites the reference, and
     * aMap.clear() removes the markers from the map without resetting these fields.
     */
    private Marker marker, itemMarker;  //点标记
    private MarkerOptions markerOption;  //图标
    /**
     * Centre of the current query; set by a location fix or a map tap, and read when initData's
     * response recentres the camera and redraws the centre marker.
     */
    private LatLng latlng;   //经纬度
    private AMap aMap;  //区域
    private UiSettings mUiSettings;
    /**
     * Records from the last maplist response; cleared and refilled on each success, one item
     * marker per entry.
     */
    private List<MapListBean.DataBean> mList = new ArrayList<>();
    /**
     * The same list instance is handed to homeDlMapAdapter, so clearing or refilling it here and
     * then notifying changes what the panel shows.
     */
    private List<MapNeedListBean.DataBean> dlMapList = new ArrayList<>();
    private HomeDlMapAdapter homeDlMapAdapter;

    /**
     * Empty until the first location fix or map tap; initData and event code 16 send no request
     * while either is empty.
     */
    private String lat = "", lng = "";
    /**
     * Filter values sent verbatim with every maplist request; an empty string is posted as it is,
     * and onActivityResult can overwrite all of them except sex and keyword.
     */
    private String sex = "", hot = "", focus = "", money = "", coin = "", range = "", area = "";
    private String city = "", prov = "", minage = "", maxage = "", trade = "", tag = "", keyword = "";
    /**
     * Snippet of the last tapped marker, resent by getNeedList whenever the sort changes.
     */
    private String ids;
    /**
     * Sort key for the detail list: "0" at start, "1" after the shangjin tab, "2" after the renqi
     * tab; it persists across later marker taps.
     */
    private String sort = "0";
    /**
     * Counts the time broadcasts received; with duration 3 the refresh runs when the count reaches
     * 3, 6, 9 and so on.
     */
    private int minutePos = 0;
    private final int duration = 3;

    /**
     * Used both as request code and as the expected result code from MoreChooseActivity.
     */
    private static final int CHOOSE = 2;
    private static final int LOCATION_SERVICCE = 4;

    /**
     * When true, a location fix only updates Consts and lat/lng and neither moves the camera nor
     * calls initData.
     */
    private boolean isOnlyLoc = false;  //仅做定位
    /**
     * Tracks whether the quick-filter panel is open, so each tap on tv_kuaijie_choose flips it.
     */
    private boolean isOpenChoose = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_map;
    }

    /**
     * Binds the views, wires the detail panel, starts location, checks the location service, then
     * builds the map; the map must exist before a location fix arrives, because the callback calls
     * aMap directly.
     */
    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        RlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        flMapContent = (FrameLayout) view.findViewById(R.id.fl_map_content);
        llHomeMap = (LinearLayout) view.findViewById(R.id.ll_home_map);
        tvKuaijieChoose = (TextView) view.findViewById(R.id.tv_kuaijie_choose);
        llMapMoreChoose = (LinearLayout) view.findViewById(R.id.ll_map_more_choose);
        tvMapChoose = (TextView) view.findViewById(R.id.tv_map_choose);
        llChooseInfo = (LinearLayout) view.findViewById(R.id.ll_choose_info);
        tvHotMax = (TextView) view.findViewById(R.id.tv_hot_max);
        isbHot = (IndicatorSeekBar) view.findViewById(R.id.isb_hot);
        tvMoneyMax = (TextView) view.findViewById(R.id.tv_money_max);
        isbMoney = (IndicatorSeekBar) view.findViewById(R.id.isb_money);
        tvJifenMax = (TextView) view.findViewById(R.id.tv_jifen_max);
        isbJifen = (IndicatorSeekBar) view.findViewById(R.id.isb_jifen);
        rgSex = (RadioGroup) view.findViewById(R.id.rg_group);
        rbAllSex = (RadioButton) view.findViewById(R.id.rb_all_sex);
        rbMan = (RadioButton) view.findViewById(R.id.rb_1);
        rbWoman = (RadioButton) view.findViewById(R.id.rb_2);
        tvChooseReset = (TextView) view.findViewById(R.id.tv_choose_reset);
        tvChooseSure = (TextView) view.findViewById(R.id.tv_choose_sure);
        viewDismissChoose = (View) view.findViewById(R.id.view_dismiss_choose);
        rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
        mapView = (MapView) view.findViewById(R.id.map);
        cardNeed = (CardView) view.findViewById(R.id.card_need);
        layMultiLayoutMark = (MultipleStatusView4) view.findViewById(R.id.lay_multi_layout_mark);
        ivLocation = (ImageView) view.findViewById(R.id.iv_location);
        llNeedDialog = (LinearLayout) view.findViewById(R.id.ll_need_dialog);
        llDlShangjin = (LinearLayout) view.findViewById(R.id.ll_dl_shangjin);
        tvDlShangjin = (TextView) view.findViewById(R.id.tv_dl_shangjin);
        ivDlShangjin = (ImageView) view.findViewById(R.id.iv_dl_shangjin);
        llDlRenqi = (LinearLayout) view.findViewById(R.id.ll_dl_renqi);
        tvDlRenqi = (TextView) view.findViewById(R.id.tv_dl_renqi);
        ivDlRenqi = (ImageView) view.findViewById(R.id.iv_dl_renqi);
        rvDlInfo = (MaxHeightRecyclerView) view.findViewById(R.id.rv_dl_info);

        // Must run before any marker tap, since getNeedList and the panel's click handler use
        // homeDlMapAdapter.
        initInfoDialog();

        initMap();

        checkLocationService();

        // The map shown from here on is built in code with an initial camera on
        // Consts.CenterGZpoint at zoom 12 and placed inside flMapContent; it replaces the view
        // bound from R.id.map, and all lifecycle calls below go to this new instance.
        mapView = new MapView(mContext, new AMapOptions()
                .camera(new CameraPosition(Consts.CenterGZpoint, 12, 0, 0)));
        // AMap's MapView needs onCreate with the saved state before getMap or any drawing;
        // onResume, onPause and onDestroy are forwarded further down.
        mapView.onCreate(savedInstanceState);  //一定要调用此方法
        flMapContent.addView(mapView);

        //初始化地图
        if (aMap == null) {
            // The null check keeps a second initView call from re-registering the listeners on
            // another map object.
            aMap = mapView.getMap();
            //设置地图属性
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setLogoPosition(2);  //Logo的位置
            mUiSettings.setZoomControlsEnabled(false);  //地图缩放控制器

            aMap.setOnMarkerClickListener(this);
            aMap.setOnMapClickListener(this);
        }

        // Only stores the choice: rb_1 gives "1", rb_2 gives "2", rb_all_sex gives an empty
        // string, and nothing is sent until initData runs.
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        sex = "1";
                        break;
                    case R.id.rb_2:
                        sex = "2";
                        break;
                    case R.id.rb_all_sex:
                        sex = "";
                        break;
                }
            }
        });

        // The labels fall back to an empty string while the seek bars fall back to 3000, 500 and
        // 3000; any stored value must parse as a float, or Float.valueOf throws.
        tvHotMax.setText((String) SpUtils.getData(mContext, "system_hot", ""));
        isbHot.setMax(Float.valueOf((String) SpUtils.getData(mContext, "system_hot", "3000")));
        tvMoneyMax.setText((String) SpUtils.getData(mContext, "system_money", ""));
        isbMoney.setMax(Float.valueOf((String) SpUtils.getData(mContext, "system_money", "500")));
        tvJifenMax.setText((String) SpUtils.getData(mContext, "system_coin", ""));
        isbJifen.setMax(Float.valueOf((String) SpUtils.getData(mContext, "system_coin", "3000")));

        // 系统专有时间变换监听
        IntentFilter mIntentFilter = new IntentFilter();
        // ACTION_TIME_TICK arrives once a minute, so with duration 3 the map refreshes about every
        // three minutes; a time zone change also counts as one tick.
        mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        mIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mContext.registerReceiver(mIntentReceiver, mIntentFilter, null, null);

        tvKuaijieChoose.setOnClickListener(this);
        llMapMoreChoose.setOnClickListener(this);
        tvChooseReset.setOnClickListener(this);
        tvChooseSure.setOnClickListener(this);
        viewDismissChoose.setOnClickListener(this);
    }

    /**
     * 系统专有时间变化广播
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {

            // Both actions feed the same counter, so a time zone change can move the next refresh
            // forward by one step.
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK) ||
                    action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                LogUtils.e("时间监听：" + System.currentTimeMillis());
                minutePos++;
                if (minutePos % duration == 0) {
                    if (!isBackground(context)) {
                        initData();

                        // initData is called before the new fix arrives, so this refresh uses the
                        // previous lat/lng; the fix that follows only updates the stored
                        // coordinates, because isOnlyLoc suppresses recentring.
                        isOnlyLoc = true;
                        if (mLocationClient != null && NetworkUtil.isLocServiceEnable(mContext)) {
                            mLocationClient.startLocation();  //开始定位
                        }
                    }
                }
            }
        }
    };

    /**
     * Returns false only when the process named after the package reports IMPORTANCE_FOREGROUND or
     * IMPORTANCE_VISIBLE; any other importance, or no matching process in the list, yields true.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        boolean isBackground = true;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                //前台或可见时视为不在后台
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    isBackground = true;
                } else if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    isBackground = false;
                } else {
                    isBackground = true;
                }
            }
        }
        return isBackground;
    }

    /**
     * Checks the location service and then either asks for permissions or offers the system
     * settings; returning from those settings calls this method again through onActivityResult.
     */
    private void checkLocationService() {
        // llHomeMap stays GONE until the first location result or a cancel, so the progress dialog
        // appears only while the map layout has never been shown.
        if (llHomeMap.getVisibility() == View.GONE) {
            showCustomProgress("定位中");
        }

        if (!NetworkUtil.isLocServiceEnable(mContext)) {
            ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog,
                    getResources().getString(R.string.location_setting),
                    "取消", "去设置");
            confirmDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                @Override
                public void sureClick() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // LOCATION_SERVICCE brings the user back into onActivityResult, which runs
                    // this check again whatever the result code.
                    startActivityForResult(intent, LOCATION_SERVICCE);
                }
            });
            confirmDialog.setListener2(new ConfirmDialog.DialogViewCancleListener() {
                @Override
                public void cancleClick() {
                    // Cancelling shows the map layout without a fix; lat and lng stay empty, so no
                    // markers are loaded until the user taps the map or the location button.
                    hideCustomProgress();
                    llHomeMap.setVisibility(View.VISIBLE);
                }
            });
            confirmDialog.show();
        } else {
            // Asks for the location and storage groups together; the location client is only
            // restarted once both are granted.
            requestPermission(Permission.Group.LOCATION, Permission.Group.STORAGE);
        }
    }

    /**
     * 动态获取权限
     */
    private void requestPermission(String[]... groups) {
        // AndPermission shows RuntimeRationale when a rationale is needed and then calls onGranted
        // or onDenied once; only the granted branch starts a location request.
        AndPermission.with(this)
                .runtime()
                .permission(groups)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        mLocationClient.startLocation();  //开始定位
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                    }
                })
                .start();
    }

    /**
     * 加载地图
     */
    private void initMap() {
        //初始化Location
        mLocationClient = new AMapLocationClient(mContext);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        //设置是否开启最少更改一次结果
        mLocationOption.setOnceLocationLatest(false);
        //设置是否开启wifi扫描
        mLocationOption.setWifiScan(true);
        //API中提供了一个setLocationCacheEnable(boolean b)方法,这个方法默认为true，即始终允许使用缓存。
        mLocationOption.setLocationCacheEnable(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // Starts a first request at once, before the permission check and before aMap exists; the
        // result is delivered later to mLocationListener.
        mLocationClient.startLocation();
    }

    //声明定位回调监听器,获取定位结果
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Error code 0 means success; any other code falls back to the client's last known
            // location, and if there is none the coordinates left from an earlier fix are kept.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关信息
                    amapLocation.getLocationType();  //获取当前定位结果来源，如网络定位结果，详见定位类型表
                    amapLocation.getAccuracy();  //获取精度信息
                    amapLocation.getAddress();  //地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    amapLocation.getCountry();  //国家信息
                    amapLocation.getProvince();  //省信息
                    amapLocation.getCity();  //城市信息
                    amapLocation.getDistrict();  //城区信息
                    amapLocation.getStreet();  //街道信息
                    amapLocation.getStreetNum();  //街道门牌号信息
                    amapLocation.getCityCode();  //城市编码
                    amapLocation.getAdCode();  //区域编码

                    // These statics are shared outside this fragment.
                    Consts.Latitude = String.valueOf(amapLocation.getLatitude());
                    Consts.Longitude = String.valueOf(amapLocation.getLongitude());
                    Consts.City = amapLocation.getCity();

                    // With setOnceLocation(true) a single fix is enough, so the client is stopped
                    // until the next startLocation call.
                    mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    LogUtils.e("location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());

                    // On failure the cached last fix, if there is one, stands in for the current one.
                    AMapLocation lastLocation = mLocationClient.getLastKnownLocation();
                    if (lastLocation != null) {
                        Consts.Latitude = String.valueOf(lastLocation.getLatitude());
                        Consts.Longitude = String.valueOf(lastLocation.getLongitude());
                        Consts.City = lastLocation.getCity();
                    }
                }
                // Copied on success and failure alike, so after a failed request with a cached fix
                // the query still runs with the cached coordinates.
                lat = Consts.Latitude;
                lng = Consts.Longitude;

                // Camera and marker move to this fix, and initData's response centres on it too.
                if (!isOnlyLoc && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    latlng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)); //设置中心点
                    //改变地图位置
                    changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 14, 0, 0)));
                    aMap.animateCamera(CameraUpdateFactory.zoomTo(14));  //改变地图缩放级别
                    addMarkersToMap(latlng, "", "");

                    initData();
                }

                // Runs for every non-null result, including failures and isOnlyLoc fixes, so the
                // progress dialog always closes once a result arrives.
                hideCustomProgress();
                llHomeMap.setVisibility(View.VISIBLE);
            }
        }
    };

    //改变地图位置
    private void changeCamera(CameraUpdate update) {
        // Jumps without animation, unlike the animateCamera zoom in the location callback.
        aMap.moveCamera(update);
    }

    //在地图上添加marker
    private void addMarkersToMap(LatLng point, String title, String str) {
        // Marks the query centre with the ico_40 icon; this marker carries no snippet, so tapping
        // it opens the panel but getNeedList sends no request.
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ico_40)));

        LogUtils.e("标题为：" + title);
        markerOption.position(point);  //设置位置
        markerOption.draggable(true); //设置是否可拖动
        // Overwrites marker each time; earlier markers stay on the map until aMap.clear() removes
        // them.
        marker = aMap.addMarker(markerOption); //掉用addMarker方法添加到地图上并返回一个地图上的Marker对象
    }

    //在地图上添加marker
    private void addMarkersMoreMap(LatLng latlng) {
        // Places the same ico_40 icon as addMarkersToMap, but with an empty title and an empty
        // snippet.
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ico_40)));

        markerOption.position(latlng); //经纬度
        //设置标题
        markerOption.title("");
        //设置子标题
        markerOption.snippet("");
        // Dragging changes only the marker's on-screen position; lat and lng are not updated from
        // it.
        markerOption.draggable(true);  //设置是否可拖动
        marker = aMap.addMarker(markerOption);  //添加的图标
    }

    //在地图上添加item
    private void addItemMap(LatLng latlng, String ids, String num, String type) {
        // Renders a layout to a bitmap icon, so each record marker shows a count label over an
        // avatar.
        final View markerView = ViewGroup.inflate(mContext, R.layout.map_markerview, null);
        TextView tvNumber = (TextView) markerView.findViewById(R.id.tv_number);
        // The label is the count followed by the character 人, for example num "5" shows "5人".
        tvNumber.setText(num + "人");
        ImageView imgMarker = (ImageView) markerView.findViewById(R.id.img_marker);
        // Types "1" to "3" choose a background, and any other value keeps the layout's default; a
        // null type makes the String switch throw.
        switch (type) {
            case "1":
                tvNumber.setBackgroundResource(R.mipmap.map_avatar_bg1);
                break;
            case "2":
                tvNumber.setBackgroundResource(R.mipmap.map_avatar_bg2);
                break;
            case "3":
                tvNumber.setBackgroundResource(R.mipmap.map_avatar_bg3);
                break;
        }
        // nextInt(3) returns 0 to 2, so headType is 1 to 3 and one of the three cases always runs;
        // the avatar is picked at random on each redraw.
        int headType = new Random().nextInt(3) + 1;
        switch (headType) {
            case 1:
                imgMarker.setImageResource(R.mipmap.map_avatar_head1);
                break;
            case 2:
                imgMarker.setImageResource(R.mipmap.map_avatar_head2);
                break;
            case 3:
                imgMarker.setImageResource(R.mipmap.map_avatar_head3);
                break;
        }

        // fromView takes the inflated view as it is at this moment, so the text and images must be
        // set before this call.
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(markerView));

        markerOption.position(latlng); //经纬度
        //设置子标题
        markerOption.snippet(ids);
        // The snippet set just above carries the record's ids, which onMarkerClick reads back to
        // request its details.
        markerOption.draggable(true);  //设置是否可拖动
        itemMarker = aMap.addMarker(markerOption);  //添加的图标
    }

    @Override
    public void initData() {
        // Without coordinates the call does nothing, which covers the cancel path and any refresh
        // before the first fix.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {

            // Builds a new request each time and stores it in the shared mRequest field, which
            // getNeedList also overwrites.
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/maplist", Consts.POST);
            mRequest.add("lat", lat);
            mRequest.add("lng", lng);
            mRequest.add("sex", sex);
            mRequest.add("hot", hot);
            mRequest.add("focus", focus);
            mRequest.add("money", money);
            mRequest.add("coin", coin);
            mRequest.add("range", range);
            mRequest.add("area", area);
            mRequest.add("city", city);
            mRequest.add("prov", prov);
            mRequest.add("minage", minage);
            mRequest.add("maxage", maxage);
            mRequest.add("trade", trade);
            mRequest.add("tag", tag);
            mRequest.add("keyword", keyword);
            // The last two arguments, true and false, are passed to CallServer as they stand; the
            // listener parses the response into MapListBean.
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MapListBean>(true, MapListBean.class) {

                @Override
                public void doWork(MapListBean data, String code) {
                    // The list is replaced, not merged, so each response fully defines the markers
                    // drawn.
                    mList.clear();
                    mList.addAll(data.getData());
                    // Clearing removes every marker, including the centre one, so the centre
                    // marker is drawn again before the item markers.
                    aMap.clear();

                    //改变地图位置
                    changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 14, 0, 0)));
                    // latlng must already be set; it comes from the location callback or
                    // onMapClick, both of which set it before calling initData.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));  //改变地图缩放级别
                    addMarkersToMap(latlng, "", "");
                    if (mList.size() > 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            // Each record's lat and lng strings must parse as doubles, or
                            // Double.parseDouble throws and the rest of the markers are not drawn.
                            LatLng latlng = new LatLng(Double.parseDouble(mList.get(i).getLat()),
                                    Double.parseDouble(mList.get(i).getLng()));
                            addItemMap(latlng, mList.get(i).getIds(), mList.get(i).getNum(), mList.get(i).getType());
                        }
                    }
                }

                @Override
                public void doError(String code, String message) {

                }
            }, true, false);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the filter panel, the detail panel and the location button; each id
        // is registered in initView or initInfoDialog.
        switch (v.getId()) {
            case R.id.tv_kuaijie_choose:  //快捷筛选
                // Toggles the panel; it starts closed, so the first tap opens it.
                isOpenChoose = !isOpenChoose;
                llChooseInfo.setVisibility(isOpenChoose ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_map_more_choose:  //更多筛选
                // Sends the current filter values so MoreChooseActivity can start from them; sex
                // and keyword are not passed.
                Intent intent = new Intent(mContext, MoreChooseActivity.class);
                intent.putExtra("Hot", hot);
                intent.putExtra("Focus", focus);
                intent.putExtra("Money", money);
                intent.putExtra("Coin", coin);
                intent.putExtra("Range", range);
                intent.putExtra("Area", area);
                intent.putExtra("City", city);
                intent.putExtra("Prov", prov);
                intent.putExtra("Minage", minage);
                intent.putExtra("Maxage", maxage);
                intent.putExtra("Trade", trade);
                intent.putExtra("Tag", tag);
                startActivityForResult(intent, CHOOSE);
                break;
            case R.id.tv_choose_reset:  //重置
                // Clears the quick filters and the controls only; no request is sent until
                // tv_choose_sure is tapped, and rgSex.check fires the listener, which sets sex to
                // "" again.
                hot = "";
                sex = "";
                money = "";
                coin = "";
                isbHot.setProgress(0);
                isbJifen.setProgress(0);
                isbMoney.setProgress(0);
                rgSex.check(R.id.rb_all_sex);
                break;
            case R.id.tv_choose_sure:  //确定
                llChooseInfo.setVisibility(View.GONE);
                // Progress values become strings, so after a reset the next confirm sends "0", not
                // an empty string; for example a hot bar at 120 sends hot "120".
                hot = String.valueOf(isbHot.getProgress());
                coin = String.valueOf(isbJifen.getProgress());
                money = String.valueOf(isbMoney.getProgress());
                initData();
                break;
            case R.id.view_dismiss_choose:  //收起
                llChooseInfo.setVisibility(View.GONE);
                break;
            case R.id.ll_need_dialog:  //点击外部区域消失
                // Tapping outside the card closes the panel and empties the list, so the next
                // marker tap never shows the previous marker's records.
                llNeedDialog.setVisibility(View.GONE);
                cardNeed.setVisibility(View.GONE);
                dlMapList.clear();
                homeDlMapAdapter.notifyDataSetChanged();
                break;


            case R.id.iv_location:
                // Clearing isOnlyLoc makes the next fix recentre the map and reload markers,
                // unlike the timed refresh.
                isOnlyLoc = false;
                checkLocationService();
                break;

            case R.id.ll_dl_shangjin:
                // Type 2 reloads with the new sort without switching the panel to its loading
                // view.
                sort = "1";
                getNeedList(2);
                break;
            case R.id.ll_dl_renqi:
                sort = "2";
                getNeedList(2);
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LogUtils.e("Mark点击：" + marker.getSnippet());
        // The snippet is the ids of an item marker; for the centre marker it is empty, and
        // getNeedList then sends nothing.
        ids = marker.getSnippet();
        llNeedDialog.setVisibility(View.VISIBLE);
        cardNeed.setVisibility(View.VISIBLE);
        getNeedList(1);
        // Returning true marks the tap handled, so the map's default marker behaviour does not
        // run.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The tapped point becomes the new query centre, replacing the located position until the
        // next non-isOnlyLoc fix.
        latlng = latLng;
        lat = String.valueOf(latLng.latitude);
        lng = String.valueOf(latLng.longitude);

        // The old markers are removed at once; until the response arrives only the new centre
        // marker is shown.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        addMarkersToMap(latlng, "", "");  //加载当前点标记

        initData();
        LogUtils.e("新的坐标点经纬度：" + latlng.longitude + "=" + latlng.latitude);
    }

    private void getNeedList(final int type) {
        // Skips the request when no marker ids are known, leaving the panel in its current state.
        if (!TextUtils.isEmpty(ids)) {
            // Type 1 is a fresh marker tap and shows the loading view; type 2 is a re-sort and
            // keeps the current content visible.
            if (type == 1) {
                layMultiLayoutMark.showLoading();  //显示加载中
            }
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/mapdetail", Consts.POST);
            mRequest.add("ids", ids);
            mRequest.add("sort", sort);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MapNeedListBean>(true, MapNeedListBean.class) {
                @Override
                public void doWork(MapNeedListBean data, String code) {
                    // Content is shown first and then switched to the empty view when the response
                    // has no records.
                    layMultiLayoutMark.showContent();  //显示成功后内容布局
                    dlMapList.clear();
                    dlMapList.addAll(data.getData());
                    homeDlMapAdapter.setData(dlMapList);
                    homeDlMapAdapter.notifyDataSetChanged();
                    if (dlMapList.size() == 0) {
                        layMultiLayoutMark.showEmpty();  //显示空布局
                    }
                }

                @Override
                public void doError(String code, String message) {
                    layMultiLayoutMark.showError();  //显示错误布局
                }
            }, true, false);
        }
    }

    /**
     * Registers the panel and location button clicks and binds the adapter to dlMapList, so later
     * changes to that list only need notifyDataSetChanged.
     */
    private void initInfoDialog() {
        llDlShangjin.setOnClickListener(this);
        llDlRenqi.setOnClickListener(this);
        llNeedDialog.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        rvDlInfo.setLayoutManager(new LinearLayoutManager(mContext));
        homeDlMapAdapter = new HomeDlMapAdapter(mContext, R.layout.item_map_dl_info, dlMapList);
        homeDlMapAdapter.setData(dlMapList);
        rvDlInfo.setAdapter(homeDlMapAdapter);
        rvDlInfo.setItemAnimator(null);  //移除item的刷新
        homeDlMapAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // position indexes dlMapList directly; this holds because the adapter was given
                // the same list instance.
                bundle.putString("ID", dlMapList.get(position).getId());
                startBundleActivity(NeedInfoActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding is delayed by 100 ms with a Handler on the calling thread, while showing again is
        // immediate.
        if (hidden) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapView.setVisibility(View.INVISIBLE);
                }
            }, 100);
        } else {
            mapView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView; unregistering a receiver that is not
        // registered throws.
        mContext.unregisterReceiver(mIntentReceiver);
        //在Activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal CHOOSE, so MoreChooseActivity must finish with result code 2 for
        // the filters to apply.
        if (resultCode == CHOOSE && requestCode == CHOOSE) {
            hot = data.getStringExtra("Hot");
            focus = data.getStringExtra("Focus");
            money = data.getStringExtra("Money");
            coin = data.getStringExtra("Coin");
            range = data.getStringExtra("Range");
            area = data.getStringExtra("Area");
            city = data.getStringExtra("City");
            prov = data.getStringExtra("Prov");
            minage = data.getStringExtra("Minage");
            maxage = data.getStringExtra("Maxage");
            trade = data.getStringExtra("Trade");
            tag = data.getStringExtra("Tag");

            LogUtils.e("hot:" + hot + "==focus:" + focus + "==money:" + money + "==coin:" + coin + "==range:" + range);
            LogUtils.e("area:" + area + "==city:" + city + "==prov:" + prov + "==minage:" + minage + "==maxage:" +
                    maxage + "==trade:" + trade + "==tag:" + tag);
            initData();
        }

        // Any return from the location settings runs the check again, with or without a result.
        if (requestCode == LOCATION_SERVICCE) {
            checkLocationService();
        }
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            // Code 16 reloads the markers around the current centre, only once coordinates are
            // known.
            case 16:  //刷新地图
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    initData();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // onPageStart here and onPageEnd in onPause must stay paired for the page to be counted
        // under TAG.
        super.onResume();
        //统计页面
        MobclickAgent.onPageStart(TAG);
        //在Activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计页面
        MobclickAgent.onPageEnd(TAG);
        //在Activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mapView.onPause();
    }

}

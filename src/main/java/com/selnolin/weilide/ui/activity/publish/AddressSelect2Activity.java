/*
 * Lets the user pick one or more addresses, either from points of interest found around the map's
 * centre or from the server-stored address history, and hands the picks back. A location fix moves
 * the camera, and each finished camera move reads the screen-centre coordinate into currentLatLng
 * and starts a paged POI search that fills mList. A history request fills mList2 separately. The
 * radio group chooses which list is visible and sets clickType, which decides the list the "完成"
 * button collects checked items from. The picks go back through setResult when type is 1, or
 * forward to AddressSelect1Activity otherwise.
 */
package com.selnolin.weilide.ui.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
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
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.HistoryAddressBean;
import com.selnolin.weilide.bean.PublishAddresssBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.PublishAddressSelect2Adapter;
import com.selnolin.weilide.ui.adapter.PublishAddressSelect2HistoryAdapter;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.NetworkUtil;
import com.selnolin.weilide.utils.RuntimeRationale;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置页面
 */
public class AddressSelect2Activity extends BaseActivity {

    private LinearLayout llTitle;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private FrameLayout flMapContent;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private LinearLayout llSearch;
    private TextView tvKeyword;
    private MultipleStatusView layMultiMap;
    private MapView mapView;
    private ImageView ivLocation;
    private RadioGroup rgGroup;
    private RadioButton rb1;
    private RadioButton rb2;
    private ImageView ivDown;
    private FrameLayout flContent;
    /**
     * Nearby POI rows for the map tab; page 1 replaces the contents, later pages append, and the
     * adapter holds this same list instance.
     */
    private List<PublishAddresssBean> mList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclViewLocation;
    private MultipleStatusView layMultiLayout2;
    private SmartRefreshLayout refreshLayout2;
    private RecyclerView rclViewLocation2;

    /**
     * Read from the launching intent; 1 means return the picks as an activity result, any other
     * value means open AddressSelect1Activity with them.
     */
    private int type;
    private PublishAddressSelect2Adapter commonAdapter;
    private PublishAddressSelect2HistoryAdapter commonAdapter2;
    /**
     * Request code for the system location-settings screen, matched in onActivityResult to re-run
     * the location-service check on return.
     */
    private static final int LOCATION_SERVICCE = 4;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * Centre pin that follows the middle of the map; distinct from markerLocation, which marks the
     * device's own fix.
     */
    private Marker marker;
    private Marker markerLocation;
    private PoiSearch poiSearch;
    /**
     * Latest POI query; replaced on every search so onPoiSearched can drop responses that belong
     * to an older query.
     */
    private PoiSearch.Query query;
    private PoiResult poiResult; // poi返回的结果
    /**
     * One-based POI page number shared by refresh, load-more, the result listener and the refresh*
     * helpers, which all branch on whether it is 1.
     */
    private int currentPage = 1;
    /**
     * Centre for POI searches and origin for distances; set by the location fix, by
     * getMapCenterPoint and by a picked search result, and it must be non-null before
     * doSearchQuery runs.
     */
    private LatLng currentLatLng;
    /**
     * Whether the list panel under the map is expanded; toggled by the arrow button.
     */
    private boolean isShow = false;
    private int clickType = 0;     //0地图搜索  1历史搜索

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_address_select2;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        flMapContent = (FrameLayout) findViewById(R.id.fl_map_content);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        tvKeyword = (TextView) findViewById(R.id.tv_keyword);
        layMultiMap = (MultipleStatusView) findViewById(R.id.lay_multi_map);
        mapView = (MapView) findViewById(R.id.map);
        ivLocation = (ImageView) findViewById(R.id.iv_location);
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        ivDown = (ImageView) findViewById(R.id.iv_down);
        flContent = (FrameLayout) findViewById(R.id.fl_content);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rclViewLocation = (RecyclerView) findViewById(R.id.rcl_view_location);
        layMultiLayout2 = (MultipleStatusView) findViewById(R.id.lay_multi_layout2);
        refreshLayout2 = (SmartRefreshLayout) findViewById(R.id.refreshLayout2);
        rclViewLocation2 = (RecyclerView) findViewById(R.id.rcl_view_location2);

        changeTitle("添加位置");
        tvTitleRight.setText("完成");
        // Builds the map view in code with a starting camera at Consts.CenterGZpoint, zoom 12, and
        // adds it to flMapContent; this replaces the view found by id, so every later map
        // lifecycle call goes to this instance.
        mapView = new MapView(mContext, new AMapOptions().camera(new CameraPosition(Consts.CenterGZpoint, 12f, 0, 0)));
        mapView.onCreate(savedInstanceState);
        flMapContent.addView(mapView);
        // Defaults to 1 when the caller passes no "type", which selects the return-as-result path.
        type = getIntent().getIntExtra("type", 1);

        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Resets both tabs to grey and hides both lists first, so only the branch for the
                // newly checked button turns its tab bold and its list visible.
                resetView();
                switch (checkedId) {
                    case R.id.rb_1:
                        // clickType 0 makes subSelectAddress read mList, and 1 makes it read
                        // mList2; it must track the visible tab.
                        clickType = 0;
                        rb1.setTextColor(getResources().getColor(R.color.black));
                        rb1.setTextSize(14);
                        rb1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        layMultiLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_2:
                        clickType = 1;
                        rb2.setTextColor(getResources().getColor(R.color.black));
                        rb2.setTextSize(14);
                        rb2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        layMultiLayout2.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });


    }

    /**
     * Restores both tabs to the unselected look; the size is set to 14 in both states, so only the
     * colour and weight signal the selection.
     */
    private void resetView() {
        layMultiLayout.setVisibility(View.GONE);
        layMultiLayout2.setVisibility(View.GONE);

        rb1.setTextColor(getResources().getColor(R.color.gray_b4));
        rb2.setTextColor(getResources().getColor(R.color.gray_b4));
        rb1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rb2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rb1.setTextSize(14);
        rb2.setTextSize(14);
    }

    @Override
    public void initData() {
        // The map area shows a loader until the first location callback, which switches it to
        // content whether or not the fix succeeded.
        layMultiMap.showLoading();
        layMultiMap.setStrEmpty("定位失败");
        layMultiMap.setIconEmptyResources(R.mipmap.view_statues_empty);

        ivBack.setOnClickListener(this);
        llTitleRight.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        ivDown.setOnClickListener(this);

        // Sets up the map tab (including map, location and permissions) before the history tab,
        // which fires its request immediately.
        initRefresh();
        initRefresh2();
    }

    /**
     * Also drives startup: it builds the adapter and map, starts the location client, and then
     * verifies location services and permissions, which may start location a second time once
     * granted.
     */
    private void initRefresh() {
        layMultiLayout.showLoading();
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh clears any earlier "no more data" state so load-more works
                // again, then reloads from page 1.
                refreshLayout.setNoMoreData(false);
                currentPage = 1;
                doSearchQuery();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page before searching; if that page fails, onPoiSearched steps it
                // back so the next load-more retries the same page.
                currentPage++;
                doSearchQuery();
            }
        });

        initRclAdapter();
        initMap();
        initLocation();
        checkLocationService();
    }

    private void initRclAdapter() {
        rclViewLocation.setLayoutManager(new LinearLayoutManager(mContext));
        // The list is passed to the adapter, so mList changes show after the notify calls without
        // re-binding.
        commonAdapter = new PublishAddressSelect2Adapter(mContext, R.layout.item_publish_address2, mList);
        commonAdapter.setData(mList);
        rclViewLocation.setAdapter(commonAdapter);
        rclViewLocation.setItemAnimator(null);
        commonAdapter.setOnViewClickListener(new PublishAddressSelect2Adapter.OnViewClickListener() {

            @Override
            public void checkListener(int position) {
                // Toggles the tapped row; more than one row can be checked, and every checked row
                // is returned.
                mList.get(position).setCheck(!mList.get(position).isCheck);
                commonAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Collects the checked rows of the list chosen by clickType into PublishAddresssBean objects
     * and either returns or forwards them; with nothing checked it only shows a toast.
     */
    private void subSelectAddress() {
        List<PublishAddresssBean> selectList = new ArrayList<>();
        if (clickType == 0) {
            for (PublishAddresssBean item : mList) {
                if (item.isCheck) {
                    selectList.add(item);
                }
            }
        } else if (clickType == 1) {
            // History rows are converted field by field; empty lat/lng strings become "0", so such
            // an entry is sent as 0.0, while any other non-numeric text would make parseDouble
            // throw.
            for (HistoryAddressBean.DataBean item : mList2) {
                if (item.isCheck) {
                    PublishAddresssBean publishAddresssBean = new PublishAddresssBean();
                    publishAddresssBean.setTitle(item.getAddrname());
                    publishAddresssBean.setAddress(item.getAddress());
                    publishAddresssBean.setLatitude(Double.parseDouble(TextUtils.isEmpty(item.getLat()) ? "0" : item.getLat()));
                    publishAddresssBean.setLongitude(Double.parseDouble(TextUtils.isEmpty(item.getLng()) ? "0" : item.getLng()));
                    selectList.add(publishAddresssBean);
                }
            }
        }

        if (selectList.size() > 0) {
            // type 1 sets the result for the caller; in both branches the activity then finishes,
            // so the result is delivered and this screen closes.
            if (type == 1) {
                Intent intent = new Intent();
                intent.putExtra("selectAddress", (Serializable) selectList);
                setResult(Activity.RESULT_OK, intent);
            } else {
                // Forwards the picks under a different key, "selectAddress2", and tells the next
                // screen to use type 1.
                Intent intent = new Intent(mContext, AddressSelect1Activity.class);
                intent.putExtra("selectAddress2", (Serializable) selectList);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
            finish();
        } else {
            ToastUtil.showToast(mContext, "请选择地址");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Hides the keyboard before collecting and submitting the selection.
            case R.id.ll_title_right:
                hideSoftKeyBoard();
                subSelectAddress();
                break;
            case R.id.ll_search:
                // Opens the keyword search screen, limited to the city from the last location fix;
                // its pick returns under request code 1.
                Intent intent = new Intent(mContext, AddressSelect3Activity.class);
                intent.putExtra("city", Consts.City);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_location:
                // Re-locating shows the POI list loader again; the location callback is what hides
                // it.
                layMultiLayout.showLoading();
                checkLocationService();
                break;
            case R.id.iv_down:
                // Toggles the list panel and swaps the arrow icon to match the new state.
                if (isShow) {
                    flContent.setVisibility(View.GONE);
                    ivDown.setImageResource(R.mipmap.popup_up_address);
                    isShow = false;
                } else {
                    flContent.setVisibility(View.VISIBLE);
                    ivDown.setImageResource(R.mipmap.popup_down_address);
                    isShow = true;
                }

                // Removes the centre pin so that getMapCenterPoint, through addMarkersToMap,
                // builds a fresh one at the recomputed centre.
                if (marker != null) {
                    marker.remove();
                    marker = null;
                }

                // Waits 100 ms so the map's bounds are read after the visibility change has been
                // laid out, and passes false, so this moves the pin without starting a new search.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMapCenterPoint(false);
                    }
                }, 100);
                break;
        }
    }

    /**
     * When system location is off, it offers a dialog whose confirm button opens location
     * settings, and onActivityResult calls this method again on return; when location is on, it
     * goes to the runtime permission request.
     */
    private void checkLocationService() {
        if (!NetworkUtil.isLocServiceEnable(mContext)) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog, getResources().getString(R.string.location_setting), "取消", "去设置");
            confirmDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                @Override
                public void sureClick() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, LOCATION_SERVICCE);//此为设置完成后返回到获取界面
                }
            });
            confirmDialog.show();
        } else {
            // Asks for the location and storage permission groups together; location only restarts
            // if the user grants them.
            requestPermission(Permission.Group.LOCATION, Permission.Group.STORAGE);
        }
    }

    /**
     * Each argument is one permission group, such as Permission.Group.LOCATION; a grant restarts
     * the location client created in initLocation, so initLocation must have run first.
     */
    private void requestPermission(String[]... permissions) {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        mLocationClient.startLocation();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                    }
                }).start();
    }

    /**
     * Gets the map and its UI settings once, then registers the camera listener that drives every
     * centre-based search.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setLogoPosition(2);//设置logo显示
            // Hides the built-in zoom buttons.
            mUiSettings.setZoomControlsEnabled(false);
        }

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Each completed camera move, including the one made by the location callback,
                // recomputes the centre and searches page 1 there.
                getMapCenterPoint(true);
            }
        });
    }

    //获取屏幕中心经纬度
    public LatLng getMapCenterPoint(boolean isQuery) {
        // Computes the screen centre of the map view, converts it to coordinates, stores them in
        // currentLatLng and in the static Consts.Latitude/Longitude, pins the centre marker there
        // and, if isQuery is true, restarts the search at page 1. Example: getX 0, getY 0, width
        // 1080 and height 900 give pixel (540, 450); the halves use integer division.
        int left = mapView.getLeft();
        int top = mapView.getTop();
        int right = mapView.getRight();
        int bottom = mapView.getBottom();
        // 地图中心的屏幕坐标
        int x = (int) (mapView.getX() + (right - left) / 2);
        int y = (int) (mapView.getY() + (bottom - top) / 2);
        // The projection turns the screen pixel into a coordinate for the map's current camera.
        Projection projection = aMap.getProjection();
        LatLng pt = projection.fromScreenLocation(new Point(x, y));

        // Written to the static Consts fields too, so other screens reading them see this centre.
        currentLatLng = pt;
        Consts.Latitude = String.valueOf(currentLatLng.latitude);
        Consts.Longitude = String.valueOf(currentLatLng.longitude);

        // Creates the pin if needed and places it at the new coordinate; the following call then
        // fixes it to the centre pixel on screen.
        addMarkersToMap();
        if (marker != null) {
            marker.setPositionByPixels(x, y);
        }

        // With true, the list is rebuilt from page 1 around the new centre; the panel toggle
        // passes false to avoid a search.
        if (isQuery) {
            currentPage = 1;
            doSearchQuery();
        }

        return pt;
    }

    //往地图上添加mark
    private void addMarkersToMap() {
        // The pin is created lazily and reused; code that sets marker to null forces a new one
        // here.
        if (marker == null) {
            MarkerOptions markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                            .decodeResource(getResources(), R.mipmap.publish_map_mark)));
            marker = aMap.addMarker(markerOption);
        }
        marker.setPosition(currentLatLng);
    }

    //跳动的mark
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        markerPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Configures high-accuracy, repeating location every 2000 ms with address lookup, then starts
     * it; the listener stops the client after its first successful fix, so retries continue only
     * while fixes fail.
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Repeating mode means that after a failed fix another attempt comes after the interval,
        // instead of ending.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocationLatest(false);
        mLocationOption.setWifiScan(true);
        mLocationOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Handles each fix: success stores the coordinate and city, replaces the device marker, moves
     * the camera and stops locating; success or error, it then hides both loaders. A null location
     * changes nothing, so the loaders stay.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) { //定位的时候请求一次即可
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    location.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    location.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Sets currentLatLng so the POI search has a centre; the camera move below
                    // will replace it with the screen-centre coordinate.
                    currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // Saved statically and passed to the keyword search screen as its city.
                    Consts.City = location.getCity();

                    String country = location.getCountry();
                    String address = location.getAddress();
                    String province = location.getProvince();//省份信息
                    String city = location.getCity();//城市信息
                    String district = location.getDistrict();//城区信息
                    String street = location.getStreet();//街道信息
                    String streetNum = location.getStreetNum();//街道门牌号信息
                    String cityCode = location.getCityCode();//城市编码
                    String adCode = location.getAdCode();//地区编码


                    LogUtils.e("经纬度：" + location.getLatitude() + "," + location.getLongitude() + "=所在城市："
                            + country + province + city + "==城区：" + district + "==街道：" + street + "==街道门牌号：" + streetNum + "==地址：" + address);
                    LogUtils.e("其他信息：" + location.getAoiName() + "," + location.getDescription() + "," + location.getPoiName());


                    // Only one device marker is kept; the previous one is removed before a new one
                    // is placed at the fix.
                    if (markerLocation != null) {
                        markerLocation.remove();
                    }
                    MarkerOptions markerOption = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                    .decodeResource(getResources(), R.mipmap.ico_40)));
                    markerOption.position(currentLatLng);
                    markerLocation = aMap.addMarker(markerOption);

                    // Centres the camera at zoom 18 on a point 0.0001 degrees north of the fix
                    // (about 11 m); finishing that move triggers the camera listener, which
                    // searches around the screen centre.
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(currentLatLng.latitude + 0.0001, currentLatLng.longitude), 18, 0, 0)));

                    // Stops after the first successful fix so later fixes don't move the camera
                    // away from where the user has panned.
                    mLocationClient.stopLocation();

                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("info", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }

                // Runs on failure as well, so the list shows its content state even without a fix.
                layMultiLayout.showContent();
                layMultiMap.showContent();
            }
        }
    };

    /**
     * Applies POI search results to mList, honouring currentPage: page 1 replaces the list and
     * pre-checks its first row, while later pages append.
     */
    private PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult result, int errorID) {
            // Only error code 1000 counts as success; any other code runs the error path.
            if (errorID == 1000) {
                refreshSuccess();
                if (result != null && result.getQuery() != null) {
                    // query is replaced on every search, so a result whose query differs from it
                    // is dropped without touching the list.
                    if (result.getQuery().equals(query)) {// 是否是同一条
                        poiResult = result;
                        if (currentPage == 1) { // 第一页时清空列表
                            mList.clear();
                            rclViewLocation.scrollToPosition(0); //回到顶部
                        }

                        // Each POI becomes a bean with its straight-line distance from
                        // currentLatLng, truncated to whole metres; a POI 152.7 m away is stored
                        // as 152.
                        List<PoiItem> poiItems = poiResult.getPois(); // 取得poiitem数据

                        if (poiItems != null && poiItems.size() > 0) {
                            Log.e("xzh", "POI搜索数据长度：" + poiItems.size());
                            for (int i = 0; i < poiItems.size(); i++) {
                                LatLng latLng = new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(), poiItems.get(i).getLatLonPoint().getLongitude());
                                float distance = AMapUtils.calculateLineDistance(currentLatLng, latLng);
                                poiItems.get(i).setDistance((int) distance);

                                LogUtils.e(poiItems.get(i).getCityName() + poiItems.get(i).getAdName() + poiItems.get(i).getBusinessArea() + poiItems.get(i).getDirection() + "==经纬度："
                                        + poiItems.get(i).getLatLonPoint().getLatitude() + "," + poiItems.get(i).getLatLonPoint().getLongitude() + ",距离：" + distance);

                                PoiItem poiItem = poiItems.get(i);

                                PublishAddresssBean publishAddresssBean = new PublishAddresssBean();
                                publishAddresssBean.setTitle(poiItem.getTitle());
                                // The shown address is the area name joined directly to the
                                // snippet, with no separator.
                                publishAddresssBean.setAddress(poiItem.getAdName() + poiItem.getSnippet());
                                publishAddresssBean.setDistance((int) distance);
                                publishAddresssBean.setLatitude(poiItem.getLatLonPoint().getLatitude());
                                publishAddresssBean.setLongitude(poiItem.getLatLonPoint().getLongitude());
                                mList.add(publishAddresssBean);
                            }

                            // Shows the title of the list's first row as the current place name;
                            // after an appended page this is still the row at index 0, not the new
                            // page's first row.
                            tvKeyword.setText(mList.get(0).getTitle());

                            // Only a fresh page 1 pre-checks the first row; appended pages keep
                            // the user's checks.
                            if (currentPage == 1) {
                                mList.get(0).setCheck(true);
                            }

                            commonAdapter.setData(mList);
                            commonAdapter.notifyDataSetChanged();

                            Log.e("xzh", "POI搜索数据长度：" + mList.size());
                        } else {
                            // An empty page: on page 1 the empty view appears, and on later pages
                            // load-more is closed with no more data.
                            refreshNoData();
                        }
                    }

                } else {
                    refreshNoData();
                }
            } else {
                // On failure the page number steps back (for example from 3 to 2), so the next
                // load-more asks for page 3 again; page 1 stays 1.
                refreshError();
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };

    /**
     * Ends the matching refresh or load-more indicator; on page 1 it also shows the list and
     * clears it before onPoiSearched refills it.
     */
    private void refreshSuccess() {
        if (currentPage == 1) {
            refreshLayout.finishRefresh(true);
            layMultiLayout.showContent();
            mList.clear();
            commonAdapter.notifyDataSetChanged();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * Page 1 with no results shows the empty view; a later empty page marks the end of the list.
     */
    private void refreshNoData() {
        if (currentPage == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Page 1 failures show the error view; later failures only end the load-more spinner, so the
     * rows already loaded stay.
     */
    private void refreshError() {
        if (currentPage == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        query = new PoiSearch.Query("", "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        // Results are sorted by distance, 10 per page, with the page taken from currentPage.
        query.setDistanceSort(true);
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查询页码
        query.setCityLimit(true);

        poiSearch = new PoiSearch(this, query);
        // The search radius is 300000 metres (300 km) around currentLatLng, which must be set
        // before this runs.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude), 300000));//设置周边搜索的中心点以及区域
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);// 设置数据返回的监听器
        // Asynchronous; results come back through onPoiSearchListener, which compares them against
        // this query.
        poiSearch.searchPOIAsyn();// 开始搜索
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 1 is the keyword search screen; its pick becomes the new centre, the map
            // moves there, and the list is searched again from page 1.
            if (requestCode == 1) {
                PublishAddresssBean publishAddresssBean = (PublishAddresssBean) data.getSerializableExtra("publishAddresssBean");

                currentLatLng = new LatLng(publishAddresssBean.getLatitude(), publishAddresssBean.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));

                currentPage = 1;
                doSearchQuery();
            }
        }

        // Checked whatever the result code, because the location-settings screen's result is not
        // relied on; returning from it re-runs the service and permission check.
        if (requestCode == LOCATION_SERVICCE) {
            checkLocationService();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // Map lifecycle calls are forwarded to the map view created in initView.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client before the map view is destroyed.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mapView.onDestroy();
    }

    /*******************************************************************历史地址****************************************************************************/
    private List<HistoryAddressBean.DataBean> mList2 = new ArrayList<>();
    /**
     * True during a pull-to-refresh, so httpHistoryaddr skips the full-page loader because the
     * refresh header already shows progress.
     */
    private boolean isLayoutRefresh2 = false;

    /**
     * Sets up the history tab (empty state, refresh, adapter) and requests the history at once;
     * load-more is off because the history arrives as a single list.
     */
    private void initRefresh2() {
        layMultiLayout2.setStrEmpty("暂无历史位置哦~~");
        layMultiLayout2.setIconEmptyResources(R.mipmap.view_statues_empty);
        // Tapping the empty view retries with the full-page loader, since it clears the
        // pull-to-refresh flag.
        layMultiLayout2.setmOnEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLayoutRefresh2 = false;
                httpHistoryaddr();
            }
        });

        initLayoutRefresh(refreshLayout2);

        // With load-more disabled, the empty onLoadMore below is never reached.
        refreshLayout2.setEnableLoadMore(false);
        refreshLayout2.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh2 = true;
                httpHistoryaddr();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });

        // The adapter must exist before the request, whose callback notifies it.
        initRclAdapter2();
        httpHistoryaddr();
    }

    private void initRclAdapter2() {
        rclViewLocation2.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter2 = new PublishAddressSelect2HistoryAdapter(mContext, R.layout.item_publish_address2, mList2);
        commonAdapter2.setData(mList2);
        rclViewLocation2.setAdapter(commonAdapter2);
        rclViewLocation2.setItemAnimator(null);
        commonAdapter2.setOnViewClickListener(new PublishAddressSelect2HistoryAdapter.OnViewClickListener() {

            @Override
            public void checkListener(int position) {
                // Toggles the check on one history row; as in the map tab, several rows can be
                // checked.
                mList2.get(position).setCheck(!mList2.get(position).isCheck);
                commonAdapter2.notifyItemChanged(position);
            }

            @Override
            public void defaultListener(int position) {
                // The adapter's default action sends this row's id to the server as the default
                // address.
                httpSetdefaultaddr(position);
            }
        });
    }

    /**
     * Ends the refresh, shows content, resets the refresh flag and clears mList2 so the response
     * replaces the old rows instead of being appended.
     */
    private void refreshSuccess2() {
        refreshLayout2.finishRefresh(true);
        layMultiLayout2.showContent();
        isLayoutRefresh2 = false;
        mList2.clear();
    }

    private void refreshNoData2() {
        refreshLayout2.finishRefresh(false);
        layMultiLayout2.showEmpty();
    }

    private void refreshError2() {
        refreshLayout2.finishRefresh(false);
        layMultiLayout2.showError();
    }

    /**
     * Posts to the history endpoint and fills mList2 in the callback; it runs at startup, on
     * pull-to-refresh and from the empty view.
     */
    private void httpHistoryaddr() {
        // The initial load and retries show the full-page loader; a pull-to-refresh relies on its
        // own header.
        if (!isLayoutRefresh2) {
            layMultiLayout2.showLoading();
        }
        // The request is stored in mRequest, which each request method overwrites.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/historyaddr", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<HistoryAddressBean>(true, HistoryAddressBean.class) {
            @Override
            public void doWork(HistoryAddressBean data, String code) {
                // Clears mList2 before the new rows are added.
                refreshSuccess2();
                List<HistoryAddressBean.DataBean> dataList = data.getData();
                if (dataList.size() > 0) {
                    mList2.addAll(dataList);
                    // Rows the server flags as default (is_default "1") start checked.
                    for (int i = 0; i < mList2.size(); i++) {
                        if (mList2.get(i).getIs_default().equals("1")) {
                            mList2.get(i).setCheck(true);
                        }
                    }
                } else {
                    // An empty response replaces the content state just shown with the empty view.
                    refreshNoData2();
                }

                // The first row is also checked, so with one default elsewhere two rows can start
                // checked; with no rows, nothing is checked.
                if (!mList2.isEmpty()) {
                    mList2.get(0).setCheck(true);
                }
                commonAdapter2.setData(mList2);
                commonAdapter2.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
                refreshError2();
            }
        }, true, false);
    }

    /**
     * Marks the row at positon as the server-side default; on success only the local is_default
     * flags change, and the check state stays as it is.
     */
    private void httpSetdefaultaddr(final int positon) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/setdefaultaddr", Consts.POST);
        // Sends the row's id; positon must still be a valid index into mList2 when the call is
        // made.
        mRequest.add("id", mList2.get(positon).getId());
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class) {
            @Override
            public void doWork(EmptyBean data, String code) {
                // Mirrors the single-default rule locally: every row is set to "0", then only the
                // chosen row to "1".
                for (int i = 0; i < mList2.size(); i++) {
                    mList2.get(i).setIs_default("0");
                }

                mList2.get(positon).setIs_default("1");
                commonAdapter2.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }
}

/*
 * Lets the user pick a point on a map for a need and posts it to the server. initView reads the
 * intent extras and creates the MapView. initData wires the clicks and calls initRefresh, which
 * sets up pull-to-refresh, the list adapter and the map, in that order. Each time the camera
 * settles, getMapCenterPoint moves the center marker and runs a page-1 POI search around the map
 * center, unless the move came from tapping a list item. Results fill mList, and the first item of
 * page 1 is preselected. The done button posts the selected point through httpAddneedpoint;
 * currentLatLng, currentPage and isClickMapItem are shared across these callbacks.
 */
package com.selnolin.weilide.ui.activity.kcircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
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
import com.selnolin.weilide.bean.PublishAddresssBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.publish.AddressSelect3Activity;
import com.selnolin.weilide.ui.adapter.PublishAddressSelect2Adapter;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class NeedMapMarkActivity extends BaseActivity {

    private LinearLayout llTitle;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;

    private LinearLayout llSearch;
    private TextView tvKeyword;

    private MultipleStatusView layMultiMap;
    private MapView mapView;
    private ImageView ivLocation;

    private MultipleStatusView layMultiLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rclViewLocation;

    /**
     * All four come from intent extras as strings. locLat and locLng are passed to
     * Double.parseDouble whenever the own-location marker or camera is placed, so they must be
     * present and numeric. type is compared with equals after a successful post, so it must be
     * present too.
     */
    private String need_id,type,locLat, locLng;

    private AMap aMap;
    private Marker marker;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    /**
     * The point POI searches are centered on and distances are measured from. It is overwritten by
     * the map center, by the location button and by an address returned from the search screen.
     */
    private LatLng currentLatLng;
    private Handler handler;
    private List<PublishAddresssBean> mList = new ArrayList<>();
    private PublishAddressSelect2Adapter commonAdapter;
    /**
     * Null until page 1 of a search returns items or the user taps an item. The done button
     * refuses to submit while it is null.
     */
    private PublishAddresssBean selectedPublishAddresssBean;//选中的坐标
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private PoiResult poiResult;// poi返回的结果
    /**
     * 1-based page number sent to the POI search. Page 1 replaces the list and higher pages append
     * to it.
     */
    private int currentPage = 1;
    /**
     * Set when a list tap animates the camera, so the camera-finish event that follows does not
     * start a search that would replace the list the user is choosing from.
     */
    private boolean isClickMapItem = false;//是否点击了地址列表
    /**
     * Fixed-icon marker at the passed-in location. It is kept apart from marker, which follows the
     * map center.
     */
    private Marker markerLocation;

    @Override
    public int getLayoutId() {
        return R.layout.activity_need_map_mark;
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

        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        tvKeyword = (TextView) findViewById(R.id.tv_keyword);
        layMultiMap = (MultipleStatusView) findViewById(R.id.lay_multi_map);
        mapView = (MapView) findViewById(R.id.map);
        ivLocation = (ImageView) findViewById(R.id.iv_location);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rclViewLocation = (RecyclerView) findViewById(R.id.rcl_view_location);

        type= getIntent().getStringExtra("type");
        need_id = getIntent().getStringExtra("need_id");
        locLat = getIntent().getStringExtra("locLat");
        locLng = getIntent().getStringExtra("locLng");

        changeTitle("添加标记");
        tvTitleRight.setText("完成");
        // The MapView needs its lifecycle forwarded, and onCreate must receive the saved state
        // before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // The loading view stays until a search result calls refreshSuccess, refreshNoData or
        // refreshError.
        layMultiLayout.showLoading();

        ivBack.setOnClickListener(this);
        llTitleRight.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        handler = new Handler();
        // initRefresh also builds the map and its camera listener, so the handler already exists
        // when getMapCenterPoint first uses it.
        initRefresh();
    }

    /**
     * 初始化刷新控件
     */
    private void initRefresh() {
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting here lets load-more work again after an earlier page reported no more
                // data.
                refreshLayout.setNoMoreData(false);//恢复没有更多数据的原始状态
                currentPage = 1;
                doSearchQuery();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is incremented before the search. onPoiSearched steps it back if the
                // search fails.
                currentPage++;
                doSearchQuery();
            }
        });
        initRclAdapter();
        initMap();
    }

    /**
     * 初始化列表适配器
     */
    private void initRclAdapter() {
        rclViewLocation.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new PublishAddressSelect2Adapter(mContext, R.layout.item_publish_address2, mList);
        commonAdapter.setData(mList);
        rclViewLocation.setAdapter(commonAdapter);
        rclViewLocation.setItemAnimator(null);
        commonAdapter.setOnViewClickListener(new PublishAddressSelect2Adapter.OnViewClickListener() {
            @Override
            public void checkListener(int position) {
                // Single selection: every check flag is cleared, then only the tapped item is set.
                for (PublishAddresssBean bean : mList) {
                    bean.setCheck(false);
                }
                selectedPublishAddresssBean = mList.get(position);
                tvKeyword.setText(selectedPublishAddresssBean.getTitle());
                mList.get(position).setCheck(true);
                commonAdapter.notifyDataSetChanged();
                // The flag is set before animateCamera so that the camera-finish callback sees it
                // and skips a new search.
                isClickMapItem = true;
                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(selectedPublishAddresssBean.getLatitude(), selectedPublishAddresssBean.getLongitude())));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_title_right:
                hideSoftKeyBoard();
                // Returning here keeps httpAddneedpoint from reading a null selection.
                if (selectedPublishAddresssBean == null) {
                    ToastUtil.showToast(mContext, "请选择地址");
                    return;
                }
                httpAddneedpoint();
                break;
            case R.id.iv_location:
                // The location button re-centers on the passed-in location. The target is nudged
                // 0.0001 degrees north, the same as the initial camera in initMap.
                currentLatLng = new LatLng(Double.parseDouble(locLat), Double.parseDouble(locLng));
                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(currentLatLng.latitude + 0.0001, currentLatLng.longitude)));
                break;
            case R.id.ll_search:
                Intent intent = new Intent(mContext, AddressSelect3Activity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void initMap() {
        // The map and UI settings are fetched once; later calls reuse aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setLogoPosition(2);
            mUiSettings.setZoomControlsEnabled(false);
        }

        // The previous own-location marker is removed, so repeated calls leave only one.
        if (markerLocation != null) {
            markerLocation.remove();
        }
        currentLatLng = new LatLng(Double.parseDouble(locLat), Double.parseDouble(locLng));
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ico_40)));
        markerOption.position(currentLatLng);
        markerLocation = aMap.addMarker(markerOption);

        // Places the camera at zoom 15 with no tilt or bearing. Camera-finish events after this
        // drive the POI searches through getMapCenterPoint.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(currentLatLng.latitude+0.0001, currentLatLng.longitude), 15, 0, 0)));
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {


            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LogUtils.e("滑动结束：" + getMapCenterPoint().latitude + "==" + getMapCenterPoint().longitude);
                // getMapCenterPoint moves the center marker and decides whether to search.
                getMapCenterPoint();
            }
        });

    }

    /**
     * 得到地图中心点的经纬度
     */
    public LatLng getMapCenterPoint() {
        int left = mapView.getLeft();
        int top = mapView.getTop();
        int right = mapView.getRight();
        int bottom = mapView.getBottom();
        // 获得地图中心点的屏幕坐标
        int x = (int) (mapView.getX() + (right - left) / 2);
        int y = (int) (mapView.getY() + (bottom - top) / 2);
        Projection projection = aMap.getProjection();
        // 获得中心点的经纬度坐标
        LatLng pt = projection.fromScreenLocation(new Point(x, y));
        currentLatLng = pt;
        addMarkersToMap();
        if (marker != null) {
            // Pinning the marker to the pixel keeps it at the screen center while the map pans
            // under it.
            marker.setPositionByPixels(x, y);
        }
        // For a camera move caused by a list tap, no search runs. The flag is cleared 100 ms later
        // so that later pans search again.
        if (isClickMapItem) {
            handler.removeMessages(0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickMapItem = false;
                }
            }, 100);
        } else {
            // Any other move restarts at page 1 around the new center, replacing the list.
            currentPage = 1;
            doSearchQuery();
        }
        return pt;
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap() {
        // The center marker is created lazily once and only moved afterwards.
        if (marker == null) {
            MarkerOptions markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.publish_map_mark)));
            marker = aMap.addMarker(markerOption);
        }
        marker.setPosition(currentLatLng);
    }

    /**
     * 刷新成功
     */
    private void refreshSuccess() {
        // On page 1 this ends the refresh, shows the list and empties mList so onPoiSearched can
        // refill it. Later pages only end the load-more.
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
     * 刷新无数据
     */
    private void refreshNoData() {
        // On page 1 the empty view is shown. On later pages the footer is marked as having no more
        // data, which stops further load-more.
        if (currentPage == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * 刷新错误
     */
    private void refreshError() {
        // On page 1 the error view is shown. On later pages only the load-more ends as failed, and
        // the items already in the list stay.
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

        query = new PoiSearch.Query("", "", "");
        // 按距离排序
        query.setDistanceSort(true);
        // 设置每页最多返回多少条poiitem
        query.setPageSize(10);
        // 设置查询页码
        query.setPageNum(currentPage);
        // 是否限制在当前城市
        query.setCityLimit(true);

        // A new PoiSearch is built for each call, and query is replaced, so onPoiSearched can
        // recognise results of older searches.
        poiSearch = new PoiSearch(this, query);
        //设置搜索的中心点以及半径范围
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(currentLatLng.latitude,
                currentLatLng.longitude), 300000));
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        poiSearch.searchPOIAsyn();// 异步poi查询

    }

    private PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {

        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            // rCode 1000 is a successful search. Any other code ends the refresh as an error and
            // steps a load-more page back.
            if (rCode == 1000) {
                refreshSuccess();
                // A null result or a result without a query counts as no data.
                if (result != null && result.getQuery() != null) {// 搜索poi的结果
                    // Only results for the latest query are used. A stale reply is ignored and
                    // leaves the list as refreshSuccess left it.
                    if (result.getQuery().equals(query)) {// 是否是同一条
                        poiResult = result;
                        if (currentPage == 1) {
                            mList.clear();
                            rclViewLocation.scrollToPosition(0);
                        }
                        List<PoiItem> poiItems = poiResult.getPois();// 取得当前页的poiitem数据
                        if (poiItems != null && poiItems.size() > 0) {
                            Log.e("xzh", "POI搜索数据长度：" + poiItems.size());
                            for (int i = 0; i < poiItems.size(); i++) {
                                // Straight-line distance from the search center, truncated to int,
                                // so 152.7 becomes 152.
                                LatLng tolatLng = new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(), poiItems.get(i).getLatLonPoint().getLongitude());
                                float distance = AMapUtils.calculateLineDistance(currentLatLng, tolatLng);
                                poiItems.get(i).setDistance((int) distance);
                                LogUtils.e(poiItems.get(i).getCityName() + poiItems.get(i).getAdName() + poiItems.get(i).getBusinessArea() + poiItems.get(i).getDirection() + "==经纬度：" + poiItems.get(i).getLatLonPoint().getLatitude() + "," + poiItems.get(i).getLatLonPoint().getLongitude() + ",距离：" + distance);

                                PoiItem poiItem = poiItems.get(i);
                                PublishAddresssBean publishAddresssBean = new PublishAddresssBean();
                                publishAddresssBean.setTitle(poiItem.getTitle());
                                // The address shown is the district name followed by the snippet,
                                // with no separator.
                                publishAddresssBean.setAddress(poiItem.getAdName() + poiItem.getSnippet());
                                publishAddresssBean.setDistance((int) distance);
                                publishAddresssBean.setLatitude(poiItem.getLatLonPoint().getLatitude());
                                publishAddresssBean.setLongitude(poiItem.getLatLonPoint().getLongitude());
                                mList.add(publishAddresssBean);
                            }
                            // On page 1 the first item is preselected, so the done button works
                            // without a tap.
                            if (currentPage == 1) {
                                selectedPublishAddresssBean = mList.get(0);//设置默认的坐标
                                mList.get(0).setCheck(true);
                                commonAdapter.notifyDataSetChanged();
                            }
                            // The keyword field shows the title of the list's first item after
                            // every page.
                            tvKeyword.setText(mList.get(0).getTitle());
                            commonAdapter.setData(mList);
                            commonAdapter.notifyDataSetChanged();
                            Log.e("xzh", "POI搜索数据长度：" + mList.size());
                        } else {
                            refreshNoData();
                        }

                    }
                } else {
                    refreshNoData();
                }
            } else {
                refreshError();
                // Stepping back means the next load-more retries the same page. Page 1 is never
                // decremented.
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. data is then expected to carry a serializable
        // publishAddresssBean extra.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://地址选择
                    PublishAddresssBean publishAddresssBean = (PublishAddresssBean) data.getSerializableExtra("publishAddresssBean");
                    currentLatLng = new LatLng(publishAddresssBean.getLatitude(), publishAddresssBean.getLongitude());
                    // The search below runs explicitly at page 1 around the chosen address.
                    aMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
                    currentPage = 1;
                    doSearchQuery();
                    break;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Drops the pending runnable that resets isClickMapItem, so it cannot run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    private void httpAddneedpoint() {
        // POSTs need_id and the selected point's latitude, longitude and title to the addneedpoint
        // endpoint.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/addneedpoint", Consts.POST);
        mRequest.add("need_id", need_id);
        mRequest.add("lat", selectedPublishAddresssBean.getLatitude());
        mRequest.add("lng", selectedPublishAddresssBean.getLongitude());
        mRequest.add("addrname", selectedPublishAddresssBean.getTitle());

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                ToastUtil.showToast(mContext, data.getMsg());
                // Only a caller that passed type "1" gets RESULT_OK. Otherwise the screen finishes
                // without setting a result.
                if (type.equals("1")) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }


}

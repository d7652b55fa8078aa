/*
 * Shows a need, identified by the bundle's "ID", on an AMap map. initData posts the need id
 * together with the coordinates held in Consts. On reply it clears the map, centres it on the
 * returned point, draws a circle of "Ranges" kilometres around it and places one counter marker
 * per returned list entry. Each counter marker carries its ids string as the snippet, which
 * onMarkerClick hands to getNeedList to load those people into the info panel. The "标记" title
 * button opens NeedMapMarkActivity with the last returned centre, and a RESULT_OK return reruns
 * initData to redraw everything. The MapView lifecycle is forwarded from the activity's own
 * callbacks.
 */
package com.selnolin.weilide.ui.activity.kcircle;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.NeedMapBean;
import com.selnolin.weilide.bean.NeedMapUserBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.adapter.NeedMapUserAdapter;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.view.MaxHeightRecyclerView;
import com.selnolin.weilide.view.MultipleStatusView4;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求地图
 */

public class NeedMapActivity extends BaseActivity implements
        AMap.OnMarkerClickListener {
    private ImageView ivBack;
    private TextView tvTitleRight;
    private MapView mapView;// 定义mapview地图
    private AMap aMap;// 高德的地图(AMap)
    private UiSettings mUiSettings;// 定义UI设置对象
    private MarkerOptions markerOption;
    private MaxHeightRecyclerView rvDlInfo;
    private Marker marker;
    private LinearLayout llInfo;
    private MultipleStatusView4 layMultiLayoutMark;
    private View viewDismiss;
    private CardView cardNeed;
    private Bundle bundle;
    private String need_id;
    /**
     * This is the request code for NeedMapMarkActivity, matched again in onActivityResult.
     */
    private static final int CHOOSE = 1;
    /**
     * These are the points from the last initData reply; each entry becomes one counter marker.
     */
    private List<NeedMapBean.DataBean.ListBean> mList = new ArrayList<>();
    private LatLng latlng;
    private Marker itemMarker;
    /**
     * This is the radius in kilometres from the bundle. Bundle.getInt gives 0 when the key is
     * absent, which draws a zero-radius circle.
     */
    private int ranges;
    /**
     * This is the centre from the last successful initData reply, kept as strings. It stays null
     * until that reply arrives and is forwarded to NeedMapMarkActivity.
     */
    private String locLat, locLng;
    /**
     * This holds the snippet of the last tapped marker, which is the only parameter getNeedList
     * sends.
     */
    private String ids;
    private NeedMapUserAdapter needMapUserAdapter;
    /**
     * These are the people shown in the info panel; the list is replaced on each marker tap.
     */
    private List<NeedMapUserBean.DataBean> dlMapList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_need_map;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        mapView = (MapView) findViewById(R.id.map);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        viewDismiss = findViewById(R.id.view_dismiss);
        cardNeed = (CardView) findViewById(R.id.card_need);
        layMultiLayoutMark = (MultipleStatusView4) findViewById(R.id.lay_multi_layout_mark);
        rvDlInfo = (MaxHeightRecyclerView) findViewById(R.id.rv_dl_info);

        bundle = getBundle();
        need_id = bundle.getString("ID");
        ranges = bundle.getInt("Ranges");
        changeTitle("需求地图");
        tvTitleRight.setText("标记");

        initInfoDialog();

        // MapView must receive onCreate with the saved state before getMap is used. onResume,
        // onPause and onDestroy below complete the forwarding.
        mapView.onCreate(savedInstanceState);// 保存地图当前的状态

        if (aMap == null) {// 初始化地图
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();//实例化UiSettings类
            mUiSettings.setLogoPosition(2);//设置logo位置
            mUiSettings.setZoomControlsEnabled(false); // 不显示缩放按钮
            // Marker taps are routed to onMarkerClick in this activity.
            aMap.setOnMarkerClickListener(this);
        }

        ivBack.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        viewDismiss.setOnClickListener(this);
    }

    /**
     * 需求地图弹窗
     */
    private void initInfoDialog() {
        rvDlInfo.setLayoutManager(new LinearLayoutManager(mContext));
        needMapUserAdapter = new NeedMapUserAdapter(mContext, R.layout.item_map_user, dlMapList);
        needMapUserAdapter.setData(dlMapList);
        rvDlInfo.setAdapter(needMapUserAdapter);
        rvDlInfo.setItemAnimator(null);
        needMapUserAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "2");
                // position indexes dlMapList, the list the adapter was built with.
                bundle.putString("UID", dlMapList.get(position).getId());
                startBundleActivity(OtherUserMainActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void initData() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/mappointlist", Consts.POST);
        mRequest.add("need_id", need_id);
        mRequest.add("lat", Consts.Latitude);
        mRequest.add("lng", Consts.Longitude);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<NeedMapBean>(true, NeedMapBean.class, true) {
            @Override
            public void doWork(NeedMapBean needMapBean, String code) {
                // The server sends coordinates as strings. A missing or non-numeric value makes
                // parseDouble throw here, before the map is cleared.
                locLat = needMapBean.getData().getLat();
                locLng = needMapBean.getData().getLng();
                latlng = new LatLng(Double.parseDouble(locLat), Double.parseDouble(locLng));

                mList.clear();
                mList.addAll(needMapBean.getData().getList());

                // Clearing first removes the previous circle and markers, so a reload after
                // NeedMapMarkActivity does not stack duplicates.
                aMap.clear();

                // The camera is centred on the returned point at zoom 14 with no tilt or rotation.
                changeCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(latlng, 14, 0, 0)));

                setCircle();
                // The centre marker is added without a snippet, so tapping it never starts a
                // request in getNeedList.
                addMarkersToMap(latlng, "", "");

                if (mList.size() > 0) {
                    // For each entry, ids becomes the snippet, num the label and type the style;
                    // each lat/lng string is parsed the same way as the centre.
                    for (int i = 0; i < mList.size(); i++) {
                        addItemMap(new LatLng(Double.parseDouble(mList.get(i).getLat()),
                                        Double.parseDouble(mList.get(i).getLng())),
                                mList.get(i).getIds(), mList.get(i).getNum(), mList.get(i).getType());
                    }
                }
            }

            // On failure nothing is redrawn, and the map keeps whatever it showed before.
            @Override
            public void doError(String code, String mes) {
            }
        }, true, true);
    }

    /**
     * 设置范围圆圈
     */
    private void setCircle() {
        // Example: Ranges 3 gives a radius of 3000, which AMap reads as metres, so a 3 km circle.
        // Stroke and fill share one colour at alpha 50 of 255, and strokeWidth 0 drops the
        // outline.
        CircleOptions circleOptions = new CircleOptions()
                .center(latlng)
                .radius(ranges * 1000)
                .strokeColor(Color.argb(50, 71, 150, 240))
                .fillColor(Color.argb(50, 71, 150, 240))
                .strokeWidth(0);
        aMap.addCircle(circleOptions);
    }

    /**
     * 调用moveCamera来改变可视区域
     */
    private void changeCamera(CameraUpdate update) {
        aMap.moveCamera(update);
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap(LatLng latlng, String snippet, String title) {
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ico_40)));

        // Only the snippet is logged here; the marker itself gets no snippet.
        LogUtils.e("标题为：" + snippet);

        markerOption.position(latlng);
        markerOption.draggable(true);// 设置Marker可拖动

        marker = aMap.addMarker(markerOption);
    }

    /**
     * 在地图上添加marker
     */
    private void addItemMap(LatLng latlng, String snippet, String title, String type) {
        // The inflated layout is rendered into the marker icon by fromView, so it must be fully
        // styled before the MarkerOptions are built.
        View view = ViewGroup.inflate(mContext, R.layout.map_markerview, null);
        TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
        // The title parameter carries the entry's count, so num "4" is shown as "4人".
        tvNumber.setText(title + "人");
        ImageView imgMarker = (ImageView) view.findViewById(R.id.img_marker);

        // Types "1" to "3" pick a matching label background and avatar. Any other value keeps the
        // layout's defaults, and a null type throws in the String switch.
        switch (type) {
            case "1":
                tvNumber.setBackgroundResource(R.mipmap.map_avatar_bg1);
                imgMarker.setImageResource(R.mipmap.map_avatar_head1);
                break;
            case "2":
                tvNumber.setBackgroundResource(R.mipmap.map_avatar_bg2);
                imgMarker.setImageResource(R.mipmap.map_avatar_head2);
                break;
            case "3":
                tvNumber.setBackgroundResource(R.mipmap.map_avatar_bg3);
                imgMarker.setImageResource(R.mipmap.map_avatar_head3);
                break;
        }

        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(view));

        markerOption.position(latlng);
        // The snippet holds the entry's ids, which onMarkerClick reads back.
        markerOption.snippet(snippet);// 设置区分
        markerOption.draggable(true);// 设置Marker可拖动

        itemMarker = aMap.addMarker(markerOption);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_right:
                // locLat and locLng are still null here if the first initData reply has not
                // arrived.
                Intent intent = new Intent(mContext, NeedMapMarkActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("need_id", need_id);
                intent.putExtra("locLat", locLat);
                intent.putExtra("locLng", locLng);
                startActivityForResult(intent, CHOOSE);
                break;
            case R.id.view_dismiss:
                // This only hides the panel; dlMapList keeps its rows until the next marker tap
                // replaces them.
                llInfo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 监听点击事件
     */
    @Override
    public boolean onMarkerClick(Marker mark) {
        LogUtils.e("Mark点击：" + mark.getSnippet());
        ids = mark.getSnippet();
        getNeedList();
        // Returning true marks the tap as handled, so AMap skips its default marker behaviour.
        return true;
    }

    /**
     * 需求下的人
     */
    private void getNeedList() {
        // A request is sent only for markers with a non-empty snippet. The panel is shown in its
        // loading state before the reply arrives.
        if (!TextUtils.isEmpty(ids)) {
            llInfo.setVisibility(View.VISIBLE);
            layMultiLayoutMark.showLoading();
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/mapshowpoint", Consts.POST);
            mRequest.add("ids", ids);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<NeedMapUserBean>(true, NeedMapUserBean.class) {
                @Override
                public void doWork(NeedMapUserBean needMapBean, String code) {
                    layMultiLayoutMark.showContent();
                    // The previous marker's people are dropped so the panel shows only the tapped
                    // point.
                    dlMapList.clear();
                    dlMapList.addAll(needMapBean.getData());
                    needMapUserAdapter.setData(dlMapList);
                    needMapUserAdapter.notifyDataSetChanged();

                    // An empty reply switches the panel to its empty view after the content view
                    // was shown.
                    if (dlMapList.size() == 0) {
                        layMultiLayoutMark.showEmpty();
                    }
                }

                @Override
                public void doError(String code, String mes) {
                    // Failures show the panel's error view; the old rows stay in dlMapList.
                    layMultiLayoutMark.showError();
                }
            }, true, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each activity lifecycle step to keep its rendering in step with the
        // screen.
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map reloads only on a RESULT_OK return with request code CHOOSE; cancelling
        // NeedMapMarkActivity leaves the map as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE:
                    initData();
                    break;
            }
        }
    }
}

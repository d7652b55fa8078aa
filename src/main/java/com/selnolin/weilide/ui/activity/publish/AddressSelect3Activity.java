/*
 * Runs a paged AMap POI keyword search as the user types, shows the hits in a refreshable list,
 * and returns the tapped hit to the caller. A text change or a pull-to-refresh resets currentPage
 * to 1 and calls doSearchQuery, and load-more increments it first. doSearchQuery fires an
 * asynchronous search whose callback turns each PoiItem into a PublishAddresssBean in mList. The
 * three refresh helpers read the shared currentPage to decide whether to close a first-page
 * refresh or a load-more. Tapping a row finishes with RESULT_OK and that bean under the
 * "publishAddresssBean" extra.
 */
package com.selnolin.weilide.ui.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.PublishAddresssBean;
import com.selnolin.weilide.ui.adapter.PublishAddressSelect3Adapter;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressSelect3Activity extends BaseActivity {

    private static final String TAG = "AddressSelect3Activity";
    // 声明高德地图检索对象
    private PoiSearch             poiSearch;
    // 声明高德地图检索参数对象
    private PoiSearch.Query   query;
    /**
     * Only written in the callback, and only after the returned query has passed the equality
     * check.
     */
    private PoiResult poiResult;

    private LinearLayout llTitle;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private LinearLayout llSearch;
    private EditText etKeyword;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclView;

    /**
     * Backing list shared with the adapter. Text changes and page-1 results clear it, every page
     * appends to it, and the item-click handler indexes it directly, so its order must match the
     * adapter positions.
     */
    private List<PublishAddresssBean> mList = new ArrayList<>();
    private PublishAddressSelect3Adapter commonAdapter;
    /**
     * 1-based page number sent with each query. The refresh helpers compare it with 1 to tell a
     * reload from a load-more, and refreshError steps it back when a later page fails.
     */
    private int currentPage = 1;
    /**
     * Trimmed text from the search box, or an empty string once the box is cleared.
     */
    private String keyWord = "";
    String city = "";

    private PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        //poi返回的结果
        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            // Only rCode 1000 leads to reading the result. Every other code, including the
            // separately listed 27 and 32, ends in refreshError.
            if(rCode == 1000){
                if (result != null && result.getQuery() != null) {
                    // Each keystroke starts a new search and replaces query, so a response whose
                    // query does not equal the current one is ignored and leaves the list
                    // unchanged.
                    if (result.getQuery().equals(query)) {
                        // This runs once the result matches the current query. On page 1 it clears
                        // mList, so page 1 replaces the list and later pages append to it.
                        refreshSuccess();

                        poiResult = result;

                        List<PoiItem> poiItems = poiResult.getPois();

                        if (poiItems != null && poiItems.size() > 0) {
                            Log.e("xzh", "POI搜索数据长度：" + poiItems.size());

                            for (int i = 0; i < poiItems.size(); i++) {
                                PoiItem poiItem = poiItems.get(i);

                                PublishAddresssBean publishAddresssBean = new PublishAddresssBean();

                                publishAddresssBean.setTitle(poiItem.getTitle());
                                // The district name and the snippet are joined directly, with no
                                // separator between them.
                                publishAddresssBean.setAddress(poiItem.getAdName()+poiItem.getSnippet());
                                publishAddresssBean.setLatitude(poiItem.getLatLonPoint().getLatitude());
                                publishAddresssBean.setLongitude(poiItem.getLatLonPoint().getLongitude());

                                mList.add(publishAddresssBean);
                            }
                            // The adapter is handed the whole list, earlier pages included, before
                            // it redraws.
                            commonAdapter.setData(mList);
                            commonAdapter.notifyDataSetChanged();
                            Log.e("xzh", "POI搜索数据长度：" + mList.size());
                        } else {
                            // An empty first page shows the empty view. An empty later page marks
                            // no more data, so further load-more is stopped.
                            refreshNoData();
                        }
                    }
                }else{
                    // A null result or a result without a query counts as no data rather than as
                    // an error.
                    refreshNoData();
                }
            }else if (rCode == 27) {
                refreshError();
            } else if (rCode == 32) {
                refreshError();
            } else {
                refreshError();
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_address_select3;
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
        etKeyword = (EditText) findViewById(R.id.et_keyword);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);

        // Passed as the city of every query. It is null if the caller set no "city" extra.
        city = getIntent().getStringExtra("city");

        changeTitle("搜索位置");

        // Every change that leaves text in the box clears the list and starts a page-1 search, so
        // typing three letters fires three searches. Clearing the box only empties the list and
        // does not search.
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    mList.clear();
                    commonAdapter.notifyDataSetChanged();
                    keyWord = s.toString().trim();
                    // Re-enables load-more in case the previous keyword had run out of pages.
                    refreshLayout.setNoMoreData(false);
                    currentPage = 1;
                    doSearchQuery();
                } else {
                    keyWord = "";
                    mList.clear();
                    commonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        llTitleRight.setOnClickListener(this);

        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("未搜索到结果~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty); // 没有数据时展示
        layMultiLayout.showContent();

        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.setNoMoreData(false);
                currentPage = 1;
                doSearchQuery();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number rises before the request is sent. If that page fails,
                // refreshError takes it back down.
                currentPage++;
                doSearchQuery();
            }
        });

        initRclAdapter();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));

        // This adapter is the one that the text watcher and the search callback update.
        commonAdapter = new PublishAddressSelect3Adapter(mContext, R.layout.item_publish_address2, mList);
        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);
        // Without an item animator, full notifyDataSetChanged calls redraw with no change
        // animations.
        rclView.setItemAnimator(null);

        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                // position indexes mList directly, and the bean is cast to Serializable so it can
                // travel as an intent extra.
                intent.putExtra("publishAddresssBean", (Serializable) mList.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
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
                // The right title area only hides the keyboard and leaves the screen open.
                hideSoftKeyBoard();
                break;
        }
    }

    /**
     * Runs before the new items are added and closes whichever spinner matches the page: the
     * refresh spinner for page 1, the load-more spinner for later pages.
     */
    private void refreshSuccess() {
        if (currentPage == 1) {
            refreshLayout.finishRefresh(true);
            layMultiLayout.showContent();
            mList.clear();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    private void refreshNoData() {
        if (currentPage == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * On a later page, currentPage is stepped back so the next load-more asks for the same page
     * again. For example, a failed page 3 resets it to 2, and the next pull requests 3 again.
     */
    private void refreshError() {
        if (currentPage == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            currentPage--;
            refreshLayout.finishLoadMore(false);
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        Log.e(TAG, "doSearchQuery: " + city);

        // A new Query and a new PoiSearch are built on every call, with an empty type, and query
        // always refers to the newest request for the callback's check.
        query = new PoiSearch.Query(keyWord, "", city);
        query.setDistanceSort(true);
        query.setPageSize(10);//每页显示数量
        query.setPageNum(currentPage);
        // Results are sorted by distance, 10 to a page, and setCityLimit(false) lets them come
        // from outside the given city.
        query.setCityLimit(false);

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        poiSearch.searchPOIAsyn();
    }
}

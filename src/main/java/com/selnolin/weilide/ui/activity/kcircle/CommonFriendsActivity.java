/*
 * Lists the common friends the server returns for the user id passed in the "uid" intent extra, as
 * a letter-indexed list that can be searched by name. httpAdressbook posts that id and stores the
 * whole reply in tongxunluBeanListAll. It then copies the entries that match the current keyword
 * into tongxunluBeanList, the list the adapter displays. The search watcher rebuilds
 * tongxunluBeanList from the full list on every edit without contacting the server, while
 * pull-to-refresh fetches again and reapplies the keyword. Tapping an entry opens that user's
 * profile page.
 */
package com.selnolin.weilide.ui.activity.kcircle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.BookBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.adapter.CommonFriendsAdapter;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

/**
 * 共同好友
 */

public class CommonFriendsActivity extends BaseActivity {
    private LinearLayout llTitle;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private MultipleStatusView layMultiLayout;
    private LinearLayout llSearch;
    private EditText etSearch;
    private ImageView ivClear;
    private SmartRefreshLayout refreshLayout;
    private IndexableLayout indexableLayout;
    private List<BookBean.DataBean> tongxunluBeanListAll = new ArrayList<>();// 初始通讯录好友列表
    /**
     * This is the list given to setDatas, and item clicks index into it, so it has to match what
     * the list is showing.
     */
    private List<BookBean.DataBean> tongxunluBeanList = new ArrayList<>();// 通讯录匹配后的好友列表
    /**
     * keyword is null until the field is first edited. TextUtils.isEmpty treats null and "" alike,
     * both meaning no filter.
     */
    private String keyword, uid;
    private CommonFriendsAdapter commonFriendsAdapter;
    /**
     * This is set true by pull-to-refresh so that httpAdressbook skips the full-screen loading
     * view. Only doError resets it.
     */
    private boolean isLayoutRefresh = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_friends;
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
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);

        changeTitle("共同好友");

        // uid is the only parameter httpAdressbook sends.
        uid = getIntent().getStringExtra("uid");

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // This runs on every edit, including the setText from the clear button. It relies
                // on commonFriendsAdapter having been created in initIndexCityAdapter.
                keyword = charSequence.toString();
                ivClear.setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);

                tongxunluBeanList.clear();
                if (!TextUtils.isEmpty(keyword)) {
                    for (BookBean.DataBean bookBean : tongxunluBeanListAll) {
                        // This is a plain case-sensitive substring test: keyword "李" keeps both
                        // "小李" and "李明", but keyword "li" does not match "Li".
                        if (bookBean.getName().contains(keyword))
                            tongxunluBeanList.add(bookBean);
                    }
                } else {
                    tongxunluBeanList.addAll(tongxunluBeanListAll);
                }

                commonFriendsAdapter.changeText(keyword);
                commonFriendsAdapter.notifyDataSetChanged();

                // When nothing matches, the whole index list is hidden rather than showing the
                // empty-state view.
                if (tongxunluBeanList.size() > 0)
                    indexableLayout.setVisibility(View.VISIBLE);
                else
                    indexableLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        ivClear.setOnClickListener(this);

        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无好友哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        initLayoutRefresh(refreshLayout);
        // Only pull-to-refresh is enabled: the request sends no paging parameters, so onLoadMore
        // has nothing to fetch.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                httpAdressbook();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });

        // 设置数据
        initIndexCityAdapter();

        // This is the initial load. The adapter is created just before it so that doWork can hand
        // it the data.
        httpAdressbook();
    }

    /**
     * 设置好友索引列表适配器
     */
    private void initIndexCityAdapter() {
        // 设置适配器
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));

        // The TinyPinyin converter is set up with its Chinese city lexicon before the adapter is
        // attached to the indexable layout.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));

        indexableLayout.setCompareMode(0);
        indexableLayout.showAllLetter(false);
        commonFriendsAdapter = new CommonFriendsAdapter(this);
        indexableLayout.setAdapter(commonFriendsAdapter);
        indexableLayout.setOverlayStyle_Center();
        indexableLayout.setmIndexBarLayoutParams(30, 53);

        // 设置点击监听
        commonFriendsAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<BookBean.DataBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, BookBean.DataBean entity) {
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "2");
                // The id is read from the filtered list, not tongxunluBeanListAll, so the position
                // refers to the entries the search currently keeps.
                bundle.putString("UID", tongxunluBeanList.get(originalPosition).getId());
                startBundleActivity(OtherUserMainActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                // Clearing the field fires onTextChanged, which restores the full list and hides
                // this button again.
                keyword = "";
                etSearch.setText(keyword);
                break;
        }
    }

    /**
     * 获取共同好友列表
     */
    private void httpAdressbook() {
        // The full-screen loading view appears only for loads not started by pull-to-refresh.
        if (!isLayoutRefresh) layMultiLayout.showLoading();
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/commonfriendlist", Consts.POST);
        mRequest.add("uid", uid);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<BookBean>(true, BookBean.class, true) {
            @Override
            public void doWork(BookBean book, String code) {
                refreshLayout.finishRefresh();
                layMultiLayout.showContent();

                // Both lists are rebuilt from scratch, so a refresh never duplicates entries. An
                // active search survives because the keyword is reapplied.
                tongxunluBeanListAll.clear();
                tongxunluBeanList.clear();
                tongxunluBeanListAll.addAll(book.getData());
                for (BookBean.DataBean bookBean : tongxunluBeanListAll) {
                    if (TextUtils.isEmpty(keyword) || bookBean.getName().contains(keyword))
                        tongxunluBeanList.add(bookBean);
                }
                commonFriendsAdapter.setDatas(tongxunluBeanList);
                commonFriendsAdapter.notifyDataSetChanged();
                indexableLayout.setVisibility(tongxunluBeanList.size() > 0 ? View.VISIBLE : View.GONE);
                // The empty state follows the full list, not the filtered one. A search with no
                // hits only hides the list, while an empty reply shows "暂无好友哦~~".
                if (tongxunluBeanListAll.size() <= 0) {
                    layMultiLayout.showEmpty();
                }
            }

            @Override
            public void doError(String code, String mes) {
                layMultiLayout.showError();
                // This resets the flag so the next load shows the loading view again; the success
                // path leaves the flag unchanged.
                isLayoutRefresh = false;
                refreshLayout.finishRefresh();
            }
        }, true, false);
    }
}

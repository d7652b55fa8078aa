/*
 * Lets the user pick one member of a group as its new leader and submit the choice. The member
 * list arrives whole through the intent and is copied into a full list and a filtered list; the
 * adapter shows the filtered one. Each change in the search box rebuilds the filtered list from
 * the full one. Tapping a row makes it the only checked entry and stores its id in leader_id. The
 * title-bar confirm button requires that id before changeMaster posts it with group_id; on success
 * an event is broadcast and the screen closes.
 */
package com.selnolin.weilide.ui.activity.message;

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
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.DiscussionMembersBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.ChooseLeaderAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

/**
 * @Description: 选择新组长
 */
public class ChooseLeaderActivity extends BaseActivity {

    private ImageView ivBack;
    private LinearLayout llTitleRight;
    private TextView tvTitleRight;
    private LinearLayout llSearch;
    private EditText etSearch;
    private ImageView ivClear;
    private IndexableLayout indexableLayout;
    private SmartRefreshLayout refreshLayout;

    /**
     * Complete member list from the intent. It is never filtered and is the source every search
     * rebuilds from.
     */
    private List<DiscussionMembersBean.DataBean.ListBean> tongxunluBeanListAll = new ArrayList<>();
    /**
     * Visible subset handed to the adapter through setDatas. It is emptied and refilled in place
     * on each text change, so the adapter keeps the same list object.
     */
    private List<DiscussionMembersBean.DataBean.ListBean> tongxunluBeanList = new ArrayList<>();
    private DiscussionMembersBean.DataBean discussionMembersBean;

    private ChooseLeaderAdapter chooseLeaderAdapter;

    private String keyword;
    private String group_id = "";
    /**
     * Id of the selected member. It stays empty until a row is tapped, and the confirm button
     * refuses to submit while it is empty.
     */
    private String leader_id = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_tongxunlu;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        // There is no paging on this screen: the whole list comes from the intent, so
        // pull-to-refresh and load-more are both turned off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        group_id = getIntent().getStringExtra("Group_ID");

        tongxunluBeanListAll.clear();
        tongxunluBeanList.clear();
        // The caller must put DiscussionMembersList in the intent as a serializable ArrayList.
        // addAll throws a NullPointerException if the extra is missing.
        tongxunluBeanListAll.addAll((ArrayList<DiscussionMembersBean.DataBean.ListBean>) getIntent().getSerializableExtra("DiscussionMembersList"));
        tongxunluBeanList.addAll(tongxunluBeanListAll);

        changeTitle("选择新组长");
        llTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("确定");

        // The adapter is created inside initIndexCityAdapter, so this call has to come before
        // setDatas below.
        initIndexCityAdapter();
        chooseLeaderAdapter.setDatas(tongxunluBeanList);

        chooseLeaderAdapter.notifyDataSetChanged();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                keyword = charSequence.toString();
                ivClear.setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);

                // The filtered list is rebuilt from scratch on each change. A non-empty keyword
                // keeps members whose nick name contains it as a case-sensitive substring, so "an"
                // matches "Dan" but not "DAN". An empty keyword restores every member.
                tongxunluBeanList.clear();

                if (!TextUtils.isEmpty(keyword)) {
                    for (DiscussionMembersBean.DataBean.ListBean bean : tongxunluBeanListAll) {
                        if (bean.getNick_name().contains(keyword)) {
                            tongxunluBeanList.add(bean);
                        }
                    }
                } else {
                    tongxunluBeanList.addAll(tongxunluBeanListAll);
                }

                chooseLeaderAdapter.changeText(keyword);
                chooseLeaderAdapter.notifyDataSetChanged();

                // The indexed list is hidden entirely when nothing matches.
                if (tongxunluBeanList.size() > 0) {
                    indexableLayout.setVisibility(View.VISIBLE);
                } else {
                    indexableLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivBack.setOnClickListener(this);
        llTitleRight.setOnClickListener(this);
        ivClear.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * 初始化成员列表
     */
    private void initIndexCityAdapter() {
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));

        // Configures the pinyin converter, with a city-name dictionary added, before the adapter
        // is attached to the indexable layout.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));

        indexableLayout.setCompareMode(0);
        indexableLayout.showAllLetter(false);

        chooseLeaderAdapter = new ChooseLeaderAdapter(this);
        indexableLayout.setAdapter(chooseLeaderAdapter);
        indexableLayout.setOverlayStyle_Center();

        indexableLayout.setmIndexBarLayoutParams(30, 53);

        chooseLeaderAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<DiscussionMembersBean.DataBean.ListBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, DiscussionMembersBean.DataBean.ListBean entity) {
                // Single selection: every row in the filtered list is unchecked, then only the
                // tapped one is checked. originalPosition is used as an index into
                // tongxunluBeanList, the list given to the adapter.
                for (DiscussionMembersBean.DataBean.ListBean bean : tongxunluBeanList) {
                    bean.setCheck(false);
                }

                tongxunluBeanList.get(originalPosition).setCheck(true);
                leader_id = tongxunluBeanList.get(originalPosition).getId();
                chooseLeaderAdapter.notifyDataSetChanged();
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
                // leader_id is still empty when no row has been tapped, so only a hint is shown.
                if (TextUtils.isEmpty(leader_id)) {
                    showToast("请选择新组长");
                } else {
                    changeMaster();
                }
                break;
            case R.id.iv_clear:
                // Setting empty text fires onTextChanged, which restores the full list and hides
                // this clear icon.
                keyword = "";
                etSearch.setText(keyword);
                break;
        }
    }

    /**
     * 更换组长接口
     */
    private void changeMaster() {
        // POSTs the chosen member as uid, together with the group_id taken from the intent.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/changemaster", Consts.POST);

        mRequest.add("uid", leader_id);
        mRequest.add("group_id", group_id);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class) {
            @Override
            public void doWork(EmptyBean data, String code) {
                // Broadcasts event code 42 through EventBusUtil, then closes. On failure the
                // screen stays open with the selection kept.
                EventBusUtil.sendEvent(new Event<>(42));
                finish();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }
}

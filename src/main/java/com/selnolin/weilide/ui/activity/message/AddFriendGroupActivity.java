/*
 * Lets the user pick people from one of two indexed lists, the address book or chat-room friends,
 * and add them to the group whose id arrives in the launch bundle. Both lists are fetched by POST
 * at start-up, sending group_id and need_id. Each response fills a full list and a shown list, and
 * the shown list is what goes to that tab's adapter. Typing filters the active tab's shown list
 * from its full list, and item clicks toggle check flags and rebuild selectBeanList. Pressing 完成
 * posts the comma-joined ids, then sends event 40 and closes the screen on success.
 */
package com.selnolin.weilide.ui.activity.message;

import android.graphics.Typeface;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.BookBean;
import com.selnolin.weilide.bean.DiscussionGroupBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.TongXunLuAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

//添加组成员
public class AddFriendGroupActivity extends BaseActivity {
    private ImageView ivBack;
    private LinearLayout llTitleRight;
    private TextView tvTitleRight;
    private RadioGroup rgGroup;
    private RadioButton rb1,rb2;
    private EditText etSearch;
    private ImageView ivClear;
    private LinearLayout llTongxunlu;//通讯录
    private MultipleStatusView layMultiLayout;
    private SmartRefreshLayout refreshLayout;
    private IndexableLayout indexableLayout; //通讯录列表
    private LinearLayout llGroup; //群
    private MultipleStatusView layMultiLayoutGroup;
    private SmartRefreshLayout refreshLayoutGroup;
    private IndexableLayout indexableLayoutGroup;
    private TongXunLuAdapter tongXunLuAdapter;
    private TongXunLuAdapter groupAdapter;
    private List<BookBean.DataBean> tongxunluBeanListAll = new ArrayList<>(); //通讯录的全部好友
    private List<BookBean.DataBean> tongxunluBeanList = new ArrayList<>(); //通讯录的搜索的好友
    private List<BookBean.DataBean> groupBeanListAll = new ArrayList<>(); //群的全部好友
    private List<BookBean.DataBean> groupBeanList = new ArrayList<>(); //群的搜索的好友
    private List<BookBean.DataBean> selectBeanList = new ArrayList<>(); //选中的好友

    /**
     * Current search text, kept equal to etSearch by the text watcher and reset to "" on a tab
     * switch or clear click.
     */
    private String keyword;
    /**
     * Comma-joined ids of the selection, built in onClick just before the add request, e.g. ids 5
     * and 9 give "5,9".
     */
    private String limitIdString;
    /**
     * Built the same way as limitIdString from the names, e.g. "张三,李四", and cleared on every tab
     * switch.
     */
    private String limitName; //选中的好友名称
    /**
     * Active tab: 1 for the address book, 3 for chat-room friends; the search watcher treats any
     * value other than 1 as the chat-room tab.
     */
    private int type = 1;
    private String group_id = "";
    private String gname = "";
    private Bundle bundle;
    /**
     * While true, a fetch skips the full-screen loading view so only the pull-to-refresh header
     * shows. Each flag is set on pull and reset only in doError, so after a successful pull later
     * fetches also skip the loading view.
     */
    private boolean isLayoutRefresh = false,isLayoutRefreshGroup = false;
    /**
     * Defaults to "" when the bundle has no "ID" key, and is sent with both list requests.
     */
    private String need_id = "";           //群已存在的好友

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_friend_group;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        llTongxunlu = (LinearLayout) findViewById(R.id.ll_tongxunlu);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        llGroup = (LinearLayout) findViewById(R.id.ll_group);
        layMultiLayoutGroup = (MultipleStatusView) findViewById(R.id.lay_multi_layout_group);
        refreshLayoutGroup = (SmartRefreshLayout) findViewById(R.id.refreshLayout_group);
        indexableLayoutGroup = (IndexableLayout) findViewById(R.id.indexableLayout_group);

        // getBundle() is dereferenced at once, so the activity must be started with extras;
        // Bundle.getString returns null for group_id and gname if their keys are absent.
        bundle = getBundle();
        group_id = bundle.getString("Group_id");
        gname = bundle.getString("Gname");
        need_id = bundle.getString("ID","");

        changeTitle("选择联系人");
        tvTitleRight.setText("完成");

        // A tab switch clears the selection and unchecks every item of the tab being entered, so
        // selectBeanList only ever holds items from one tab. type is assigned before
        // etSearch.setText so the watcher that setText fires filters the newly shown tab. It also
        // restores that tab's full list.
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        type = 1;
                        llTongxunlu.setVisibility(View.VISIBLE);
                        llGroup.setVisibility(View.GONE);
                        selectBeanList.clear();
                        for (int i = 0; i < tongxunluBeanListAll.size(); i++) {
                            tongxunluBeanListAll.get(i).setChecked(false);
                        }
                        tongXunLuAdapter.notifyDataSetChanged();
                        limitName = "";
                        limitIdString = "";
                        rb1.setTextSize(17);
                        rb1.setTypeface(Typeface.DEFAULT_BOLD);
                        rb2.setTextSize(15);
                        rb2.setTypeface(Typeface.DEFAULT);
                        keyword = "";
                        etSearch.setText(keyword);
                        break;
                    case R.id.rb_2:
                        type = 3;
                        llTongxunlu.setVisibility(View.GONE);
                        llGroup.setVisibility(View.VISIBLE);
                        selectBeanList.clear();
                        for (int i = 0; i < groupBeanListAll.size(); i++) {
                            groupBeanListAll.get(i).setChecked(false);
                        }
                        groupAdapter.notifyDataSetChanged();
                        limitName = "";
                        limitIdString = "";
                        rb1.setTextSize(15);
                        rb1.setTypeface(Typeface.DEFAULT);
                        rb2.setTextSize(17);
                        rb2.setTypeface(Typeface.DEFAULT_BOLD);
                        keyword = "";
                        etSearch.setText(keyword);
                        break;
                }
            }
        });

        //搜索
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Filtering is a case-sensitive substring test on the name, e.g. keyword "张" keeps
                // "张三" and "小张". An empty keyword copies the whole full list back. The list
                // rebuilt here is the same list object given to setDatas after each fetch.
                keyword = charSequence.toString();
                ivClear.setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);
                if (type == 1) {
                    tongxunluBeanList.clear();
                    if (!TextUtils.isEmpty(keyword)) {
                        for (BookBean.DataBean dataBean : tongxunluBeanListAll) {
                            if (dataBean.getName().contains(keyword))
                                tongxunluBeanList.add(dataBean);
                        }
                    }else {
                        tongxunluBeanList.addAll(tongxunluBeanListAll);
                    }
                    tongXunLuAdapter.changeText(keyword);
                    tongXunLuAdapter.notifyDataSetChanged();
                    // When nothing matches, the list view is hidden outright rather than switching
                    // the status view to its empty state.
                    if (tongxunluBeanList.size() > 0) {
                        indexableLayout.setVisibility(View.VISIBLE);
                    } else {
                        indexableLayout.setVisibility(View.GONE);
                    }
                }else {
                    groupBeanList.clear();
                    if (!TextUtils.isEmpty(keyword)) {
                        for (BookBean.DataBean dataBean : groupBeanListAll) {
                            if (dataBean.getName().contains(keyword))
                                groupBeanList.add(dataBean);
                        }
                    }else {
                        groupBeanList.addAll(groupBeanListAll);
                    }
                    groupAdapter.changeText(keyword);
                    groupAdapter.notifyDataSetChanged();
                    if (groupBeanList.size() > 0) {
                        indexableLayoutGroup.setVisibility(View.VISIBLE);
                    } else {
                        indexableLayoutGroup.setVisibility(View.GONE);
                    }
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
        // Both tabs are set up and fetched at once, so their requests run side by side whichever
        // tab is showing.
        initRefresh();
        initRefreshGroup();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无好友哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        // Load-more is switched off because each endpoint returns its whole list in one response;
        // a pull only repeats the fetch.
        initLayoutRefresh(refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLayoutRefresh = true;
                httpAdressbook();
            }
        });

        // The adapter is created before the request is sent because doWork hands the response
        // straight to tongXunLuAdapter.
        initIndexCityAdapter();
        httpAdressbook(); //获取通讯录
    }

    private void initRefreshGroup() {
        layMultiLayoutGroup.setStrEmpty("暂无聊天室好友哦~~");
        layMultiLayoutGroup.setIconEmptyResources(R.mipmap.view_statues_empty);

        initLayoutRefresh(refreshLayoutGroup);
        refreshLayoutGroup.setEnableLoadMore(false);
        refreshLayoutGroup.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLayoutRefreshGroup = true;
                httpGropList();
            }
        });

        initIndexGroupAdapter();
        httpGropList(); //获取聊天室列表
    }

    /**
     * 通讯录索引列表
     */
    private void initIndexCityAdapter() {
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        // Configures the global TinyPinyin converter with its Chinese city lexicon for the index
        // letters; initIndexGroupAdapter repeats the same call.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));
        indexableLayout.setCompareMode(0);
        indexableLayout.showAllLetter(false);

        tongXunLuAdapter = new TongXunLuAdapter(this, 1);
        indexableLayout.setAdapter(tongXunLuAdapter);
        indexableLayout.setOverlayStyle_Center();
        indexableLayout.setmIndexBarLayoutParams(30, 53);
        tongXunLuAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<BookBean.DataBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, BookBean.DataBean entity) {
                // originalPosition indexes the possibly filtered tongxunluBeanList. That list
                // holds the same objects as the full list, so the flag set here is seen by the
                // scan below. The scan runs over the full list, so items hidden by the current
                // filter stay selected. For example, check A, search "B" and check B:
                // selectBeanList becomes [A, B] in full-list order.
                tongxunluBeanList.get(originalPosition).setChecked(!tongxunluBeanList.get(originalPosition).isChecked());
                selectBeanList.clear();
                for (BookBean.DataBean tongxunluBean : tongxunluBeanListAll) {
                    if (tongxunluBean.isChecked())
                        selectBeanList.add(tongxunluBean);
                }
                tongXunLuAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 聊天室好友索引列表
     */
    private void initIndexGroupAdapter() {
        indexableLayoutGroup.setLayoutManager(new LinearLayoutManager(this));
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));
        indexableLayoutGroup.setCompareMode(0);
        indexableLayoutGroup.showAllLetter(false);

        // Same setup as the address-book list, but the adapter is built with 3 and bound to the
        // chat-room lists.
        groupAdapter = new TongXunLuAdapter(this, 3);
        indexableLayoutGroup.setAdapter(groupAdapter);
        indexableLayoutGroup.setOverlayStyle_Center();
        indexableLayoutGroup.setmIndexBarLayoutParams(30, 53);
        groupAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<BookBean.DataBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, BookBean.DataBean entity) {
                // Same rule as the contacts list. originalPosition indexes groupBeanList, and the
                // selection is rebuilt from the whole full list on every click.
                groupBeanList.get(originalPosition).setChecked(!groupBeanList.get(originalPosition).isChecked());
                selectBeanList.clear();
                for (BookBean.DataBean tongxunluBean : groupBeanListAll) {
                    if (tongxunluBean.isChecked())
                        selectBeanList.add(tongxunluBean);
                }
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:            //返回
                finish();
                break;
            // Setting empty text fires the watcher, which hides the clear icon and restores the
            // active tab's full list.
            case R.id.iv_clear:
                keyword = "";
                etSearch.setText(keyword);
                break;
            case R.id.ll_title_right:      //添加好友
                // Checks are tracked only on the item objects and recomputed into selectBeanList
                // on every click, so an emptied selection leaves this list empty.
                if (selectBeanList.size() > 0) {  //选中人一下反选消除了   所以这里判断selectBeanList 有没有值即可
                    StringBuffer stringBuffer = new StringBuffer();
                    StringBuffer stringBufferId = new StringBuffer();
                    for (BookBean.DataBean dataBean : selectBeanList) {
                        stringBuffer.append(dataBean.getName()).append(",");
                        stringBufferId.append(dataBean.getId()).append(",");
                    }
                    // The buffers always end with a comma here because the list is non-empty. For
                    // example, names 张三 and 李四 give "张三,李四," and become "张三,李四".
                    limitName = stringBuffer.substring(0, stringBuffer.length() - 1);
                    limitIdString = stringBufferId.substring(0, stringBufferId.length() - 1);
                    httpGroupAddUser(limitIdString, group_id);
                } else {
                    showToast("请选择好友");
                }
                break;
        }
    }

    /**
     * 获取通讯录
     */
    private void httpAdressbook() {
        // The first load shows the loading view; a pull-triggered load relies on the refresh
        // header instead.
        if (!isLayoutRefresh)
            layMultiLayout.showLoading();
        // mRequest is a shared field. Each fetch builds it and passes the reference to CallServer
        // before returning, so the back-to-back calls in initData each enqueue their own request.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/adressbook", Consts.POST);
        mRequest.add("group_id", group_id);
        mRequest.add("need_id", need_id); //群已存在的好友

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<BookBean>(true, BookBean.class, true) {

            @Override
            public void doWork(BookBean data, String code) {
                // The refresh header is closed and content shown first, then switched to the empty
                // view below if the response has no rows.
                refreshLayout.finishRefresh();
                layMultiLayout.showContent();

                // Both lists are replaced with fresh objects from the response, so earlier check
                // flags do not carry over. The shown list is reset to the whole response
                // regardless of the text left in the search box.
                tongxunluBeanListAll.clear();
                tongxunluBeanList.clear();
                tongxunluBeanListAll.addAll(data.getData());
                tongxunluBeanList.addAll(tongxunluBeanListAll);
                tongXunLuAdapter.setDatas(tongxunluBeanList);
                tongXunLuAdapter.notifyDataSetChanged();
                if (tongxunluBeanList.size() == 0) {
                    layMultiLayout.showEmpty();
                }
            }

            @Override
            public void doError(String code, String message) {
                // Resetting the flag makes the next fetch, pull-triggered or not, show the loading
                // view again.
                layMultiLayout.showError();
                isLayoutRefresh = false;
                refreshLayout.finishRefresh();
            }
        }, true, false);
    }

    /**
     * 获取聊天室列表
     */
    private void httpGropList() {
        // Same flow as httpAdressbook for the chat-room tab: same parameters, a different
        // endpoint, and results kept in groupBeanListAll and groupBeanList.
        if (!isLayoutRefreshGroup)
            layMultiLayoutGroup.showLoading();
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/needgrouplist", Consts.POST);
        mRequest.add("group_id", group_id);
        mRequest.add("need_id", need_id); //群已存在的好友

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<BookBean>(true, BookBean.class, true) {

            @Override
            public void doWork(BookBean data, String code) {
                // Mirrors the address-book response: refresh header closed, content shown, both
                // lists replaced and the empty view used when nothing returns.
                refreshLayoutGroup.finishRefresh();
                layMultiLayoutGroup.showContent();

                groupBeanListAll.clear();
                groupBeanList.clear();
                groupBeanListAll.addAll(data.getData());
                groupBeanList.addAll(groupBeanListAll);
                groupAdapter.setDatas(groupBeanList);
                groupAdapter.notifyDataSetChanged();
                if (groupBeanList.size() == 0) {
                    layMultiLayoutGroup.showEmpty();
                }
            }

            @Override
            public void doError(String code, String message) {
                // Resets the group refresh flag so a later fetch shows the loading view again.
                layMultiLayoutGroup.showError();
                isLayoutRefreshGroup = false;
                refreshLayoutGroup.finishRefresh();
            }
        }, true, false);
    }

    /**
     * 群组添加用户
     */
    private void httpGroupAddUser(String users, String group_id) {
        // users is the comma-joined id string from onClick, e.g. "5,9", sent together with the
        // target group id.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/discussgroupadduser", Consts.POST);
        mRequest.add("users", users);
        mRequest.add("group_id", group_id);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<DiscussionGroupBean>(true, DiscussionGroupBean.class) {

            @Override
            public void doWork(DiscussionGroupBean data, String code) {
                // On success an Event with code 40 is posted through EventBusUtil before the
                // screen closes.
                EventBusUtil.sendEvent(new Event<>(40));
                finish();
            }

            // Errors are not handled here, so the screen stays open with the current selection,
            // and 完成 can be pressed again.
            @Override
            public void doError(String code, String message) {
            }
        }, true, true);
    }

}

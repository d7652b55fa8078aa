/*
 * Shows the user's friend list as a pinyin-indexed, searchable list and, depending on the integer
 * "Type" extra, uses it either to browse profiles or to pick members. A fetch in httpAdressbook
 * fills a full list and a working copy that is handed to the adapter; typing in the search box
 * filters the working copy, and taps toggle a checked flag on the beans, from which the selection
 * is rebuilt. The title-bar action turns the selection into comma-joined name and id strings, then
 * creates a group, adds members to an existing group, or returns the strings to the caller. After
 * a group is created, a follow-up fetch of its members builds a combined avatar, saves it as a PNG
 * in the external cache and pushes it to the RongIM group info cache.
 */
package com.selnolin.weilide.ui.activity.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.BookBean;
import com.selnolin.weilide.bean.DiscussionGroupBean;
import com.selnolin.weilide.bean.DiscussionMembersBean;
import com.selnolin.weilide.bean.EmptyStrBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.NeedEventBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.rongextension.messageandprovider.RichContactMessage;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.adapter.TongXunLuAdapter;
import com.selnolin.weilide.ui.dialog.ShareFriendsDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.FileUtil;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.RongChatUtils;
import com.selnolin.weilide.utils.RuntimeRationale;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

public class TongXunLuActivity extends BaseActivity {

    private ImageView ivBack;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private ImageView ivTitleRight2;
    private TextView tvTitleRight;
    private LinearLayout llSearch;
    private EditText etSearch;
    private ImageView ivClear;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private IndexableLayout indexableLayout;

    private String keyword;
    private int type;//0-通讯录 1-向讨论组添加成员 2-创建需求讨论组 3-聊天室成员 4-谁可以看 5-创建群 6-分享给好友
    private TongXunLuAdapter tongXunLuAdapter;
    /**
     * Every friend from the last successful fetch. Search filtering and selection rebuilding read
     * from this list, and only a new response clears it.
     */
    private List<BookBean.DataBean> tongxunluBeanListAll = new ArrayList<>();
    /**
     * The subset matching the current keyword. This same list object is passed to the adapter with
     * setDatas, and tap positions are looked up in it.
     */
    private List<BookBean.DataBean> tongxunluBeanList = new ArrayList<>();
    /**
     * True while a pull-to-refresh request is in flight, so httpAdressbook skips the full-screen
     * loading state; both response callbacks reset it.
     */
    private boolean isLayoutRefresh = false;
    /**
     * Extras from getBundle; onClick reassigns this field when it opens a new instance of this
     * screen.
     */
    private Bundle bundle;
    private List<BookBean.DataBean> selectBeanList = new ArrayList<>(); // 已选中的成员
    /**
     * Comma-joined names and ids of the selected members. For type 4 they arrive pre-filled from
     * the caller and seed the initial checks; onClick rebuilds both from selectBeanList before
     * use.
     */
    private String limitName = "";
    private String limitIdString = "";
    private String need_id = ""; // 需求ID、来自哪个需求
    private String group_id = ""; // 讨论组ID
    private String gname = ""; // 群名称

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_tongxunlu;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        ivTitleRight2 = (ImageView) findViewById(R.id.iv_title_right2);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);

        changeTitle("通讯录");
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every edit, including the programmatic reset from the clear button,
                // which sets an empty string and so restores the full list.
                keyword = charSequence.toString();
                ivClear.setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);

                // Filtering is a case-sensitive substring match on the name: with keyword "an" a
                // friend named "Dan" stays and "Ann" goes. Checked flags live on the beans, so
                // they survive filtering.
                tongxunluBeanList.clear();
                if (!TextUtils.isEmpty(keyword)) {
                    for (BookBean.DataBean tongxunluBean : tongxunluBeanListAll) {
                        if (tongxunluBean.getName().contains(keyword)) { tongxunluBeanList.add(tongxunluBean); }
                    }
                } else {
                    tongxunluBeanList.addAll(tongxunluBeanListAll);
                }

                // The keyword goes to the adapter along with the filtered data; this dereferences
                // tongXunLuAdapter, which initIndexCityAdapter creates during initData.
                tongXunLuAdapter.changeText(keyword);
                tongXunLuAdapter.notifyDataSetChanged();

                // An empty search result hides the whole list instead of showing the empty-state
                // view, which is used only for an empty fetch.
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
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        ivTitleRight.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        ivTitleRight2.setOnClickListener(this);
        ivClear.setOnClickListener(this);

        bundle = getBundle();
        // A missing Type gives -1, which matches no case below and makes httpAdressbook use the
        // needgrouplist endpoint.
        type = bundle.getInt("Type", -1);
        // need_id defaults to an empty string and is sent with every list fetch.
        need_id = bundle.getString("ID", "");

        // The local contacts button appears only on the plain contacts screen (type 0).
        ivTitleRight2.setVisibility(type == 0 ? View.VISIBLE : View.GONE);

        // Type 6 has no case here, so its title stays as set in initView and llTitleRight keeps
        // its layout visibility.
        switch (type) {
            case 0:
                changeTitle("通讯录");
                llTitleRight.setVisibility(View.VISIBLE);
                ivTitleRight.setImageResource(R.mipmap.msg_icon_add_chat);
                ivTitleRight2.setImageResource(R.mipmap.msg_loc_tongxun);
                break;
            case 1:
                changeTitle("通讯录");
                llTitleRight.setVisibility(View.VISIBLE);
                tvTitleRight.setText("完成");
                // Types 1 and 3 carry the target group's id and name; the id is sent with the list
                // fetch and used when adding members.
                group_id = bundle.getString("Group_id");
                gname = bundle.getString("Gname");
                break;
            case 2:
                changeTitle("创建讨论组");
                llTitleRight.setVisibility(View.VISIBLE);
                tvTitleRight.setText("完成");
                break;
            case 3:
                changeTitle("聊天室成员");
                llTitleRight.setVisibility(View.VISIBLE);
                tvTitleRight.setText("完成");
                group_id = bundle.getString("Group_id");
                gname = bundle.getString("Gname");
                break;
            case 4:
                changeTitle("谁可以看");
                llTitleRight.setVisibility(View.VISIBLE);
                tvTitleRight.setText("完成");
                // Type 4 receives the current choice, which httpAdressbook turns back into checked
                // entries after loading.
                limitName = bundle.getString("limitName");
                limitIdString = bundle.getString("limitIdString");
                break;
            case 5:
                changeTitle("创建群");
                llTitleRight.setVisibility(View.VISIBLE);
                tvTitleRight.setText("完成");
                break;
        }

        LogUtils.e("通讯录类型：" + type + "   需求ID：" + need_id + "   组ID：" + group_id);
        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无好友哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        initLayoutRefresh(refreshLayout);
        // Paging is off: the whole list comes in one response, so only pull-to-refresh is wired.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                httpAdressbook();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {}
        });

        // The adapter must exist before the first fetch, because the response handler calls
        // setDatas on it.
        initIndexCityAdapter();
        httpAdressbook();
    }

    private void initIndexCityAdapter() {
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        // Configures the shared Pinyin converter with a city-name dictionary before the adapter is
        // attached and any names are indexed.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));
        indexableLayout.setCompareMode(0);
        indexableLayout.showAllLetter(false);

        // The adapter receives the screen type, which initData has already read at this point.
        tongXunLuAdapter = new TongXunLuAdapter(this, type);
        indexableLayout.setAdapter(tongXunLuAdapter);
        indexableLayout.setOverlayStyle_Center();

        indexableLayout.setmIndexBarLayoutParams(30, 53);
        tongXunLuAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<BookBean.DataBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, BookBean.DataBean entity) {
                // Every type except 0 treats a tap as a selection toggle; originalPosition indexes
                // tongxunluBeanList, the same list the adapter was given.
                if (type != 0) {
                    tongxunluBeanList.get(originalPosition).setChecked(!tongxunluBeanList.get(originalPosition).isChecked());

                    // The selection is rebuilt from scratch on every tap. It follows list order,
                    // not tap order, and counts checked entries in the full list, including
                    // those hidden by the search filter.
                    selectBeanList.clear();
                    for (BookBean.DataBean tongxunluBean : tongxunluBeanListAll) {
                        if (tongxunluBean.isChecked()) { selectBeanList.add(tongxunluBean); }
                    }

                    // Only type 1 reflects the count in the title and hides the action when
                    // nothing is selected; two checked friends give "通讯录(2)".
                    if (type == 1) {
                        if (selectBeanList.size() > 0) {
                            llTitleRight.setVisibility(View.VISIBLE);
                            changeTitle("通讯录(" + selectBeanList.size() + ")");
                        } else {
                            llTitleRight.setVisibility(View.GONE);
                            changeTitle("通讯录");
                        }
                    }

                    tongXunLuAdapter.notifyDataSetChanged();
                } else {
                    // Type 0 opens the friend's profile, passing TYPE "2" and the friend's id as
                    // UID.
                    Bundle bundle = new Bundle();
                    bundle.putString("TYPE", "2");
                    bundle.putString("UID", tongxunluBeanList.get(originalPosition).getId());
                    startBundleActivity(OtherUserMainActivity.class, bundle);
                }

                // Type 6 also passes through the toggle branch above, then asks for confirmation
                // before sharing to the tapped friend.
                if (type == 6) {
                    ShareFriendsDialog shareFriendsDialog = new ShareFriendsDialog(mContext, R.style.dialog, tongxunluBeanList.get(originalPosition));
                    shareFriendsDialog.show();
                    shareFriendsDialog.setDialogViewListener(new ShareFriendsDialog.DialogViewListener() {
                        @Override
                        public void sureClick() {
                            // The confirm handler looks the bean up by position when it runs, so
                            // tongxunluBeanList must not change while the dialog is open.
                            BookBean.DataBean dataBean = tongxunluBeanList.get(originalPosition);
                            Log.e("sendMessageRich", Consts.share_need_id + "----" + Consts.shareTitle);
                            // The card is built from the share fields stored in Consts plus the
                            // current RongIM user id and the user name saved in SpUtils; the two
                            // empty strings are passed as they are.
                            RichContactMessage richContentMessage = RichContactMessage.obtain(Consts.share_need_id,
                                    Consts.shareTitle, Consts.shareContent, "", RongIMClient.getInstance().getCurrentUserId(),
                                    SpUtils.getString(mContext, "userName", ""), "");

                            // The card is sent to the friend's id as a private conversation.
                            RongChatUtils.sendMessageRich(dataBean.getId(), Conversation.ConversationType.PRIVATE, richContentMessage, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onSuccess(Message message) {
                                    // Only after a successful send: count the share, open the
                                    // private chat with this friend and close the picker. onError
                                    // does nothing, so the screen stays open on failure.
                                    shareCount(Consts.share_need_id);
                                    RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.PRIVATE,
                                            tongxunluBeanList.get(originalPosition).getId(),
                                            tongxunluBeanList.get(originalPosition).getName(), null);
                                    finish();
                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    });
                }
            }
        });
    }

    // 分享计数
    private void shareCount(String need_Id) {
        // Reports one share of the given need with type "1". The request object goes into the
        // shared mRequest field, which every HTTP method here overwrites.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/shareneed", Consts.POST);
        mRequest.add("need_id", need_Id);
        mRequest.add("type", "1");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
            @Override
            public void doWork(EmptyStrBean data, String code) {
                // Broadcasts event 33 with the need id from Consts and the server's data string
                // parsed as an integer; a non-numeric value makes Integer.valueOf throw
                // NumberFormatException.
                EventBusUtil.sendEvent(new Event<>(33, new NeedEventBean(Consts.share_need_id, Integer.valueOf(data.getData()))));
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                // Setting the text re-runs the TextWatcher, which restores the full list and hides
                // this button.
                keyword = "";
                etSearch.setText(keyword);
                break;
            case R.id.iv_title_right:
            case R.id.tv_title_right:
                // On the plain contacts screen the action opens this same screen as group creation
                // (Type 5, ID "0"), so the new instance sends need_id "0".
                if (type == 0) {
                    bundle = new Bundle();
                    bundle.putString("ID", "0");
                    bundle.putInt("Type", 5);
                    startBundleActivity(TongXunLuActivity.class, bundle);
                } else {
                    StringBuffer stringBuffer = new StringBuffer();
                    StringBuffer stringBufferId = new StringBuffer();
                    // Names and ids are joined in selectBeanList order and the trailing comma is
                    // cut off: selecting ids 3 and 7 named A and B gives "A,B" and "3,7".
                    if (selectBeanList.size() > 0) {
                        for (BookBean.DataBean tongxunluBean : selectBeanList) {
                            stringBuffer.append(tongxunluBean.getName()).append(",");
                            stringBufferId.append(tongxunluBean.getId()).append(",");
                        }
                        limitName = stringBuffer.substring(0, stringBuffer.length() - 1);
                        limitIdString = stringBufferId.substring(0, stringBufferId.length() - 1);
                    } else {
                        limitName = "";
                        limitIdString = "";
                    }

                    // With no selection both strings are empty and only a toast is shown.
                    if (!TextUtils.isEmpty(limitName) && !TextUtils.isEmpty(limitIdString)) {
                        // Types 2 and 5 create a group named after the joined member names; only
                        // type 2 ties it to need_id. Type 6 matches no branch, so a selection does
                        // nothing here.
                        if (type == 2 || type == 5) {
                            if (type == 2) { httpCreatediscussgroup(limitIdString, limitName, "", need_id); }
                            else { httpCreatediscussgroup(limitIdString, limitName, "", ""); }
                        } else if (type == 4) {
                            // Type 4 hands the joined strings back to the caller as the activity
                            // result instead of calling the server.
                            Intent intent = new Intent();
                            intent.putExtra("limitName", limitName);
                            intent.putExtra("limitIdString", limitIdString);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (type == 1 || type == 3) {
                            // Types 1 and 3 add the selected users to the group passed in the
                            // extras.
                            httpGroupAddUser(limitIdString, group_id);
                        }
                    } else {
                        showToast("请选择成员");
                    }
                }
                break;
            case R.id.iv_title_right2:
                // The contacts permission is requested at runtime; only a grant opens
                // LocalTongXunActivity, and a denial is ignored.
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.CONTACTS)
                        .rationale(new RuntimeRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                startActivity(LocalTongXunActivity.class);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> permissions) {

                            }
                        }).start();
                break;
        }
    }

    /**
     * 通讯录
     */
    private void httpAdressbook() {
        // A pull-to-refresh shows its own indicator, so the loading view appears only for the
        // first load and for event-driven reloads.
        if (!isLayoutRefresh) { layMultiLayout.showLoading(); }

        // Types 0, 1, 4, 5 and 6 load the address book; types 2, 3 and any other value load
        // needgrouplist. Only types 1 and 3 send their real group_id, the rest send "0".
        if (type == 0 || type == 1 || type == 4 || type == 5 || type == 6) {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/adressbook", Consts.POST);
        } else { mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/needgrouplist", Consts.POST); }
        if (type == 1 || type == 3) {
            mRequest.add("group_id", group_id);
        } else { mRequest.add("group_id", "0"); }
        mRequest.add("need_id", need_id);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<BookBean>(true, BookBean.class, true) {
            @Override
            public void doWork(BookBean data, String code) {
                // finishRefresh is called whether or not a pull started this request.
                refreshLayout.finishRefresh();
                isLayoutRefresh = false;
                layMultiLayout.showContent();

                // The response replaces all three lists; selectBeanList is emptied on every
                // response, apart from the type 4 preselection below.
                tongxunluBeanListAll.clear();
                tongxunluBeanList.clear();
                selectBeanList.clear();
                tongxunluBeanListAll.addAll(data.getData());
                tongxunluBeanList.addAll(tongxunluBeanListAll);

                // For type 4 the caller's ids are matched against the new beans by string
                // equality: limitIdString "3,7" checks and selects the beans whose ids are "3" and
                // "7", in list order, and ids not in the list are skipped.
                if (type == 4 && !TextUtils.isEmpty(limitIdString)) {
                    String[] stringIdArray = limitIdString.split(",");
                    if (stringIdArray.length > 0) {
                        selectBeanList.clear();
                        for (BookBean.DataBean tongxunluBean : tongxunluBeanList) {
                            for (String id : stringIdArray) {
                                if (tongxunluBean.getId().equals(id)) {
                                    tongxunluBean.setChecked(true);
                                    selectBeanList.add(tongxunluBean);
                                }
                            }
                        }
                    }
                }

                // The adapter is given the filtered list object itself, which the search watcher
                // later edits in place. An empty fetch shows the empty state, whose text and icon
                // were set in initRefresh.
                tongXunLuAdapter.setDatas(tongxunluBeanList);
                tongXunLuAdapter.notifyDataSetChanged();
                if (tongxunluBeanList.size() <= 0) { layMultiLayout.showEmpty(); }
            }

            @Override
            public void doError(String code, String message) {
                // On failure the error view replaces the list, and the flag is reset so the next
                // reload shows the loading view again.
                layMultiLayout.showError();
                isLayoutRefresh = false;
                refreshLayout.finishRefresh();
            }
        }, true, false);
    }

    /**
     * 创建讨论组
     */
    private void httpCreatediscussgroup(String users, String gname, String group_id, String need_id) {
        // Sends the members as a comma-joined id string and gname as the group name, with fixed
        // values for the other fields. Both callers here pass an empty group_id, so the id field
        // is left out.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/creatediscussgroup", Consts.POST);
        mRequest.add("users", users);
        mRequest.add("need_id", need_id);
        mRequest.add("gname", gname);
        mRequest.add("gsex", 0);
        mRequest.add("prov", "");
        mRequest.add("city", "");
        mRequest.add("area", "");
        mRequest.add("no_disturb", 0);
        if (!TextUtils.isEmpty(group_id)) { mRequest.add("id", group_id); }
        mRequest.add("is_freein", 0);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<DiscussionGroupBean>(true, DiscussionGroupBean.class) {
            @Override
            public void doWork(DiscussionGroupBean data, String code) {
                // The returned data string is the new group's id and is opened at once as a group
                // chat; type 5 then closes the picker, while type 2 stays open.
                RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP, data.getData(), "", null);
                if (type == 5) { finish(); }
                // The id's first letter picks the follow-up: "s" only broadcasts event 44, "n"
                // fetches the members to build the group avatar, and any other prefix does
                // neither.
                if (data.getData().startsWith("s")) {
                    EventBusUtil.sendEvent(new Event<>(44));
                } else if (data.getData().startsWith("n")) {
                    httpRefreshDiscussuser(data.getData());
                }
            }

            @Override
            public void doError(String code, String message) {}
        }, true, true);
    }

    /**
     * 向讨论组添加成员
     */
    private void httpGroupAddUser(String users, String group_id) {
        // On success this broadcasts event 40 and closes the screen; errors are ignored and the
        // screen stays open.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/discussgroupadduser", Consts.POST);
        mRequest.add("users", users);
        mRequest.add("group_id", group_id);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<DiscussionGroupBean>(true, DiscussionGroupBean.class) {
            @Override
            public void doWork(DiscussionGroupBean data, String code) {
                EventBusUtil.sendEvent(new Event<>(40));
                finish();
            }

            @Override
            public void doError(String code, String message) {}
        }, true, true);
    }

    /**
     * 刷新组信息
     */
    private void httpRefreshDiscussuser(String group_id) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/discussuser", Consts.POST);
        // The server takes the id without its one-letter prefix, so "n12" is sent as "12", while
        // the prefixed id stays the RongIM target and the cache folder name.
        mRequest.add("group_id", group_id.substring(1));
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<DiscussionMembersBean>(true, DiscussionMembersBean.class) {
            @Override
            public void doWork(DiscussionMembersBean data, String code) {
                // Sets the shared Consts.IS_LOADING_RONGIM flag; the rest is posted to the UI
                // thread, where the avatar build starts.
                Consts.IS_LOADING_RONGIM = true;
                mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DiscussionMembersBean.DataBean discussionMembersBean = data.getData();
                                List<DiscussionMembersBean.DataBean.ListBean> listBeans = discussionMembersBean.getList();

                                // The fallback title joins nicknames with "、" and keeps the
                                // trailing separator, e.g. "Ann、Bo、".
                                StringBuffer stringBuffer = new StringBuffer();
                                for (DiscussionMembersBean.DataBean.ListBean listBean : listBeans) {
                                    stringBuffer.append(listBean.getNick_name() + "、");
                                }

                                List<String> listHead = new ArrayList<>();
                                // Members without a photo are skipped, so the avatar holds only
                                // the photos that exist.
                                for (int i = 0; i < listBeans.size(); i++) {
                                    if (!TextUtils.isEmpty(listBeans.get(i).getPhoto())) {
                                        listHead.add(listBeans.get(i).getPhoto());
                                    }
                                }

                                String title;
                                // If_name equal to "1" selects the stored group name over the
                                // nickname list; calling equals on it requires the field to be
                                // non-null.
                                if (discussionMembersBean.getIf_name().equals("1")) {
                                    title = discussionMembersBean.getGname();
                                } else {
                                    title = stringBuffer.toString();
                                }

                                // With no photos at all, no image is built and the group info
                                // cache is not updated.
                                if (listHead.size() > 0) {
                                    // Each group gets its own folder under the external cache,
                                    // named by the prefixed id.
                                    String cacheDir = getExternalCacheDir().getPath() + "/weilide/";

                                    getBitmap(group_id, title, listHead, cacheDir + group_id);
                                }
                            }
                        });
            }

            @Override
            public void doError(String code, String message) {}
        }, true, false);
    }

    private void getBitmap(String targetId, String title, List<String> listPhotoimgs, String directoryName) {
        // At most four photos are combined; subList keeps the first four in member order.
        if (listPhotoimgs.size() > 4) { listPhotoimgs = listPhotoimgs.subList(0, 4); }
        // The group's folder is emptied before the build, so only the newest combined image
        // remains in it.
        FileUtil.deleteDirectory(directoryName);

        // CombineBitmap loads the URLs and lays them out with DingLayoutManager into one image of
        // size 180 with gap 2, then passes the result to onComplete.
        CombineBitmap.init(mContext)
                .setLayoutManager(new DingLayoutManager())
                .setSize(180)
                .setGap(2)
                .setUrls(listPhotoimgs.toArray(new String[listPhotoimgs.size()]))
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onComplete(Bitmap bitmap) {
                        // A timestamped file name gives each build a new path, and with it a new
                        // Uri for the group portrait.
                        String filePath = directoryName + "/" + System.currentTimeMillis() + ".png";
                        saveFile(targetId, title, bitmap, filePath);
                    }
                })
                .build();
    }

    private void saveFile(String targetId, String title, Bitmap bm, String flieName) {
        File myCaptureFile = null;
        BufferedOutputStream bos = null;
        try {
            myCaptureFile = new File(flieName);
            // The parent folder was deleted in getBitmap, so it is recreated before the file.
            if (!myCaptureFile.exists()) {
                try {
                    File dir = myCaptureFile.getParentFile();
                    if (!dir.exists()) { dir.mkdirs(); }
                    myCaptureFile.createNewFile();
                } catch (IOException e) { e.printStackTrace(); }
            }
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            // PNG is lossless, so Bitmap.compress ignores the quality value 80.
            bm.compress(Bitmap.CompressFormat.PNG, 80, bos);

            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) { e.printStackTrace(); }
        catch (IOException e) { e.printStackTrace(); }
        finally {
            // The finally block closes the stream on the error paths; on success it was already
            // closed above.
            if (bos != null) {
                try { bos.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }

        // Runs after the try block whatever its outcome, pointing RongIM's cached group info at
        // the file's Uri together with the computed title.
        RongIM.getInstance().refreshGroupInfoCache(new Group(targetId, title, Uri.fromFile(myCaptureFile)));
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            // Event 41 reloads the list from the server, replacing the current lists and
            // selection.
            case 41:
                httpAdressbook();
                break;
        }
    }
}

/*
 * Lets the user find people from the phone's contacts who are on the server and send them friend
 * requests. getTelephone reads contact phone rows and keeps only 11-digit numbers that start with
 * "1". It sends them as a JSON array to getList, whose response replaces mList, the list the
 * adapter shows. Pull-to-refresh repeats that scan with empty search text. Tapping add on a row
 * stores its uid in friendId before the dialog opens, so addFriend and its callback both act on
 * that contact.
 */
package com.selnolin.weilide.ui.activity.message;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.AddFriendBean;
import com.selnolin.weilide.bean.LocalTongXunBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.LocalTongXunAdapter;
import com.selnolin.weilide.ui.dialog.FriendAddDialog;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalTongXunActivity extends BaseActivity {

    private ImageView ivBack;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rvInfo;
    private final int pageSize = 50;
    /**
     * getTelephone reads columns by index, so this order matters: index 0 is the display name and
     * index 1 is the number.
     */
    private String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
    /**
     * Cleared at the start of each scan and rebuilt; its toString() is the JSON array text sent to
     * the server, for example [{"name":"...","mobile":"..."}], or "[]" when nothing passes the
     * filter.
     */
    private List<JSONObject> mJsonList = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter; callers change its contents in place and
     * then notify, rather than assigning a new list.
     */
    private List<LocalTongXunBean.DataBean> mList = new ArrayList<>();
    private LocalTongXunAdapter localTongXunAdapter;
    private boolean isLayoutRefresh = false;
    /**
     * Set by the add-friend tap and read later by both the request and its response handler, so it
     * always refers to the most recently tapped row.
     */
    private String friendId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_refresh_rv;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_guanzhu);

        changeTitle("手机通讯录好友");

        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无通讯录好友哦~~");

        initLayoutRefresh(refreshLayout);
        // Paging is off because each scan sends the whole filtered contact list in one request and
        // the response replaces the list.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With empty text both LIKE patterns become "%%", which matches every phone row.
                getTelephone("");
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });

        // The adapter must exist before the first scan, because getList's success callback calls
        // localTongXunAdapter.
        initRclAdapter();
        getTelephone("");
    }

    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        localTongXunAdapter = new LocalTongXunAdapter(mContext, R.layout.item_local_tongxun, mList);
        localTongXunAdapter.setData(mList);
        rvInfo.setAdapter(localTongXunAdapter);
        rvInfo.setItemAnimator(null);
        rvInfo.setNestedScrollingEnabled(false);
        localTongXunAdapter.setOnViewClickListener(new LocalTongXunAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemAddFriend(int position) {
                // The uid is captured before the dialog opens; confirming the dialog passes only
                // the typed content and remark, and addFriend takes the id from this field.
                friendId = mList.get(position).getUid();
                final FriendAddDialog friendAddDialog = new FriendAddDialog(mContext, R.style.dialog);
                friendAddDialog.setDialogViewListener(new FriendAddDialog.DialogViewListener() {
                    @Override
                    public void setSureClick(String content, String remark) {
                        LogUtils.e("添加好友：" + content + "==" + remark);
                        addFriend(content, remark);
                    }
                });
                friendAddDialog.show();
            }
        });
    }

    private void addFriend(String content, String remark) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/addfriend", Consts.POST);
        mRequest.add("friend", friendId);
        mRequest.add("remark", remark);
        mRequest.add("content", content);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AddFriendBean>(true, AddFriendBean.class) {
            @Override
            public void doWork(AddFriendBean data, String code) {
                showToast(data.getMsg());

                // Local rows change only when the response's action equals "2"; any other value
                // shows the toast and leaves the list as it was.
                if (data.getData().getAction().equals("2")) {
                    for (int i = 0; i < mList.size(); i++) {
                        // only the contact that was just added becomes a friend
                        if (friendId != null && friendId.equals(mList.get(i).getUid())) {
                            mList.get(i).setIs_friend(1);
                        }
                    }
                    // The list reference is unchanged, so setData plus notifyDataSetChanged
                    // redraws the row whose is_friend became 1.
                    localTongXunAdapter.setData(mList);
                    localTongXunAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, true);
    }

    public void getTelephone(String searchText) {
        Cursor cursor = null;
        try {
            // Spaces are stripped from display_name and data1 (the column behind Phone.NUMBER)
            // before matching, so search text without spaces still matches numbers stored like
            // "138 0000 0000"; rows come back sorted by display name.
            cursor = MyApp.getInstance().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                    "REPLACE(display_name,' ','') like ?" +
                            " or REPLACE(data1,' ','') like ?",
                    new String[]{"%" + searchText + "%", "%" + searchText + "%"},
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            mJsonList.clear();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    // A null number becomes "", which then fails the length check and is skipped.
                    String mobile = cursor.getString(1) == null ? "" : cursor.getString(1).replace(" ", "");
                    LogUtils.e("通讯录数据：" + name + ":::" + mobile);
                    mobile = mobile.replace(" ", "");
                    // Only spaces are removed, so "138 0000 0000" becomes 11 characters and is
                    // kept, while "138-0000-0000" (13 characters) or a number starting with "+" is
                    // dropped.
                    if (mobile.length() == 11 && mobile.startsWith("1")) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("name", name);
                        jsonObj.put("mobile", mobile);
                        mJsonList.add(jsonObj);
                    }
                }
            }
            LogUtils.e("通讯录数据量：" + mJsonList.size());
            // Runs even when no contact passed the filter, so the server then receives "[]".
            getList(mJsonList.toString());
        } catch (Exception e) {
            e.printStackTrace();
            refreshLayout.finishRefresh();
        } finally {
            // Closes the cursor on both the success path and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts every phone row with no filter, so a contact with two numbers adds 2, and numbers
     * that getTelephone would reject are counted too.
     */
    public int getAllPhoneNums() {
        int phoneNums = 0;
        Cursor phones = null;
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
        phones = mContext.getContentResolver().query(uri, projection, null, null, null);
        if (phones != null) {
            phoneNums = phones.getCount();
            phones.close();
        }
        return phoneNums;
    }

    private void getList(String list) {
        // The progress view is hidden again in both doWork and doError.
        showCustomProgress();

        LogUtils.e("List:" + list);
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/compareuser", Consts.POST);
        mRequest.add("userlist", list);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<LocalTongXunBean>(true, LocalTongXunBean.class, true) {
            @Override
            public void doWork(LocalTongXunBean data, String code) {
                hideCustomProgress();

                refreshLayout.finishRefresh();

                // An empty result switches only the status view; mList keeps the rows from the
                // previous load.
                if (data.getData().size() > 0) {
                    hideCustomProgress();
                    layMultiLayout.showContent();
                    mList.clear();
                    mList.addAll(data.getData());
                    localTongXunAdapter.setData(mList);
                    localTongXunAdapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore(true);
                } else {
                    layMultiLayout.showEmpty();
                }
            }

            @Override
            public void doError(String code, String message) {
                hideCustomProgress();

                refreshLayout.finishRefresh();

                // On failure both refresh states are closed and the list and status view are left
                // as they were.
                refreshLayout.finishLoadMore(false);
            }
        }, true, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}

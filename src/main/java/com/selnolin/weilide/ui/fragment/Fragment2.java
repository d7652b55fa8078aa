/*
 * Shows a paged feed of posts filtered by a circle type, with a panel of recommended users when
 * the feed has never had rows, plus inline audio playback, video, like, collect, share and
 * add-friend actions. initView binds views and builds the filter dialog, and initData wires the
 * refresh layout, both adapters and the location client. Feed loads for the first page and for
 * pull-to-refresh start from the location callback, which writes coordinates into Consts before
 * httpFriendcircle sends them, so a refreshed page carries the latest position. Every handler
 * mutates the shared mList and then re-binds needAdapter; collect, like and share counts are
 * broadcast and received as event codes 24, 25, 26 and 33.
 */
package com.selnolin.weilide.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cafe.adriel.androidaudiorecorder.Util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.AddFriendBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.EmptyStrBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.NeedEventBean;
import com.selnolin.weilide.bean.NeedListBean;
import com.selnolin.weilide.bean.QuanZiTuiJianBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.activity.kcircle.CommonFriendsActivity;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.publish.VideoPlayActivity;
import com.selnolin.weilide.ui.adapter.NeedAdapter;
import com.selnolin.weilide.ui.adapter.QuanZiTuiJianAdapter;
import com.selnolin.weilide.ui.dialog.FriendAddDialog;
import com.selnolin.weilide.ui.dialog.QuanZiChooseDialog;
import com.selnolin.weilide.ui.dialog.ShareDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.view.MultipleStatusView2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Fragment2 extends BaseFragment {

    /**
     * Used as the analytics page name in onResume and onPause and as the log tag.
     */
    private static final String TAG = "Fragment2_圈子";
    private TextView tvTitleRight;
    private SmartRefreshLayout refreshLayout;
    private NeedAdapter needAdapter;
    private LinearLayout llQuanzi;
    private MultipleStatusView2 layMultiLayout;
    /**
     * Rows from every page loaded so far; a successful page-1 response clears it before appending,
     * so paging appends and refreshing replaces.
     */
    private List<NeedListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    /**
     * One-based page sent to the server: load-more increments it, refresh and filter changes reset
     * it to 1, and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * True only when the pull gesture started the request, so httpFriendcircle skips the
     * full-screen loading view because the refresh header already shows progress.
     */
    private boolean isLayoutRefresh = false;
    private QuanZiChooseDialog quanZiChooseDialog;
    private MediaPlayer player; // 音频
    /**
     * Empty means no clip is selected; onAudio compares a tapped clip against it to toggle, and
     * onPrepared starts playback only while it is non-empty.
     */
    private String currentAudio = ""; // 正在播放的音频地址
    /**
     * Sent with every feed request; the filter dialog replaces it.
     */
    private String circle = "1"; // 圈子筛选类型
    private List<QuanZiTuiJianBean.DataBean> mTuiJianList = new ArrayList<>();
    private QuanZiTuiJianAdapter quanZiTuiJianAdapter;
    /**
     * Uid targeted by the most recent add-friend dialog, shared by the feed and recommendation
     * flows; addFriend sends it and also uses it to find rows to mark when the response arrives.
     */
    private String friendId;
    private Bundle bundle;
    private LinearLayout llTuijianUser;
    private TextView tvChangeInfo;
    private RecyclerView rvGuanzhuUser;
    private RecyclerView rclView;
    /**
     * Set true the first time any page yields rows and never reset here, so later empty results
     * keep the feed and filter visible instead of the recommendation panel.
     */
    private boolean isNoShowTuijian; // 不再显示推荐圈子
    /**
     * Row of the last share tap; shareCount writes the returned count into this position, not into
     * a row looked up by id.
     */
    private int currentPos;
    private NeedEventBean needEventBean;
    /**
     * Created in initMapLocation and restarted by pull-to-refresh; each callback it delivers
     * triggers a feed request.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;


    @Override
    public int getLayoutId() {
        return R.layout.fragment2;
    }

    @Override
    public void initView(View mContentView, @Nullable Bundle savedInstanceState) {
        // Binds the views that initData later configures; this fragment is the click listener for
        // both buttons, and onClick dispatches by view id.
        tvTitleRight = (TextView) mContentView.findViewById(R.id.tv_title_right);
        refreshLayout = (SmartRefreshLayout) mContentView.findViewById(R.id.refreshLayout);
        llQuanzi = mContentView.findViewById(R.id.ll_quanzi);
        layMultiLayout = mContentView.findViewById(R.id.lay_multi_layout);

        rclView = mContentView.findViewById(R.id.rcl_view);

        llTuijianUser = (LinearLayout) mContentView.findViewById(R.id.ll_tuijian_user);
        tvChangeInfo = (TextView) mContentView.findViewById(R.id.tv_change_info);
        rvGuanzhuUser = (RecyclerView) mContentView.findViewById(R.id.rv_guanzhu_user);

        initChooseDialog();

        tvTitleRight.setOnClickListener(this);
        tvChangeInfo.setOnClickListener(this);
    }

    // 添加好友
    private void addFriend(final int type, String content, String remark) {
        // Sends friendId with the dialog text; type 0 updates the feed and any other value updates
        // the recommendation list. Only a response action of "2" marks rows with if_friend "1";
        // any other action just shows the server message.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/addfriend", Consts.POST);
        mRequest.add("friend", friendId);
        mRequest.add("remark", remark);
        mRequest.add("content", content);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AddFriendBean>(true, AddFriendBean.class) {
            @Override
            public void doWork(AddFriendBean data, String requestTime) {
                showToast(data.getMsg());

                if (type == 0) {
                    if (data.getData().getAction().equals("2")) {
                        // Every matching row is marked, not just the tapped one, because one user
                        // can author several feed posts; e.g. two posts by the same uid both
                        // switch to "1".
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getUid().equals(friendId)) {
                                mList.get(i).setIf_friend("1");
                            }
                        }
                        needAdapter.setData(mList);
                        needAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (data.getData().getAction().equals("2")) {
                        for (int i = 0; i < mTuiJianList.size(); i++) {
                            if (mTuiJianList.get(i).getId().equals(friendId)) {
                                mTuiJianList.get(i).setIf_friend("1");
                            }
                        }
                        quanZiTuiJianAdapter.setData(mTuiJianList);
                        quanZiTuiJianAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void doError(String requestTime, String ex) {

            }
        }, true, true);
    }

    private void initChooseDialog() {
        // The dialog is anchored to the title button; a choice stores the type, shows its label
        // and reloads from page 1.
        quanZiChooseDialog = new QuanZiChooseDialog(mContext, R.style.dialog, tvTitleRight);
        quanZiChooseDialog.setDialogViewListener(new QuanZiChooseDialog.DialogViewListener() {
            @Override
            public void chooseClick(String type, String choose) {
                circle = type;
                tvTitleRight.setText(choose);

                // The list is cleared before the reload so old rows vanish at once; the loading
                // view appears only if the previous request was not a pull refresh, because
                // isLayoutRefresh is left unchanged here.
                mList.clear();
                page = 1;
                httpFriendcircle();
            }
        });
    }

    @Override
    public void initData() {
        initRefresh();
        initTuiJianAdapter();
    }

    // 首页刷新
    private void initRefresh() {
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // No feed request is made here directly: restarting location leads to
                // onLocationChanged, which calls httpFriendcircle, so page 1 is sent with the new
                // coordinates.
                isLayoutRefresh = true;
                // Clears an earlier end-of-data state so load-more works again after a refresh.
                refreshlayout.setNoMoreData(false);
                page = 1;

                currentAudio = "";
                if (isPlaying()) {
                    stopPlaying();
                }

                if (mLocationClient != null){
                    mLocationClient.startLocation();  //启动定位
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLayoutRefresh = false;
                // Load-more requests directly with the current coordinates; with page above 1 the
                // loading view is never shown.
                page++;
                httpFriendcircle();
            }
        });

        initRclAdapter();
        // The loading view stays up until the first location-driven response ends it through one
        // of the refresh helpers.
        layMultiLayout.showLoading();

        // Started last because its callback requests the feed, whose response updates needAdapter,
        // which must already exist.
        initMapLocation();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        needAdapter = new NeedAdapter(mContext, R.layout.item_need, mList);
        needAdapter.setData(mList);
        rclView.setAdapter(needAdapter);
        // No item animator, so the frequent notifyDataSetChanged calls on the whole list do not
        // animate rows.
        rclView.setItemAnimator(null);
        rclView.setNestedScrollingEnabled(false);

        needAdapter.setOnViewClickListener(new NeedAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any playing clip is stopped and every row's audio flag is cleared before the
                // detail screen opens, so no clip keeps playing behind it.
                if (isPlaying()) {
                    stopPlaying();
                }
                currentAudio = "";
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setAudioing(false);
                }
                needAdapter.setData(mList);
                needAdapter.notifyDataSetChanged();

                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("ID", mList.get(position).getId());
                startBundleActivity(NeedInfoActivity.class, bundle);
            }

            @Override
            public void onVideo(int position) {
                // An empty video path shows a toast instead of opening the player.
                if (TextUtils.isEmpty(mList.get(position).getVideo())) {
                    showToast("视频路径不合法");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mList.get(position).getVideo());
                    startBundleActivity(VideoPlayActivity.class, bundle);
                }

            }

            @Override
            public void onAudio(final int position) {
                LogUtils.e("点击状态：" + mList.get(position).isAudioing());

                // The toggle runs inside the Runnable passed to Util.wait with 100. Tapping clip A
                // while nothing plays starts A; tapping A again stops it and resets currentAudio
                // to empty; tapping B while A plays stops A and starts B, leaving only B's row
                // flagged.
                Util.wait(100, new Runnable() {
                    @Override
                    public void run() {
                        if (isPlaying()) {
                            stopPlaying();
                        }

                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setAudioing(false);
                        }

                        if (!currentAudio.equals(mList.get(position).getAudio())) {
                            currentAudio = mList.get(position).getAudio();
                            mList.get(position).setAudioing(true);
                            startPlaying(currentAudio);
                        } else {
                            currentAudio = "";
                        }
                        needAdapter.setData(mList);
                        needAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onCollect(int position) {
                collect(position);
            }

            @Override
            public void onPingLun(int position) {
                if (isPlaying()) {
                    stopPlaying();
                }
                currentAudio = "";
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setAudioing(false);
                }
                needAdapter.setData(mList);
                needAdapter.notifyDataSetChanged();

                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("ID", mList.get(position).getId());
                bundle.putBoolean("isPinglun", true);
                startBundleActivity(NeedInfoActivity.class, bundle);
            }

            @Override
            public void onShare(int position) {
                // Marks this fragment as the share source so the share-result events 30 to 32 are
                // counted here; currentPos remembers which row to update.
                Consts.SHARE_TAG = "Fragment2_圈子";
                currentPos = position;
                shareDialogShow(mList.get(position).getId(), mList.get(position).getTitle(), mList.get(position).getDescript(), mList.get(position).getShare_url());
            }

            @Override
            public void onZan(int position) {
                zan(position);
            }

            @Override
            public void onFriendsClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", mList.get(position).getUid());
                startBundleActivity(CommonFriendsActivity.class, bundle);
            }

            @Override
            public void onItemAddFriend(int position) {
                // Captured before the dialog opens because addFriend reads friendId only when the
                // user confirms.
                friendId = mList.get(position).getUid();
                FriendAddDialog friendAddDialog = new FriendAddDialog(mContext, R.style.dialog);
                friendAddDialog.setDialogViewListener(new FriendAddDialog.DialogViewListener() {
                    @Override
                    public void setSureClick(String content, String remark) {
                        LogUtils.e("添加好友：" + content + "==" + remark);
                        addFriend(0, content, remark);
                    }
                });
                friendAddDialog.show();
            }
        });
    }

    /**
     * player.isPlaying can throw when the player is in an invalid state; that case counts as not
     * playing.
     */
    private boolean isPlaying() {
        boolean isPlaying;
        try {
            isPlaying = player != null && player.isPlaying();
        } catch (Exception e) {
            isPlaying = false;
        }

        return isPlaying;
    }

    private void startPlaying(String voicePathString) {
        try {
            // A new player is built for each clip and prepared asynchronously; it starts once the
            // source is ready, unless the clip was stopped meanwhile. Any failure is logged, the
            // play state is cleared and a toast is shown. The previous player is released first.
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setDataSource(voicePathString);
            player.setOnCompletionListener(onCompletionListener);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!TextUtils.isEmpty(currentAudio)) {
                        mp.start();
                    }
                }
            });
            // Returning false lets the completion listener clear the play state after an error.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showToast("音频播放失败");
                    return false;
                }
            });
            player.prepareAsync();
        } catch (Exception exception) {
            exception.printStackTrace();
            currentAudio = "";
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setAudioing(false);
            }
            showToast("音频播放失败");
        }
    }

    /**
     * Clears the play state and re-binds the list, then resets the player so the next startPlaying
     * or onDestroy can release it.
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            currentAudio = "";
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setAudioing(false);
            }
            needAdapter.setData(mList);
            needAdapter.notifyDataSetChanged();

            stopPlaying();
        }
    };

    /**
     * stop then reset returns the player to idle; state errors are swallowed, and the object is
     * kept until the next startPlaying or onDestroy releases it. Callers clear currentAudio and
     * the row flags themselves.
     */
    private void stopPlaying() {
        if (player != null) {
            try {
                player.stop();
                player.reset();
            } catch (Exception ex) {
            }
        }
    }

    // 推荐圈子
    private void initTuiJianAdapter() {
        // Builds the recommendation list and loads it once; the change button later reloads it.
        rvGuanzhuUser.setLayoutManager(new LinearLayoutManager(mContext));
        quanZiTuiJianAdapter = new QuanZiTuiJianAdapter(mContext, R.layout.item_tuijian_quanzi, mTuiJianList);
        quanZiTuiJianAdapter.setData(mTuiJianList);
        rvGuanzhuUser.setAdapter(quanZiTuiJianAdapter);
        rvGuanzhuUser.setItemAnimator(null);

        quanZiTuiJianAdapter.setOnViewClickListener(new QuanZiTuiJianAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the recommended user's page with TYPE "1" and that user's id.
                bundle = new Bundle();
                bundle.putString("TYPE", "1");
                bundle.putString("UID", mTuiJianList.get(position).getId());
                startBundleActivity(OtherUserMainActivity.class, bundle);
            }

            @Override
            public void onItemAddFriend(int position) {
                friendId = mTuiJianList.get(position).getId();
                FriendAddDialog friendAddDialog = new FriendAddDialog(mContext, R.style.dialog);
                friendAddDialog.setDialogViewListener(new FriendAddDialog.DialogViewListener() {
                    @Override
                    public void setSureClick(String content, String remark) {
                        LogUtils.e("添加好友：" + content + "==" + remark);
                        addFriend(1, content, remark);
                    }
                });
                friendAddDialog.show();
            }
        });

        httpTuiJianFriend();
    }

    // 推荐圈子列表
    private void httpTuiJianFriend() {
        // Replaces the whole recommendation list with the response, with no paging; on error the
        // previous list stays.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/getrandcircle", Consts.POST);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<QuanZiTuiJianBean>(true, QuanZiTuiJianBean.class) {
            @Override
            public void doWork(QuanZiTuiJianBean data, String requestTime) {
                mTuiJianList.clear();
                mTuiJianList.addAll(data.getData());
                quanZiTuiJianAdapter.setData(mTuiJianList);
                quanZiTuiJianAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String requestTime, String ex) {

            }
        }, true, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding the fragment stops audio and clears every row flag; showing it again changes
        // nothing.
        if (hidden) {
            // 不在最前端界面显示
            if (isPlaying()) {
                stopPlaying();
            }
            currentAudio = "";
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setAudioing(false);
            }
            needAdapter.setData(mList);
            needAdapter.notifyDataSetChanged();
        }
    }

    // 首页列表
    private void httpFriendcircle() {
        // The loading view shows only for a page-1 request not started by the pull gesture.
        // Example: first load with isLayoutRefresh false and page 1 shows it; a pull refresh with
        // true and page 1 skips it; load-more at page 3 skips it.
        if (!(isLayoutRefresh || page != 1)) {
            layMultiLayout.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/friendcircle", Consts.POST);
        mRequest.add("page", page);
        mRequest.add("circle", circle);
        // Coordinates as last written by the location callback, or by the cached-location fallback
        // when a fix fails.
        mRequest.add("lat", Consts.Latitude);
        mRequest.add("lng", Consts.Longitude);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<NeedListBean>(true, NeedListBean.class) {
            @Override
            public void doWork(NeedListBean data, String requestTime) {
                // Called before appending: on page 1 it clears mList, so a refresh replaces rows
                // instead of duplicating them.
                refreshSuccess();
                List<NeedListBean.DataBeanX.DataBean> dataList = data.getData().getData();
                // An empty page on page 1 switches to the empty view after refreshSuccess showed
                // content; on later pages it marks the end so load-more stops.
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                } else {
                    refreshNoData();
                }
                needAdapter.setData(mList);
                needAdapter.notifyDataSetChanged();

                // Any rows show the feed and filter and hide the panel, latching isNoShowTuijian.
                // With no rows the panel appears only if no page has ever had rows; e.g. a filter
                // that returns nothing after earlier results keeps the feed layout.
                if (mList.size() > 0) {
                    isNoShowTuijian = true;
                    tvTitleRight.setVisibility(View.VISIBLE);
                    llQuanzi.setVisibility(View.VISIBLE);
                    llTuijianUser.setVisibility(View.GONE);
                } else {
                    if (!isNoShowTuijian) {
                        tvTitleRight.setVisibility(View.GONE);
                        llQuanzi.setVisibility(View.GONE);
                        llTuijianUser.setVisibility(View.VISIBLE);
                    } else {
                        tvTitleRight.setVisibility(View.VISIBLE);
                        llQuanzi.setVisibility(View.VISIBLE);
                        llTuijianUser.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void doError(String requestTime, String ex) {
                refreshError();
                // Steps back so the next load-more asks for the same page again; e.g. a failed
                // page 3 leaves page at 2, and the next load-more requests 3.
                if (page > 1) {
                    page--;
                }
            }
        }, true, false);
    }

    // 收藏
    private void collect(final int position) {
        // Chooses the cancel or add endpoint from the row's current if_collect, so one tap toggles
        // the state.
        if (mList.get(position).getIf_collect().equals("1")) {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/cancelcollect", Consts.POST);
        } else {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/needcollect", Consts.POST);
        }
        mRequest.add("need_id", mList.get(position).getId());

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String requestTime) {
                // The new count is computed locally from the row, not read from the response:
                // cancelling subtracts one but never goes below 0, adding adds one. Example:
                // collect "5" with if_collect "0" becomes "6" with "1" and sends event 24.
                String isCollect = mList.get(position).getIf_collect();
                int collect = Integer.parseInt(mList.get(position).getCollect());

                if (isCollect.equals("1")) {
                    mList.get(position).setIf_collect("0");
                    if (collect > 0) {
                        collect -= 1;
                    }
                    EventBusUtil.sendEvent(new Event<>(25, new NeedEventBean(mList.get(position).getId(), collect)));
                } else {
                    mList.get(position).setIf_collect("1");
                    collect += 1;
                    EventBusUtil.sendEvent(new Event<>(24, new NeedEventBean(mList.get(position).getId(), collect)));
                }
                mList.get(position).setCollect(String.valueOf(collect));
                needAdapter.setData(mList);
                needAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String requestTime, String ex) {

            }
        }, true, true);
    }

    // 点赞
    private void zan(final int position) {
        // Always sends type "1"; the response only ever sets if_click to "1" and adds one to the
        // click count, e.g. "9" becomes "10", then broadcasts event 26 with the new total.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answerclick", Consts.POST);
        mRequest.add("type", "1");
        mRequest.add("id", mList.get(position).getId());

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String requestTime) {
                mList.get(position).setIf_click("1");
                int click = Integer.parseInt(mList.get(position).getClick());
                click += 1;
                EventBusUtil.sendEvent(new Event<>(26, new NeedEventBean(mList.get(position).getId(), click)));

                mList.get(position).setClick(String.valueOf(click));
                needAdapter.setData(mList);
                needAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String requestTime, String ex) {

            }
        }, true, true);
    }

    /**
     * Page 1 ends the refresh, shows content and clears the list for the replacement rows; later
     * pages only end the load-more.
     */
    private void refreshSuccess() {
        if (page == 1) {
            refreshLayout.finishRefresh(true);
            layMultiLayout.showContent();
            mList.clear();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * Page 1 shows the empty view; later pages mark that no more data exists.
     */
    private void refreshNoData() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Page 1 shows the error view; later pages just end the load-more as failed.
     */
    private void refreshError() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_change_info:
                httpTuiJianFriend();
                break;

            case R.id.tv_title_right:
                quanZiChooseDialog.show();
                break;
        }
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);

        // Codes 24, 25 and 26 carry an id and an absolute count and update every row with that id;
        // because they set rather than add, receiving one twice leaves the same values.
        switch (event.getCode()) {
            case 24:
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.get(i).setIf_collect("1");
                        mList.get(i).setCollect(String.valueOf(needEventBean.num));
                    }
                }
                needAdapter.setData(mList);
                needAdapter.notifyDataSetChanged();
                break;

            case 25:
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.get(i).setIf_collect("0");
                        mList.get(i).setCollect(String.valueOf(needEventBean.num));
                    }
                }
                needAdapter.setData(mList);
                needAdapter.notifyDataSetChanged();
                break;

            case 26:
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.get(i).setIf_click("1");
                        mList.get(i).setClick(String.valueOf(needEventBean.num));
                    }
                }
                needAdapter.setData(mList);
                needAdapter.notifyDataSetChanged();
                break;

            case 30:
                // Codes 30, 31 and 32 all carry a post id and are handled alike: the share is
                // counted only when this fragment opened the share dialog.
                String need_Id30 = (String) event.getData();
                if (Consts.SHARE_TAG.equals("Fragment2_圈子")) {
                    shareCount(need_Id30);
                }
                break;

            case 31:
                String need_Id31 = (String) event.getData();
                if (Consts.SHARE_TAG.equals("Fragment2_圈子")) {
                    shareCount(need_Id31);
                }
                break;

            case 32:
                String need_Id32 = (String) event.getData();
                if (Consts.SHARE_TAG.equals("Fragment2_圈子")) {
                    shareCount(need_Id32);
                }
                break;

            case 33:
                // Writes the broadcast share count into every row with the matching id.
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.get(i).setShare(String.valueOf(needEventBean.num));
                    }
                }
                needAdapter.setData(mList);
                needAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void shareDialogShow(String id, final String title, final String content, final String url) {
        // Passes 0 with the post id, title, description and share link.
        ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog, 0, id, title, content, url);
        shareDialog.show();
    }

    private void shareCount(String need_Id) { // 分享计数
        // The server answers with the new share count as a string, which is written into the row
        // at currentPos and then broadcast as event 33 so other screens showing that post update
        // by id.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/shareneed", Consts.POST);
        mRequest.add("need_id", need_Id);
        mRequest.add("type", "2");

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
            @Override
            public void doWork(EmptyStrBean data, String requestTime) {
                int share = Integer.parseInt(data.getData());
                mList.get(currentPos).setShare(String.valueOf(share));
                needAdapter.setData(mList);
                needAdapter.notifyDataSetChanged();

                EventBusUtil.sendEvent(new Event<>(33, new NeedEventBean(mList.get(currentPos).getId(), share)));
            }

            @Override
            public void doError(String requestTime, String ex) {

            }
        }, true, false);
    }

    private void initMapLocation() {
        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationListener(mLocationListener);

        // Asks for a single high-accuracy fix with address data and mock locations refused; the
        // client is stopped again in the listener after a successful fix.
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocationLatest(false);
        mLocationOption.setWifiScan(true);
        mLocationOption.setLocationCacheEnable(true);
        mLocationClient.setLocationOption(mLocationOption);

        // The result arrives in mLocationListener, which triggers the first feed request.
        mLocationClient.startLocation();  //启动定位
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result sends no feed request. On success the coordinates and city go into
            // Consts and the client stops; on failure the last known location is used if one
            // exists, otherwise Consts keeps whatever it held.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    // 可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    amapLocation.getAccuracy();//获取精度信息
                    amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位结果中不会有地址信息。
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码

                    Consts.Latitude = String.valueOf(amapLocation.getLatitude());
                    Consts.Longitude = String.valueOf(amapLocation.getLongitude());
                    Consts.City = amapLocation.getCity();

                    mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    LogUtils.e("location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    // 定位失败时使用上次缓存的位置（可能不存在）
                    AMapLocation lastLocation = mLocationClient.getLastKnownLocation();
                    if (lastLocation != null) {
                        Consts.Latitude = String.valueOf(lastLocation.getLatitude());
                        Consts.Longitude = String.valueOf(lastLocation.getLongitude());
                        Consts.City = lastLocation.getCity();
                    }
                }

                Log.d(TAG, "onLocationChanged: 定位成功");
                // Runs after both success and failure, so the feed loads even without a fresh fix.
                httpFriendcircle();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired with resume and pause under the same TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and clears the field so no later call touches a released instance.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

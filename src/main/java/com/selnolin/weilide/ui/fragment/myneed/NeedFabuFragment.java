/*
 * Shows the current user's own published needs in a paged pull-to-refresh list, where each row can
 * be opened, liked, shared, extended by extra days, or have its audio or video played.
 * httpGetMyNeed is the one loader: the first load, pull refresh, load-more and event 22 each set
 * page and call it, and refreshSuccess, refreshNoData or refreshError then settles the refresh
 * widget and status view for that page. mList is the single list the adapter draws, and each
 * change to it is followed by setData and notifyDataSetChanged. Audio uses one MediaPlayer
 * together with the currentAudio marker and the per-row audioing flags, and each stop path clears
 * these together. Like and share counts are kept in step through event codes 26 and 33, which this
 * class both sends and receives over EventBusUtil.
 */
package com.selnolin.weilide.ui.fragment.myneed;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cafe.adriel.androidaudiorecorder.Util;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.EmptyStrBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.MyNeedListBean;
import com.selnolin.weilide.bean.NeedEventBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.publish.Publish1AddActivity;
import com.selnolin.weilide.ui.activity.publish.VideoPlayActivity;
import com.selnolin.weilide.ui.adapter.MyNeedFaBuAdapter;
import com.selnolin.weilide.ui.dialog.NeedAddDayConfirmDialog;
import com.selnolin.weilide.ui.dialog.NeedAddDayDialog;
import com.selnolin.weilide.ui.dialog.ShareDialog;
import com.selnolin.weilide.ui.dialog.SuccessDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class NeedFabuFragment extends BaseFragment {

    /**
     * Also stored in Consts.SHARE_TAG each time a share dialog is opened from this list.
     */
    private static final String TAG = "NeedFabuFragment";

    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclView;
    /**
     * Backing rows for the adapter, which receives this same list instance in its constructor and
     * in each setData call; it is cleared only when page 1 loads successfully, and later pages are
     * appended to it.
     */
    private List<MyNeedListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    /**
     * Set true by pull refresh and false by load-more; httpGetMyNeed shows the full-screen loading
     * view only when this is false and page is 1, so a pull refresh shows just its header spinner.
     */
    private boolean isLayoutRefresh = false;
    private NeedAddDayDialog needAddDayDialog;
    private NeedAddDayConfirmDialog needAddDayConfirmDialog;
    private MyNeedFaBuAdapter myNeedFaBuAdapter;
    private NeedEventBean needEventBean;
    /**
     * One-based page sent to the server; load-more increments it before requesting and
     * refreshError steps it back, so a failed page 3 leaves page at 2 and the next load-more asks
     * for 3 again.
     */
    private int page = 1;

    private MediaPlayer player;
    /**
     * URL of the track selected for playback, or empty when none is; onAudio compares against it
     * to choose between toggling off and starting another track, and onPrepared starts playback
     * only while it is non-empty.
     */
    private String currentAudio = "";

    /**
     * Row index of the last opened share dialog; shareCount writes the server's share count into
     * this row.
     */
    private int currentPos;

    /**
     * The bundle is attached empty; nothing in this class reads it.
     */
    public static NeedFabuFragment newInstance() {
        NeedFabuFragment fragment = new NeedFabuFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh_list;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        layMultiLayout = view.findViewById(R.id.lay_multi_layout);
        rclView = view.findViewById(R.id.rcl_view);
    }

    @Override
    public void initData() {
        initRefresh();
    }

    private void initRefresh() {
        // The empty-state view also shows a button that opens the publish screen.
        layMultiLayout.setStrEmpty("当前无需求,快去发布一个需求吧~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        layMultiLayout.setShowBtnSure(true);
        layMultiLayout.setmOnBtnsureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布需求
                startActivity(Publish1AddActivity.class);
            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new BallPulseFooter(mContext));
        refreshLayout.setFooterHeight(Consts.REFRESHFOOTERHEIGHT);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLayoutRefresh = true;
                // Clears a no-more-data state left by finishLoadMoreWithNoMoreData so load-more
                // works again once the list restarts at page 1.
                refreshlayout.setNoMoreData(false);
                page = 1;
                httpGetMyNeed();
                // Clearing the marker also stops a track that is still preparing from starting,
                // because onPrepared checks currentAudio.
                currentAudio = "";
                if (isPlaying())
                    stopPlaying();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLayoutRefresh = false;
                page++;
                httpGetMyNeed();
            }
        });

        initRclAdapter();

        // The first load runs with isLayoutRefresh false and page 1, so the full-screen loading
        // view is shown.
        httpGetMyNeed();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        myNeedFaBuAdapter = new MyNeedFaBuAdapter(mContext, R.layout.item_my_need_fabu, mList);
        myNeedFaBuAdapter.setData(mList);
        rclView.setAdapter(myNeedFaBuAdapter);
        // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
        // change animations.
        rclView.setItemAnimator(null);
        myNeedFaBuAdapter.setOnViewClickListener(new MyNeedFaBuAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // Playback is stopped and every row's audio flag cleared before the detail screen
                // opens, so no track keeps playing behind it.
                if (isPlaying())
                    stopPlaying();
                currentAudio = "";
                for (int i = 0; i <mList.size() ; i++) {
                    mList.get(i).setAudioing(false);
                }
                myNeedFaBuAdapter.setData(mList);
                myNeedFaBuAdapter.notifyDataSetChanged();

                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("ID", mList.get(position).getId());
                startBundleActivity(NeedInfoActivity.class, bundle);
            }

            @Override
            public void onZan(int position) {
                zan(position);
            }

            @Override
            public void onPingLun(int position) {

            }

            @Override
            public void onShare(int position) {
                // currentPos records the row that shareCount updates later, when a share event 30
                // to 32 arrives.
                Consts.SHARE_TAG = TAG;
                currentPos = position;
                shareDialogShow(mList.get(position).getId(), mList.get(position).getTitle(), mList.get(position).getDescript(), mList.get(position).getShare_url());
            }

            @Override
            public void surplusTimeClick(final int position) {
                // Two steps: this dialog returns the chosen day, then the confirmation dialog
                // shows it before addDay sends the request.
                needAddDayDialog = new NeedAddDayDialog(mContext, R.style.dialog);
                needAddDayDialog.show();
                needAddDayDialog.setDialogViewListener(new NeedAddDayDialog.DialogViewListener() {
                    @Override
                    public void sureClick(String day) {
                        needAddDayDialog.dismiss();
                        initAddDaySureDialog(mList.get(position).getId(), day);
                    }
                });
            }

            @Override
            public void onAudio(final int position) {
                // The toggle runs inside the Runnable handed to Util.wait with a value of 100, not
                // directly in the click.
                Util.wait(100, new Runnable() {
                    @Override
                    public void run() {
                        if (isPlaying()) {
                            stopPlaying();
                        }
                        // Every flag is cleared first, so at most the tapped row ends up marked as
                        // playing.
                        for (int i = 0; i <mList.size() ; i++) {
                            mList.get(i).setAudioing(false);
                        }
                        // Same URL as currentAudio means the tapped track was the one playing, so
                        // it stays stopped and the marker is cleared; a different URL becomes the
                        // marker and starts. Example: with A playing, tapping A stops it and
                        // leaves currentAudio empty; tapping B then sets currentAudio to B, flags
                        // B's row and starts B. Two rows with the same URL act as one track.
                        if (!currentAudio.equals(mList.get(position).getAudio())) {
                            currentAudio = mList.get(position).getAudio();
                            mList.get(position).setAudioing(true);
                            startPlaying(currentAudio);
                        } else {
                            currentAudio = "";
                        }
                        myNeedFaBuAdapter.setData(mList);
                        myNeedFaBuAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onVideo(int position) {
                // TextUtils.isEmpty is true for null as well as "", so either shows a toast
                // instead of opening the player.
                if (TextUtils.isEmpty(mList.get(position).getVideo())) {
                    showToast("视频路径不合法");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mList.get(position).getVideo());
                    startBundleActivity(VideoPlayActivity.class, bundle);
                }
            }
        });
    }

    private void shareDialogShow(String id, String title, String descript, String shareUrl) {
        ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog, 0, id, title, descript, shareUrl);
        shareDialog.show();
    }

    private boolean isPlaying() {
        // MediaPlayer.isPlaying throws IllegalStateException in some states, such as after
        // release, so any exception counts as not playing.
        try {
            return player != null && player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A new MediaPlayer is created for each track. The source is prepared asynchronously and
     * start() runs once it is ready. A failure is logged and handled like the end of the track.
     */
    private void startPlaying(String voicePathString) {
        try {
            // The previous player is released before being replaced so its native resources are
            // freed.
            if (player != null)
                player.release();
            player = new MediaPlayer();
            player.setDataSource(voicePathString);
            player.setOnCompletionListener(onCompletionListener);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Preparation is asynchronous; if a toggle, refresh or hide cleared the marker
                    // meanwhile, the prepared track is not started.
                    if (!TextUtils.isEmpty(currentAudio))
                        mediaPlayer.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onCompletionListener.onCompletion(player);
        }
    }

    /**
     * At the end of a track the playing flags and marker are cleared and the row redrawn before the
     * player is stopped and reset.
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            currentAudio = "";
            for (int i = 0; i <mList.size() ; i++) {
                mList.get(i).setAudioing(false);
            }
            myNeedFaBuAdapter.setData(mList);
            myNeedFaBuAdapter.notifyDataSetChanged();
            stopPlaying();
        }
    };

    private void stopPlaying() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in states where stopping is not allowed, such
                // as a player never prepared; reset returns the player to idle, and an exception
                // from either call is dropped.
                player.stop();
                player.reset();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding is handled: playback stops and all rows lose their playing flag, while
        // showing again does nothing here.
        if (hidden) {
            if (isPlaying())
                stopPlaying();
            currentAudio = "";
            for (int i = 0; i <mList.size() ; i++) {
                mList.get(i).setAudioing(false);
            }
            myNeedFaBuAdapter.setData(mList);
            myNeedFaBuAdapter.notifyDataSetChanged();
        }
    }

    private void zan(final int position) {
        // Likes one row with type 1 and its id. On success the row is marked liked and its click
        // count, which must parse as a decimal integer, goes up by one, so "7" becomes "8"; event
        // 26 carries the new count, and this class's own handler for 26 sets the same values.
        // doError is empty, so a failed like leaves the row unchanged.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answerclick", Consts.POST);
        mRequest.add("type", "1");
        mRequest.add("id", mList.get(position).getId());
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
                    @Override
                    public void doWork(EmptyBean data, String code) {
                        mList.get(position).setIf_click("1");
                        int click = Integer.parseInt(mList.get(position).getClick());
                        click++;
                        EventBusUtil.sendEvent(new Event<>(26, new NeedEventBean(mList.get(position).getId(), click)));
                        mList.get(position).setClick(String.valueOf(click));
                        myNeedFaBuAdapter.setData(mList);
                        myNeedFaBuAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void doError(String code, String message) {

                    }
                }, true, true);
    }

    private void initAddDaySureDialog(final String need_id, final String day) {
        // The confirmation dialog gets the chosen day and the stored append_coin value, which is
        // "1" when nothing is stored.
        needAddDayConfirmDialog = new NeedAddDayConfirmDialog(mContext, R.style.dialog, day, SpUtils.getString(mContext, "append_coin", "1"));
        needAddDayConfirmDialog.show();
        needAddDayConfirmDialog.setDialogViewListener(new NeedAddDayConfirmDialog.DialogViewListener() {
            @Override
            public void sureClick() {
                addDay(need_id, day);
            }
        });
    }

    private void addDay(final String need_id, final String day) {
        // On success the confirmation dialog is dismissed and a result dialog shown; this method
        // does not reload the list.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/continue", Consts.POST);
        mRequest.add("need_id", need_id);
        mRequest.add("day", day);
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<EmptyBean>(true, EmptyBean.class) {
                    @Override
                    public void doWork(EmptyBean data, String code) {
                        if (needAddDayConfirmDialog != null) {
                            needAddDayConfirmDialog.dismiss();
                        }
                        SuccessDialog successDialog = new SuccessDialog(mContext, R.style.dialog, "交易结果", "追加有效期成功");
                        successDialog.show();
                    }

                    @Override
                    public void doError(String code, String message) {

                    }
                }, true, false);
    }


    /**
     * 获取我的需求列表
     */
    private void httpGetMyNeed() {
        // The full-screen loading view appears only for page 1 when the last gesture was not a
        // pull refresh: the first load, or event 22 after a load-more.
        if (!isLayoutRefresh && page == 1)
            layMultiLayout.showLoading();
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/myneedlist", Consts.POST);
        mRequest.add("page", page);
        // Location comes from the shared Consts values and is sent with page and type 1.
        mRequest.add("lat", Consts.Latitude);
        mRequest.add("lng", Consts.Longitude);
        mRequest.add("type", "1");
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<MyNeedListBean>(true, MyNeedListBean.class) {
                    @Override
                    public void doWork(MyNeedListBean data, String code) {
                        // refreshSuccess must run before rows are added because on page 1 it
                        // clears mList; adding first would wipe the new page.
                        refreshSuccess();
                        List<MyNeedListBean.DataBeanX.DataBean> dataList = data.getData().getData();
                        // An empty page marks the end: page 1 shows the empty view, and later
                        // pages switch the footer to no-more-data; the list is redrawn either way.
                        if (dataList.size() > 0) {
                            mList.addAll(dataList);
                        } else {
                            refreshNoData();
                        }

                        myNeedFaBuAdapter.setData(mList);
                        myNeedFaBuAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void doError(String code, String message) {
                        refreshError();
                    }
                }, true, false);
    }

    /**
     * Settles the widget after a successful response; page 1 replaces the list, and later pages
     * keep the existing rows so new ones are appended.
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

    private void refreshNoData() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * A failed later page rolls page back so the next load-more asks for that page again; a failed
     * first page shows the error view.
     */
    private void refreshError() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            refreshLayout.finishLoadMore(false);
            page--;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped, then the player is released and dropped so no native player
        // outlives the fragment.
        if (isPlaying() && player != null) {
            stopPlaying();
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            // Restarts the list at page 1 like a pull refresh but leaves isLayoutRefresh
            // unchanged, and stops any playback.
            case 22:   //刷新
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpGetMyNeed();
                currentAudio = "";
                if (isPlaying())
                    stopPlaying();
                break;
            case 26: // 点赞数更新
                // Event 26 carries a need id and a like count; each row with that id is marked
                // liked and given the count.
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.get(i).setIf_click("1");
                        mList.get(i).setClick(String.valueOf(needEventBean.num));
                    }
                }
                myNeedFaBuAdapter.setData(mList);
                myNeedFaBuAdapter.notifyDataSetChanged();
                break;

            // 分享结束后上报分享次数
            case 30:
            case 31:
            case 32:
                // Events 30 to 32 carry the shared need's id as a String; each one reports the
                // share to the server.
                String need_Id = (String) event.getData();
                LogUtils.e("分享ID：" + need_Id);
                shareCount(need_Id);
                break;

            case 33:  // 分享数更新
                // Event 33 sets the share count on each row with the given id, including the row
                // shareCount has just updated.
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.get(i).setShare(String.valueOf(needEventBean.num));
                    }
                }
                myNeedFaBuAdapter.setData(mList);
                myNeedFaBuAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void shareCount(String need_id) {
        // Reports a share with type 2. The response data must parse as an integer; it becomes the
        // share count of the row at currentPos, set when the share dialog opened, and is broadcast
        // as event 33.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/shareneed", Consts.POST);
        mRequest.add("need_id", need_id);
        mRequest.add("type", "2");
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
                    @Override
                    public void doWork(EmptyStrBean data, String code) {
                        int share = Integer.parseInt(data.getData());
                        mList.get(currentPos).setShare(String.valueOf(share));
                        myNeedFaBuAdapter.setData(mList);
                        myNeedFaBuAdapter.notifyDataSetChanged();
                        EventBusUtil.sendEvent(new Event<>(33, new NeedEventBean(mList.get(currentPos).getId(), share)));
                    }

                    @Override
                    public void doError(String code, String message) {

                    }
                }, true, false);
    }

}

/*
 * Loads the user's need list (type "2") page by page into a pull-to-refresh RecyclerView, and lets
 * each row play its audio clip, open its detail or video screen, be liked, or be shared. mList is
 * the one list shared by the adapter, the HTTP callbacks and the event-bus handler, and each
 * change to it is followed by setData and notifyDataSetChanged. The refresh listener sets page and
 * isLayoutRefresh before calling httpGetMyNeed, and the refreshSuccess, refreshNoData and
 * refreshError helpers read page to choose between closing a refresh and closing a load-more. One
 * MediaPlayer plays one clip at a time, with currentAudio naming the selected clip. Events 26 and
 * 33 carry like and share counts by need id so matching rows stay in step.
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
import com.selnolin.weilide.ui.activity.publish.VideoPlayActivity;
import com.selnolin.weilide.ui.adapter.MyNeedZhuLiAdapter;
import com.selnolin.weilide.ui.dialog.ShareDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class NeedZhuliFragment extends BaseFragment {
    private static final String TAG = "NeedZhuliFragment";

    /**
     * Row index saved when share is tapped; shareCount later writes the returned share count into
     * this row.
     */
    private int currentPos;
    /**
     * Holds the payload of the last like or share event handled in onEventBusCome.
     */
    private NeedEventBean needEventBean;

    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclView;
    private MyNeedZhuLiAdapter myNeedZhuLiAdapter;
    /**
     * The same instance is given to the adapter, so rows are changed in place; pages are appended
     * and only a successful page-1 response clears it.
     */
    private List<MyNeedListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private boolean isLayoutRefresh = false;                               // 是否在刷新
    /**
     * One-based page number, raised before each load-more and lowered again if that load-more
     * fails.
     */
    private int page = 1;

    private MediaPlayer player;
    /**
     * URL of the selected clip, or empty when none is selected; onAudio compares against it to
     * toggle, and onPrepared only starts playback while it is non-empty.
     */
    private String currentAudio = "";

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static NeedZhuliFragment newInstance() {
        NeedZhuliFragment fragment = new NeedZhuliFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh_list;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        layMultiLayout = (MultipleStatusView) view.findViewById(R.id.lay_multi_layout);
        rclView = (RecyclerView) view.findViewById(R.id.rcl_view);
    }

    @Override
    public void initData() {
        initRefresh();
    }

    /**
     * Sets up the empty state, header, footer and listeners, then builds the adapter and sends the
     * first request, with page 1 and isLayoutRefresh false so the full loading view shows.
     */
    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无需求哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new BallPulseFooter(mContext));
        refreshLayout.setFooterHeight(Consts.REFRESHFOOTERHEIGHT);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLayoutRefresh = true;
                // Re-enables load-more in case an earlier empty page called
                // finishLoadMoreWithNoMoreData.
                refreshlayout.setNoMoreData(false);
                page = 1;
                httpGetMyNeed();
                // Clearing currentAudio also keeps a clip that is still preparing from starting,
                // since onPrepared checks it.
                currentAudio = "";
                if (isPlaying()) stopPlaying();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLayoutRefresh = false;
                page++;
                httpGetMyNeed();
            }
        });

        initRclAdapter();
        httpGetMyNeed();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        myNeedZhuLiAdapter = new MyNeedZhuLiAdapter(mContext, R.layout.item_my_need_zhuli, mList);
        myNeedZhuLiAdapter.setData(mList);
        rclView.setAdapter(myNeedZhuLiAdapter);
        rclView.setItemAnimator(null);
        myNeedZhuLiAdapter.setOnViewClickListener(new MyNeedZhuLiAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // Stops any clip and clears every playing flag before opening the detail screen,
                // so no audio keeps running behind it.
                if (isPlaying()) stopPlaying();
                currentAudio = "";
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setAudioing(false);
                }
                myNeedZhuLiAdapter.setData(mList);
                myNeedZhuLiAdapter.notifyDataSetChanged();

                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("ID", mList.get(position).getId());
                startBundleActivity(NeedInfoActivity.class, bundle);
            }

            @Override
            public void onItemAddFriend(int position) {
            }

            @Override
            public void onZan(int position) {
                zan(position);
            }

            @Override
            public void onAudio(final int position) {
                Util.wait(100, new Runnable() {
                    @Override
                    public void run() {
                        if (isPlaying()) stopPlaying();
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setAudioing(false);
                        }
                        // Tapping the playing row again finds the same URL, so it only clears
                        // currentAudio and the clip stays stopped; tapping a different row starts
                        // that row's URL and flags only that row.
                        if (!currentAudio.equals(mList.get(position).getAudio())) {
                            currentAudio = mList.get(position).getAudio();
                            mList.get(position).setAudioing(true);
                            startPlaying(currentAudio);
                        } else {
                            currentAudio = "";
                        }
                        // Also shows a failed start, because startPlaying clears the flags and
                        // currentAudio when it throws.
                        myNeedZhuLiAdapter.setData(mList);
                        myNeedZhuLiAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onVideo(int position) {
                // An empty video URL shows a toast instead of opening the player.
                if (TextUtils.isEmpty(mList.get(position).getVideo())) {
                    showToast("视频路径不合法");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mList.get(position).getVideo());
                    startBundleActivity(VideoPlayActivity.class, bundle);
                }
            }

            @Override
            public void onPingLun(int position) {

            }

            @Override
            public void onShare(int position) {
                // Records in the shared static Consts.SHARE_TAG which screen opened the share
                // dialog.
                Consts.SHARE_TAG = "NeedZhuliFragment";
                currentPos = position;
                shareDialogShow(mList.get(position).getId(),
                        mList.get(position).getTitle(),
                        mList.get(position).getDescript(),
                        mList.get(position).getShare_url());
            }
        });
    }

    private void shareDialogShow(String id, String title, String content, String url) {
        ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog, 0, id, title, content, url);
        shareDialog.show();
    }

    /**
     * MediaPlayer.isPlaying can throw in an illegal state, such as after release, so any exception
     * counts as not playing.
     */
    private boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Releases the previous player and creates a new one for each clip; if setting the source or
     * preparing throws, the selection and every playing flag are cleared, and the caller then
     * refreshes the adapter.
     */
    private void startPlaying(String voicePathString) {
        try {
            if (player != null) player.release();
            player = new MediaPlayer();
            player.setDataSource(voicePathString);
            // The source is prepared asynchronously, and start() runs once it is ready unless the
            // clip was stopped meanwhile.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (!TextUtils.isEmpty(currentAudio)) mediaPlayer.start();
                }
            });
            // Returns at once; the listener above starts playback when preparation ends, and the
            // completion listener set next is in place before playback can finish.
            player.prepareAsync();
            player.setOnCompletionListener(onCompletionListener);
        } catch (Exception e) {
            e.printStackTrace();
            currentAudio = "";
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setAudioing(false);
            }
        }
    }

    /**
     * Stop followed by reset puts the player back in its idle state, to be released later by
     * startPlaying or onDestroy; errors from an illegal player state are ignored.
     */
    private void stopPlaying() {
        if (player != null) {
            try {
                player.stop();
                player.reset();
            } catch (Exception e) {
            }
        }
    }

    /**
     * When a clip ends it clears the selection and every playing flag, redraws the list and resets
     * the player.
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            currentAudio = "";
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setAudioing(false);
            }
            myNeedZhuLiAdapter.setData(mList);
            myNeedZhuLiAdapter.notifyDataSetChanged();
            stopPlaying();
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stops audio and clears every playing flag when the fragment is hidden, so the list shows
        // nothing as playing.
        if (hidden) {
            if (isPlaying()) stopPlaying();
            currentAudio = "";
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setAudioing(false);
            }
            myNeedZhuLiAdapter.setData(mList);
            myNeedZhuLiAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources; it is set to null so isPlaying and stopPlaying skip
        // it.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Posts a like (type "1") for the row's need id and updates the row only after the server
     * accepts it; a failed like changes nothing.
     */
    private void zan(final int position) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answerclick", Consts.POST);
        mRequest.add("type", "1");
        mRequest.add("id", mList.get(position).getId());
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {

                    @Override
                    public void doWork(EmptyBean t, String code) {
                        mList.get(position).setIf_click("1");
                        // The count is kept as a string, so it is parsed, raised and stored back,
                        // for example "7" becomes "8"; the broadcast event 26 carries the new
                        // number, and case 26 applies the same values to rows with that id.
                        int click = Integer.parseInt(mList.get(position).getClick());
                        click++;
                        EventBusUtil.sendEvent(new Event<>(26, new NeedEventBean(mList.get(position).getId(), click)));
                        mList.get(position).setClick(String.valueOf(click));
                        myNeedZhuLiAdapter.setData(mList);
                        myNeedZhuLiAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void doError(String code, String err_msg) {

                    }
                }, true, true);
    }

    /**
     * The full loading view shows only for a first page not started by pull-to-refresh, because a
     * pull already shows the refresh header.
     */
    private void httpGetMyNeed() {
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/myneedlist", Consts.POST);
        mRequest.add("page", page);
        mRequest.add("lat", Consts.Latitude);
        mRequest.add("lng", Consts.Longitude);
        mRequest.add("type", "2");
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<MyNeedListBean>(true, MyNeedListBean.class) {

                    @Override
                    public void doWork(MyNeedListBean t, String code) {
                        // Runs before the rows are appended because on page 1 it clears mList; in
                        // the other order the new page would be wiped.
                        refreshSuccess();
                        List<MyNeedListBean.DataBeanX.DataBean> dataList = t.getData().getData();
                        // An empty page shows the empty view on page 1, or marks no more data on
                        // later pages; on page 1 after a refresh the list stays cleared.
                        if (dataList.size() > 0) {
                            mList.addAll(dataList);
                        } else {
                            refreshNoData();
                        }
                        myNeedZhuLiAdapter.setData(mList);
                        myNeedZhuLiAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void doError(String code, String err_msg) {
                        refreshError();
                    }
                }, true, false);
    }

    /**
     * Closes the refresh or the load-more according to page, and on page 1 swaps to the content
     * view and drops the old rows.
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
     * Called only for an empty page; refresh is closed as failed so the empty view shows.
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
     * On a failed load-more the page is rolled back, for example a failed request for page 3 sets
     * page to 2 so the next load-more asks for page 3 again; a failed first page shows the error
     * view and keeps the old rows.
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
    public void onClick(View view) {

    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {

            case 26:
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.get(i).setIf_click("1");
                        mList.get(i).setClick(String.valueOf(needEventBean.num));
                    }
                }
                myNeedZhuLiAdapter.setData(mList);
                myNeedZhuLiAdapter.notifyDataSetChanged();
                break;

            case 33:
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.get(i).setShare(String.valueOf(needEventBean.num));
                    }
                }
                myNeedZhuLiAdapter.setData(mList);
                myNeedZhuLiAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Posts a share for the given need id; the response's data is the new share count as a string,
     * which is written into the row at currentPos and broadcast as event 33.
     */
    private void shareCount(String need_Id) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/shareneed", Consts.POST);
        mRequest.add("need_id", need_Id);
        mRequest.add("type", "2");
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
                    @Override
                    public void doWork(EmptyStrBean t, String code) {
                        int share = Integer.parseInt(t.getData());
                        mList.get(currentPos).setShare(String.valueOf(share));
                        myNeedZhuLiAdapter.setData(mList);
                        myNeedZhuLiAdapter.notifyDataSetChanged();
                        EventBusUtil.sendEvent(new Event<>(33, new NeedEventBean(mList.get(currentPos).getId(), share)));
                    }

                    @Override
                    public void doError(String code, String err_msg) {

                    }
                }, true, false);
    }

}

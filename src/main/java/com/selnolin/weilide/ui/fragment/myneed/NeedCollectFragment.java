/*
 * Shows the user's needs as a paged, pull-to-refresh list fetched from the "v1/need/myneedlist"
 * endpoint with type 4, and lets each row be liked, shared, opened, or used to play its video or
 * toggle its audio clip. httpGetMyNeed sends the request; its callback hands off to
 * refreshSuccess, refreshNoData or refreshError, which settle the refresh layout and status view
 * depending on whether page is 1. mList is the one backing list that every path edits and then
 * passes back to the adapter with a full notifyDataSetChanged. A single MediaPlayer and the
 * currentAudio string track which clip is selected. Event bus codes 24, 25, 26 and 33 keep the
 * list in step with other screens, and a successful like here sends code 26 itself.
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

public class NeedCollectFragment extends BaseFragment {
    private static final String TAG = "NeedCollectFragment";

    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclView;

    private MyNeedZhuLiAdapter myNeedZhuLiAdapter;
    /**
     * Backing list shared with the adapter: it is cleared only by refreshSuccess when page is 1,
     * and each successful page is appended to it.
     */
    private List<MyNeedListBean.DataBeanX.DataBean> mList = new ArrayList<>();

    /**
     * True when the request comes from a pull-down or event 24, so httpGetMyNeed skips the
     * full-screen loading view because the header already shows progress.
     */
    private boolean isLayoutRefresh = false;    // 下拉刷新
    /**
     * 1-based page sent to the server. Load-more increments it before requesting, and doError
     * rolls it back, so a failed page is retried on the next load-more.
     */
    private int page = 1;

    private NeedEventBean needEventBean;

    private MediaPlayer player;
    /**
     * URL of the selected clip, with empty meaning none. onAudio compares against it to toggle,
     * and onPrepared checks it so a clip deselected while still preparing does not start.
     */
    private String currentAudio = "";
    /**
     * Row index captured when the share dialog opens, so shareCount can write the returned share
     * count back to that row.
     */
    private int currentPos;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static NeedCollectFragment newInstance() {
        NeedCollectFragment needZhuliFragment = new NeedCollectFragment();
        Bundle bundle = new Bundle();
        needZhuliFragment.setArguments(bundle);
        return needZhuliFragment;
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
     * Sets up the empty-state text and icon and the refresh header and footer. The adapter is
     * built before the first request so the response callback has an adapter to notify.
     */
    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无需求哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new BallPulseFooter(mContext));
        refreshLayout.setFooterHeight(Consts.REFRESHFOOTERHEIGHT);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // Clears an earlier no-more-data state so load-more works again. Setting page to 1
                // makes refreshSuccess replace the old rows instead of appending to them.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpGetMyNeed();

                // The list is about to be replaced, so the audio selection is dropped and any
                // playing clip is stopped.
                currentAudio = "";
                if (isPlaying()) {
                    stopPlaying();
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more leaves isLayoutRefresh false, but page is then above 1, so
                // httpGetMyNeed still does not show the loading view.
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
        // With item animations turned off, the many full notifyDataSetChanged calls redraw rows
        // without animated transitions.
        rclView.setItemAnimator(null);
        myNeedZhuLiAdapter.setOnViewClickListener(new MyNeedZhuLiAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // Audio is stopped and every row's audio flag is cleared before opening the detail
                // screen. The detail screen gets type 1 and the row's id.
                if (isPlaying()) {
                    stopPlaying();
                }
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
            public void onPingLun(int position) {

            }

            @Override
            public void onShare(int position) {
                // Records this fragment's tag in Consts.SHARE_TAG and remembers the position
                // before opening the dialog with the row's id, title, description and share URL.
                Consts.SHARE_TAG = "NeedCollectFragment";
                currentPos = position;
                shareDialogShow(mList.get(position).getId(), mList.get(position).getTitle(), mList.get(position).getDescript(), mList.get(position).getShare_url());
            }

            @Override
            public void onAudio(final int position) {
                // The toggle runs inside the Runnable passed to Util.wait with 100. For example,
                // tapping row 2 with clip A plays A and flags row 2. Tapping row 2 again finds A
                // equal to currentAudio, so the selection is cleared and nothing plays. Tapping
                // row 3 with clip B stops A and plays B.
                Util.wait(100, new Runnable() {
                    @Override
                    public void run() {
                        if (isPlaying()) {
                            stopPlaying();
                        }

                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setAudioing(false);
                        }

                        // A row with an empty audio value, tapped while nothing is selected,
                        // matches the empty currentAudio, so nothing starts.
                        if (currentAudio.equals(mList.get(position).getAudio())) {
                            currentAudio = "";
                        } else {
                            currentAudio = mList.get(position).getAudio();
                            startPlaying(currentAudio);
                            // The row is flagged only when its URL is non-empty.
                            mList.get(position).setAudioing(!TextUtils.isEmpty(currentAudio));
                        }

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
        });
    }

    private void shareDialogShow(String id, String title, String content, String url) {
        ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog, 0, id, title, content, url);
        shareDialog.show();
    }


    /**
     * Exceptions thrown by MediaPlayer.isPlaying, for example in a state where the call is
     * illegal, are swallowed and reported as not playing.
     */
    private boolean isPlaying() {
        boolean status = false;
        try {
            if (player != null && player.isPlaying()) {
                status = true;
            }
        } catch (Exception ee) {
        }
        return status;
    }

    /**
     * Each clip gets a new MediaPlayer, releasing the previous one. The source is prepared
     * asynchronously and starts once ready. A failure is logged and clears currentAudio.
     */
    private void startPlaying(String voicePathString) {
        // The previous player is released before a new one is created, so at most one player is
        // held at a time.
        try {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setDataSource(voicePathString);//路径
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Preparation is asynchronous, so the selection may have been cleared by the
                    // time this runs. In that case the clip is not started.
                    if (!TextUtils.isEmpty(currentAudio)) {
                        mediaPlayer.start();
                    }
                }
            });
            player.prepareAsync();
            // Uses the shared completion listener, which resets the UI state when a clip ends.
            player.setOnCompletionListener(onCompletionListener);
        } catch (Exception e) {
            e.printStackTrace();
            currentAudio = "";
        }
    }

    /**
     * When a clip finishes, this clears the selection and every row flag, then resets the player
     * through stopPlaying. The player is released later, by startPlaying or onDestroy.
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

    /**
     * stop followed by reset returns the player to its idle state without releasing it. Errors
     * from calling these in an illegal state are ignored.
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

    @Override
    public void onDestroy() {
        // Releases the player and drops the reference so the native resources are freed when the
        // fragment is destroyed.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is hidden, playback stops and all audio flags are cleared, so no clip
        // keeps playing while the fragment is not shown.
        if (hidden) {
            if (isPlaying()) {
                stopPlaying();
            }
            currentAudio = "";
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setAudioing(false);
            }
            myNeedZhuLiAdapter.setData(mList);
            myNeedZhuLiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts a like with type 1 and the row id. On success, the row is marked liked, and the click
     * count string is parsed and incremented: "7" becomes 8. That new count is sent as event 26
     * and stored back as "8".
     */
    private void zan(final int position) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answerclick", Consts.POST);
        mRequest.add("type", "1");
        mRequest.add("id", mList.get(position).getId());
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                mList.get(position).setIf_click("1");
                int click = Integer.parseInt(mList.get(position).getClick());
                click++;
                EventBusUtil.sendEvent(new Event(26, new NeedEventBean(mList.get(position).getId(), click)));
                mList.get(position).setClick(String.valueOf(click));
                myNeedZhuLiAdapter.setData(mList);
                myNeedZhuLiAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, true);
    }

    /**
     * The full-screen loading view appears only for the initial load, when the request is neither
     * a pull-down nor a load-more. Each request carries page, the stored latitude and longitude,
     * and type 4.
     */
    private void httpGetMyNeed() {
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/myneedlist", Consts.POST);
        mRequest.add("page", page);
        mRequest.add("lat", Consts.Latitude);
        mRequest.add("lng", Consts.Longitude);
        mRequest.add("type", "4");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MyNeedListBean>(true, MyNeedListBean.class) {
            @Override
            public void doWork(MyNeedListBean data, String code) {
                refreshSuccess();
                List<MyNeedListBean.DataBeanX.DataBean> dataList = data.getData().getData();

                // For an empty first page, refreshSuccess has already cleared the list and shown
                // content. refreshNoData then switches to the empty view. For an empty later page,
                // the footer reports no more data.
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                } else {
                    refreshNoData();
                }
                myNeedZhuLiAdapter.setData(mList);
                myNeedZhuLiAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
                refreshError();
                // For example, if page 3 fails, page goes back to 2, and the next load-more asks
                // for 3 again. A failed first page stays at 1.
                if (page > 1) {
                    page--;
                }
            }
        }, true, false);
    }

    /**
     * Only a first-page success clears mList, and this happens before the new rows are appended in
     * doWork.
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

    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        // 24 reloads from page 1, 25 removes rows whose id matches, 26 sets the liked flag and
        // like count, and 33 sets the share count. Each is matched against row ids in mList.
        switch (event.getCode()) {
            case 24:    // （需求）刷新列表数据
                isLayoutRefresh = true;
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpGetMyNeed();
                break;
            case 25:    // （需求）删除一条
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.remove(mList.get(i));
                    }
                }
                myNeedZhuLiAdapter.setData(mList);
                myNeedZhuLiAdapter.notifyDataSetChanged();
                break;
            case 26:    // （需求）点赞数更新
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
            case 33:    // （需求）分享加1
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.get(i).setShare(String.valueOf(needEventBean.num));
                    }
                }
                myNeedZhuLiAdapter.setData(mList);
                myNeedZhuLiAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the need id with type 2. The server's data string is parsed as the new share count,
     * written to the row at currentPos, and sent to other screens as event 33.
     */
    private void shareCount(String need_Id) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/shareneed", Consts.POST);
        mRequest.add("need_id", need_Id);
        mRequest.add("type", "2");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
            @Override
            public void doWork(EmptyStrBean data, String code) {
                int share = Integer.parseInt(data.getData());
                mList.get(currentPos).setShare(String.valueOf(share));
                myNeedZhuLiAdapter.setData(mList);
                myNeedZhuLiAdapter.notifyDataSetChanged();

                EventBusUtil.sendEvent(new Event(33, new NeedEventBean(mList.get(currentPos).getId(), share)));
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, false);
    }
}

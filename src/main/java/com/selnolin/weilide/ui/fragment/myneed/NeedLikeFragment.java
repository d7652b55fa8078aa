/*
 * Shows the user's needs as a paged list fetched from the server. Pull-to-refresh and load-more
 * both drive the shared page counter, and each row can play an audio clip, open a video or the
 * detail screen, share, or like. httpGetMyNeed posts the current page. refreshSuccess,
 * refreshNoData and refreshError then close the gesture in a way that depends on whether page is
 * 1, and a successful first page clears mList before new rows are appended. Audio uses a single
 * MediaPlayer plus currentAudio. Like and share counts go out on the event bus as codes 26 and 33,
 * and onEventBusCome applies them to rows with the same id.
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

public class NeedLikeFragment extends BaseFragment {

    private static final String TAG = "NeedLikeFragment";
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclView;
    /**
     * The same list instance is handed to the adapter and passed again through setData after every
     * change; rows are edited in place rather than replaced.
     */
    private List<MyNeedListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private MyNeedZhuLiAdapter myNeedZhuLiAdapter;
    /**
     * True only when the load came from the pull gesture, which keeps httpGetMyNeed from showing
     * the full-screen loading view.
     */
    private boolean isLayoutRefresh = false;
    /**
     * One-based page number: onRefresh resets it to 1, onLoadMore increments it before the
     * request, and refreshError steps it back when a later page fails.
     */
    private int page = 1;
    /**
     * Row index of the last share tap, read later by shareCount's reply handler.
     */
    private int currentPos;
    /**
     * Holds the payload of the most recent code 26 or 33 event.
     */
    private NeedEventBean needEventBean;


    public static NeedLikeFragment newInstance() {
        NeedLikeFragment needZhuliFragment = new NeedLikeFragment();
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

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无需求哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new BallPulseFooter(mContext));
        refreshLayout.setFooterHeight(Consts.REFRESHFOOTERHEIGHT);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // Re-enables load-more after an earlier finishLoadMoreWithNoMoreData had switched
                // it off.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpGetMyNeed();

                // Clearing currentAudio also stops a clip that is still preparing from starting,
                // since onPrepared checks it.
                currentAudio = "";
                if (isPlaying()) {
                    stopPlaying();
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                // Incremented before the request, e.g. 2 becomes 3; if page 3 fails, refreshError
                // sets it back to 2.
                page++;
                httpGetMyNeed();
            }
        });

        // The adapter must exist before the first request, because its reply calls
        // notifyDataSetChanged on it.
        initRclAdapter();

        httpGetMyNeed();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        myNeedZhuLiAdapter = new MyNeedZhuLiAdapter(mContext, R.layout.item_my_need_zhuli, mList);
        myNeedZhuLiAdapter.setData(mList);
        rclView.setAdapter(myNeedZhuLiAdapter);
        // Disables item animations, which would otherwise run on every full notifyDataSetChanged
        // redraw.
        rclView.setItemAnimator(null);

        myNeedZhuLiAdapter.setOnViewClickListener(new MyNeedZhuLiAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                //跳转詳情頁面
                if (isPlaying()) stopPlaying();
                currentAudio = "";
                // Clears every row's playing flag so the list shows nothing playing when the user
                // returns from the detail screen.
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
            public void onAudio(final int position) {
                Util.wait(100, new Runnable() {
                    @Override
                    public void run() {
                        if (isPlaying()) stopPlaying();
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setAudioing(false);
                        }

                        // Toggle rule: tapping clip A while idle starts A; tapping A again matches
                        // currentAudio, so it is cleared and A stays stopped; tapping B while A
                        // plays stops A and starts B. The row is flagged only for a non-empty
                        // path.
                        if (!currentAudio.equals(mList.get(position).getAudio())) {
                            currentAudio = mList.get(position).getAudio();
                            startPlaying(currentAudio);

                            mList.get(position).setAudioing(currentAudio.length() > 0);
                        } else {
                            currentAudio = "";
                        }

                        myNeedZhuLiAdapter.setData(mList);
                        myNeedZhuLiAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onVideo(int position) {
                // A null or empty video path shows a toast instead of opening the player.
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
                // Stores this screen's tag in the shared Consts.SHARE_TAG and remembers the row
                // before the dialog opens.
                Consts.SHARE_TAG = "NeedLikeFragment";
                currentPos = position;
                shareDialogShow(mList.get(position).getId(), mList.get(position).getTitle(), mList.get(position).getDescript(), mList.get(position).getShare_url());
            }

            @Override
            public void onZan(int position) {
                zan(position);
            }
        });
    }

    private void shareDialogShow(String id, String title, String content, String url) {
        final ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog, 0, id, title, content, url);
        shareDialog.show();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Reports false when there is no player and also when isPlaying throws, as MediaPlayer does
     * with IllegalStateException after release.
     */
    private boolean isPlaying() {
        boolean play = false;
        try {
            if (player != null && player.isPlaying()) {
                play = true;
            } else {
                play = false;
            }
        } catch (Exception e) {
            play = false;
        }
        return play;
    }

    /**
     * Path of the selected clip; an empty string means no clip is selected.
     */
    private String currentAudio = "";
    private MediaPlayer player;

    /**
     * A new MediaPlayer is created for each clip, releasing the previous one, and is prepared
     * asynchronously. A failure to set it up clears currentAudio.
     */
    private void startPlaying(String voicePathString) {
        try {
            if (player != null) player.release();
            player = new MediaPlayer();
            player.setDataSource(voicePathString);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A clip cleared by refresh, hide or a second tap while still preparing is not
                    // started once preparation finishes.
                    if (currentAudio.length() > 0) mp.start();
                }
            });
            player.setOnCompletionListener(onCompletionListener);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // After a setup failure the toggle starts from an empty selection, so the next tap on
            // the same row tries again.
            currentAudio = "";
        }
    }

    /**
     * On natural end, clears the selection and all row flags, redraws, then stops and resets the
     * player to idle.
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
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
     * Leaves the player idle but not released; the next startPlaying or onDestroy releases it.
     * Exceptions from stop or reset in a wrong state are swallowed.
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
        // Frees the player's native resources when the fragment is destroyed.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, stops playback and clears the flags so no row is left marked as playing.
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

    /**
     * Posts a like with type 1 and the row id. On success it marks if_click as "1" and raises the
     * count parsed from text, e.g. "4" becomes 5. It broadcasts code 26 with 5, then stores "5".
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
                EventBusUtil.sendEvent(new Event<>(26, new NeedEventBean(mList.get(position).getId(), click)));
                mList.get(position).setClick(String.valueOf(click));
                myNeedZhuLiAdapter.setData(mList);
                myNeedZhuLiAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, true);
    }

    private void httpGetMyNeed() {
        // The full-screen loading view appears only for the first page loaded without a pull;
        // pulls use the header indicator instead.
        if (!isLayoutRefresh && page == 1) layMultiLayout.showLoading();

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/myneedlist", Consts.POST);
        mRequest.add("page", page);
        mRequest.add("lat", Consts.Latitude);
        mRequest.add("lng", Consts.Longitude);
        mRequest.add("type", "3");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MyNeedListBean>(true, MyNeedListBean.class) {
            @Override
            public void doWork(MyNeedListBean data, String code) {
                // refreshSuccess must run before addAll, because on page 1 it clears mList; in the
                // other order the new rows would be wiped.
                refreshSuccess();
                List<MyNeedListBean.DataBeanX.DataBean> dataList = data.getData().getData();
                // For an empty first page, refreshSuccess has already shown content, and
                // refreshNoData then switches to the empty view. For a later page it shows the
                // no-more-data footer, and page keeps the empty page's number.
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
            }
        }, true, false);
    }


    /**
     * Closes the header on page 1, shows content and empties the list for the incoming rows; on
     * later pages it only closes the footer and keeps existing rows.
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
     * The first page shows the error view. A later page keeps the loaded rows and steps page back,
     * so the next load-more asks for the same page again.
     */
    private void refreshError() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        // Code 26 carries a new like count and code 33 a new share count, each keyed by need id.
        switch (event.getCode()) {
            case 26:
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    // Every row with the same id gets the event's count as given, not incremented,
                    // so applying the same event twice gives the same result.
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
            default:
                break;
        }
    }

    /**
     * Posts the need id with type 2. The reply's data text is parsed as the new share count,
     * stored on the row at currentPos and broadcast as code 33.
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
                EventBusUtil.sendEvent(new Event<>(33, new NeedEventBean(mList.get(currentPos).getId(), share)));
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, false);
    }
}

/*
 * Shows a full-screen, vertically paged video feed that is loaded by location, with a slide-up
 * comment panel for the item being played. initView binds views, registers a connectivity receiver
 * and starts a one-shot location request. initData posts the setup of both lists. The location
 * listener fills lat and lng and calls httpFindlist, whose results fill mListVideo, and the pager
 * layout manager then calls startPlay, which moves the one shared VideoView into the visible page.
 * The shared state is mCurPos and viewHolder: the like, follow, collect, share and comment
 * callbacks write the current page's views through viewHolder and rebind the other rows that share
 * its id or uid. Comment paging uses page and isCommentLoading, and both are reset whenever the
 * selected page changes.
 */
package com.selnolin.weilide.ui.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dueeeke.dkplayerjava.player.VideoView;
import com.dueeeke.dkplayerjava.util.L;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.CommonAddBean;
import com.selnolin.weilide.bean.CommonReplyAddBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.EmptyStrBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.FoundCommonBean;
import com.selnolin.weilide.bean.FoundListBean;
import com.selnolin.weilide.bean.NeedEventBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.adapter.FoundCommentAdapter;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.ui.dialog.ShareDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.NetworkUtil;
import com.selnolin.weilide.utils.RuntimeRationale;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.KeyboardHelper;
import com.selnolin.weilide.view.MultipleStatusView;
import com.selnolin.weilide.view.MultipleStatusView3;
import com.selnolin.weilide.view.videoplay.OnViewPagerListener;
import com.selnolin.weilide.view.videoplay.TikTokAdapter;
import com.selnolin.weilide.view.videoplay.TikTokController;
import com.selnolin.weilide.view.videoplay.TiktokUtils;
import com.selnolin.weilide.view.videoplay.ViewPagerLayoutManager;
import com.selnolin.weilide.view.videoplay.cache.PreloadManager;
import com.selnolin.weilide.view.videoplay.cache.ProxyVideoCacheManager;
import com.selnolin.weilide.view.videoplay.render.TikTokRenderViewFactory;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds on BaseFragment's hooks (getLayoutId, initView, initData, onEventBusCome, onBackPressed).
 * Every request method overwrites the inherited mRequest field before queueing it with CallServer.
 */
public class HomeFaXianFragment extends BaseFragment {

    /**
     * Used as the log tag and as the page name given to MobclickAgent.onPageEnd. The share path
     * writes its own string literal with the same text into Consts.SHARE_TAG and compares against
     * that literal, not against this constant.
     */
    private static final String TAG = "HomeFaXianFragment_发现";
    private RelativeLayout llRoot;

    //发现视频
    private TikTokController mController;
    private VideoView mVideoView;
    private PreloadManager mPreloadManager;
    private SmartRefreshLayout refreshLayoutVideo;
    private MultipleStatusView3 layMultiLayoutVideo;
    private RecyclerView rclViewVideo;
    private RelativeLayout rlPinglunBg;
    private View viewPinglunBg;
    private LinearLayout llPinglunDialog;
    private ImageView ivClose;
    private TextView tvCommentCount;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rvView;
    private LinearLayout llCommentEdit;
    private View layoutContent;
    private EditText commontEdittext;
    private ImageView ivFabu;
    private View layoutBottom;

    private TikTokAdapter tikTokAdapter;
    /**
     * Holder of the page being played. startPlay sets it from the first attached child, so it is
     * null until the first startPlay. The HTTP success callbacks write the current item's counts
     * and icons straight into its views.
     */
    private TikTokAdapter.VideoHolder viewHolder;
    /**
     * Index into mListVideo of the page being played. The comment click also sets it, and comment
     * requests take need_id from it. The sync loops in the request callbacks skip this index
     * because its views are updated through viewHolder.
     */
    private int mCurPos = 0;
    private List<FoundListBean.DataBean> mListVideo = new ArrayList<>();
    /**
     * 1-based feed page. A value of 1 means the response replaces mListVideo; any higher value
     * means it is appended.
     */
    private int page_video = 1;
    /**
     * True only for a pull-down refresh, when the header already shows progress, so httpFindlist
     * skips the full-screen loading view.
     */
    private boolean isLayoutRefreshVideo = false;

    private List<FoundCommonBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private FoundCommentAdapter commonAdapter;
    /**
     * 1-based page of the comment list for the item at mCurPos. It is reset to 1 on every page
     * selection and on every first-page feed load.
     */
    private int page = 1;
    private boolean isLayoutRefresh = false;
    /**
     * True while the current item's comments have not been loaded. Opening the panel fetches them
     * only in that case. A successful fetch sets it false, and a failed fetch or a page change
     * sets it true again.
     */
    private boolean isCommentLoading = true;

    /**
     * Set by the keyboard listener. onBackPressed and taps on the panel background use it to close
     * the keyboard first and the panel on a second press.
     */
    private boolean softKeyboardIsopen = false;
    private KeyboardHelper keyboardHelper;
    /**
     * Height of layoutBottom, measured in a posted runnable after the first layout. It stays 0
     * until then, and the keyboard listener compares it with the keyboard height.
     */
    private int bottomHeight;

    /**
     * Chooses the send endpoint in onClick: 1 goes to httpAddCom and 2 goes to httpAddReply, which
     * targets mList at answerPositon.
     */
    private int commentType = 1; //1、问案主 2、问一个评论
    private int answerPositon = 0;
    /**
     * Set from the server total when comment page 1 loads, then raised by one for each comment
     * posted from here. It is also written back into the current feed item's answer count.
     */
    private int commentCountTotal = 0;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Request code passed with the location-settings intent in checkLocationService.
     */
    private static final int LOCATION_SERVICCE = 4;
    /**
     * Empty until the location listener stores a position. The listener calls httpFindlist only
     * once both lat and lng are non-empty.
     */
    private String lat = "";
    private String lng = "";

    private ConfirmDialog confirmDialogWifi;
    private ConnectivityManager connectivityManager;
    /**
     * Handles each connectivity broadcast. It checks that a network is active and then reports
     * whether mobile data or Wi-Fi is in use. The check must run first because it assigns the
     * connectivityManager field that NetworkState reads.
     */
    private BroadcastReceiver netWorkChangReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkAvailable()) {
                NetworkState();
            }
        }
    };

    /**
     * Consumes back presses while the comment panel is visible. The first press closes an open
     * keyboard, and a later press slides the panel out. Otherwise the press goes to the base
     * class.
     */
    @Override
    public boolean onBackPressed() {
        //如果显示了评论条目
        if (rlPinglunBg.getVisibility() == View.VISIBLE) {
            if (softKeyboardIsopen) {
                hideSoftKeyBoard();
            } else {
                setPinglunBgHide();
            }
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_faxian;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        llRoot = view.findViewById(R.id.ll_root);
        refreshLayoutVideo = view.findViewById(R.id.refreshLayout_video);
        layMultiLayoutVideo = view.findViewById(R.id.lay_multi_layout_video);
        rclViewVideo = view.findViewById(R.id.rcl_view_video);
        rlPinglunBg = view.findViewById(R.id.rl_pinglun_bg);
        viewPinglunBg = view.findViewById(R.id.view_pinglun_bg);
        llPinglunDialog = view.findViewById(R.id.ll_pinglun_dialog);
        ivClose = view.findViewById(R.id.iv_close);
        tvCommentCount = view.findViewById(R.id.tv_comment_count);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        layMultiLayout = view.findViewById(R.id.lay_multi_layout);
        rvView = view.findViewById(R.id.rv_view);
        llCommentEdit = view.findViewById(R.id.ll_comment_edit);
        layoutContent = view.findViewById(R.id.layout_content);
        commontEdittext = view.findViewById(R.id.commont_edittext);
        ivFabu = view.findViewById(R.id.iv_fabu);
        layoutBottom = view.findViewById(R.id.layout_bottom);

        // The feed starts in its loading state, because the first request only goes out after a
        // location fix arrives.
        layMultiLayoutVideo.showLoading();

        // The keyboard listener set here toggles softKeyboardIsopen and moves layoutBottom and
        // layoutContent so the input stays above the keyboard.
        keyboardHelper = new KeyboardHelper(mContext);
        keyboardHelper.onCreate();
        keyboardHelper.setOnKeyboardStatusChangeListener(onKeyBoardStatusChangeListener);
        // A view has no height before its first layout pass, so the height is read in a runnable
        // posted to the view.
        layoutBottom.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = layoutBottom.getHeight();
            }
        });

        // Tapping the input returns to top-level comment mode and drops any reply target chosen by
        // tapping a comment row.
        commontEdittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentType = 1;
                commontEdittext.setHint("说点什么吧~");
            }
        });

        // The receiver is registered on mContext rather than on the fragment, so it keeps
        // receiving until it is unregistered.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(netWorkChangReceiver, intentFilter);

        // Starts locating at once. requestPermission starts the same client again when the
        // location permission is granted.
        initLocation();
    }

    /**
     * Sleeps 600 ms on the calling thread, which is the main thread for this receiver, then
     * queries the active network. It returns false when the service is missing, when there is no
     * active network, when that network is unavailable, or when any exception is thrown, including
     * an interrupted sleep.
     */
    private boolean NetworkAvailable() {
        try {
            Thread.sleep(600);
            connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                return info != null && info.isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads mobile and Wi-Fi states separately, each null when there is no NetworkInfo for that
     * type. Only a connected or connecting mobile link shows the data-usage toast, while Wi-Fi is
     * only logged. Both branches can run on the same call.
     */
    private void NetworkState() {
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null; // 获取网络连接状态
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
            Toast.makeText(mContext, "当前为非Wi-Fi环境，请注意流量消耗", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "NetworkState: 当前为网络状态为MOBILE");
        }
        if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
            Log.e(TAG, "NetworkState: 当前为网络状态为Wi-Fi");
        }
    }


    @Override
    public void initData() {
        viewPinglunBg.setOnClickListener(this);
        ivFabu.setOnClickListener(this);

        // Both lists are built 10 ms later, so tikTokAdapter and commonAdapter stay null until
        // then. Both setups run in this one runnable, so commonAdapter already exists by the time
        // any pager callback that uses it can fire.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initRefreshVideo();
                initRefreshCommon();
            }
        }, 10);
    }


    /**
     * Configures pull-down refresh and load-more for the feed. The footer neither moves the
     * content nor follows it after loading finishes, so the full-screen pages are never shifted.
     * It then builds the pager and player, fetches the preload manager and begins the location
     * check that leads to the first feed request.
     */
    private void initRefreshVideo() {
        refreshLayoutVideo.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayoutVideo.setRefreshFooter(new BallPulseFooter(mContext));
        refreshLayoutVideo.setEnableFooterTranslationContent(false);
        refreshLayoutVideo.setEnableScrollContentWhenLoaded(false);
        refreshLayoutVideo.setEnableFooterFollowWhenLoadFinished(false);
        refreshLayoutVideo.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 and clears any earlier no-more-data state so that
                // load-more works again.
                isLayoutRefreshVideo = true;
                refreshLayout.setNoMoreData(false);
                page_video = 1;
                httpFindlist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefreshVideo = false;
                // The page is raised before the request. refreshErrorVideo lowers it again on
                // failure, so a retry asks for the same page.
                page_video++;
                httpFindlist();
            }
        });

        initRecyclerView();

        initVideoView();
        mPreloadManager = PreloadManager.getInstance(getActivity());

        checkLocationService();
    }

    /**
     * Creates the player only once and reuses it on later calls, set to loop with the TikTok
     * render factory. A fresh controller is attached on each call, and startPlay adds each page's
     * mTikTokView to that controller.
     */
    private void initVideoView() {
        if (mVideoView == null) {
            mVideoView = new VideoView<>(mContext);
        }
        mVideoView.setLooping(true);
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        mController = new TikTokController(mContext);
        mVideoView.setVideoController(mController);

        mVideoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                // Drives the current page's dyProgress spinner. IDLE, PREPARING and BUFFERING show
                // it and start it. PLAYING, BUFFERED, ERROR and PLAYBACK_COMPLETED hide it and
                // stop it. PAUSED, PREPARED and START_ABORT only log. Every branch is skipped
                // while viewHolder is null.
                switch (playState) {
                    case VideoView.STATE_IDLE:
                        L.e("STATE_IDLE " + hashCode());
                        if (viewHolder != null) {
                            viewHolder.dyProgress.setVisibility(View.VISIBLE);
                            viewHolder.dyProgress.startRun();
                        }
                        break;
                    case VideoView.STATE_PLAYING:
                        L.e("STATE_PLAYING " + hashCode());
                        if (viewHolder != null) {
                            viewHolder.dyProgress.setVisibility(View.GONE);
                            viewHolder.dyProgress.stopRun();
                        }
                        break;
                    case VideoView.STATE_PAUSED:
                        L.e("STATE_PAUSED " + hashCode());
                        break;
                    case VideoView.STATE_BUFFERING:
                        L.e("STATE_BUFFERING");
                        if (viewHolder != null) {
                            viewHolder.dyProgress.setVisibility(View.VISIBLE);
                            viewHolder.dyProgress.startRun();
                        }
                        break;
                    case VideoView.STATE_BUFFERED:
                        if (viewHolder != null) {
                            viewHolder.dyProgress.setVisibility(View.GONE);
                            viewHolder.dyProgress.stopRun();
                        }
                        L.e("STATE_BUFFERED");
                        break;
                    case VideoView.STATE_PREPARING:
                        L.e("STATE_PREPARING");
                        if (viewHolder != null) {
                            viewHolder.dyProgress.setVisibility(View.VISIBLE);
                            viewHolder.dyProgress.startRun();
                        }
                        break;
                    case VideoView.STATE_PREPARED:
                        L.e("STATE_PREPARED " + hashCode());
                        break;
                    case VideoView.STATE_ERROR:
                        L.e("STATE_ERROR " + hashCode());
                        if (viewHolder != null) {
                            viewHolder.dyProgress.setVisibility(View.GONE);
                            viewHolder.dyProgress.stopRun();
                        }
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        L.e("STATE_PLAYBACK_COMPLETED");
                        if (viewHolder != null) {
                            viewHolder.dyProgress.setVisibility(View.GONE);
                            viewHolder.dyProgress.stopRun();
                        }
                        break;
                    case VideoView.STATE_START_ABORT:
                        L.e("STATE_START_ABORT");
                        break;
                }
            }
        });
    }

    private void initRecyclerView() {
        // The adapter is given mListVideo itself, so the feed callbacks change this list and then
        // call the adapter's notify methods.
        tikTokAdapter = new TikTokAdapter(mListVideo);

        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL);
        rclViewVideo.setLayoutManager(layoutManager);
        rclViewVideo.setAdapter(tikTokAdapter);
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                //自动播放第一条
                startPlay(mCurPos);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Releases the player only when the page leaving the screen is the one playing.
                // Releasing a page that never held the player leaves playback alone.
                if (mCurPos == position) {
                    mVideoView.release();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Each selection resets comment paging and empties the comment list, even when the
                // position is unchanged, so the next panel opening fetches comments for this item.
                page = 1;
                isCommentLoading = true;
                mList.clear();
                commonAdapter.notifyDataSetChanged();
                // Skips restarting the video that is already playing, for example when the same
                // page is selected again.
                if (position != mCurPos) {
                    startPlay(position);
                    mCurPos = position;
                    Log.e("onPageSelected", "mCurrentPosition: " + mCurPos);
                }

            }
        });

        tikTokAdapter.setOnViewOnClickListener(new TikTokAdapter.OnViewOnClickListener() {
            @Override
            public void zan(int position, ImageView ivZan, TextView tvZanCount) {
                // Sends a like only when if_click is not 1. This path has no way to remove a like.
                if (mListVideo.get(position).getIf_click() != 1) {
                    httpZan(position);
                }

            }

            @Override
            public void guanzhu(int position, ImageView ivGuanzhuAdd) {
                httpGuanzhu(position);
            }

            @Override
            public void comment(int pos, TextView tvCommentCount) {
                // Sends event 3 with 0 when the panel opens. setPinglunBgHide sends event 3 with 1
                // when it closes.
                EventBusUtil.sendEvent(new Event<Integer>(3, 0));
                commentType = 1;
                commontEdittext.setHint("说点什么吧~");
                rlPinglunBg.setVisibility(View.VISIBLE);
                rlPinglunBg.requestFocus();
                rlPinglunBg.setFocusable(true);
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_in);
                llPinglunDialog.startAnimation(animation);

                // Points mCurPos at the tapped item, so httpReplylist and httpAddCom use that
                // item's id.
                mCurPos = pos;

                // Reopening the panel on the same item keeps the comments already loaded. Only the
                // first opening after a page change, or after a failed fetch, sends a request.
                if (isCommentLoading) {
                    httpReplylist();
                }
            }

            @Override
            public void collect(int position, ImageView ivCollect, TextView tvCollectCount) { //1：收藏 0：未收藏
                httpCollect(position);
            }

            @Override
            public void title(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("ID", mListVideo.get(position).getId());
                startBundleActivity(NeedInfoActivity.class, bundle);
            }

            @Override
            public void share(int position, ImageView ivFenxiangCount, TextView tvFenxaingCount) {
                // Marks this screen as the source of the share, so events 30 to 32 are counted by
                // shareCount only when the marker still holds this value.
                Consts.SHARE_TAG = "HomeFaXianFragment_发现";
                // Passes the item's title as ShareDialog's auther argument and its descript as
                // clientContent, together with its id and share_url.
                shareDialogShow(mListVideo.get(position).getId(), mListVideo.get(position).getTitle(), mListVideo.get(position).getDescript(), mListVideo.get(position).getShare_url());
            }

            @Override
            public void head(int position) {
                Bundle bundle = new Bundle();
                // Opens the poster's profile with TYPE "2" and the item's uid.
                bundle.putString("TYPE", "2");
                bundle.putString("UID", mListVideo.get(position).getUid());
                startBundleActivity(OtherUserMainActivity.class, bundle);
            }
        });
    }

    //分享弹窗
    private void shareDialogShow(String need_id, String auther, String clientContent, String shareUrl) {
        ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog, 0, need_id, auther, clientContent, shareUrl);
        shareDialog.show();
    }

    /**
     * 开始播放
     *
     * @param position 列表位置
     */
    private void startPlay(int position) {
        // Assumes the page to play is the only attached child, at index 0, and reads its
        // VideoHolder from that view's tag. The adapter therefore has to tag each item view with
        // its holder.
        View itemView = rclViewVideo.getChildAt(0);
        viewHolder = (TikTokAdapter.VideoHolder) itemView.getTag();
        //把列表中预加载的视频添加到播放器
        mVideoView.release();
        TiktokUtils.removeViewFormParent(mVideoView);

        FoundListBean.DataBean videoBean = mListVideo.get(position);
        // Passes the raw video URL through PreloadManager, which can return a playable URL for the
        // preloaded copy.
        String playUrl = PreloadManager.getInstance(mContext).getPlayUrl(videoBean.getVideo());
        L.i("startPlay: " + "position: " + position + "  url: " + playUrl);
        mVideoView.setUrl(playUrl);
        mController.addControlComponent(viewHolder.mTikTokView, true);

        // Index 0 places the player beneath the page's other children, such as the overlay
        // controls.
        viewHolder.mPlayerContainer.addView(mVideoView, 0);
        mVideoView.start();
        mCurPos = position;
    }

    private void initRefreshCommon() {
        // Sets the text and icon that the comment panel shows when a first page returns no
        // comments.
        layMultiLayout.setStrEmpty("暂无留言哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpReplylist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                page++;
                httpReplylist();
            }
        });

        initRclAdapter();
    }

    private void initRclAdapter() {

        // Scrolls to a comment slowly and aligns it to the top. The speed is 150f / densityDpi ms
        // per pixel, six times slower than LinearSmoothScroller's 25f default; at 480 dpi that is
        // about 0.31 ms per pixel, so 1000 px takes about 312 ms. calculateDtToFit returns
        // boxStart - viewStart, which puts the target's top at the list's top whatever the snap
        // preference.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               final int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(
                        recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 150f / displayMetrics.densityDpi;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
                                                int boxEnd, int snapPreference) {
                        return (boxStart - viewStart);
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };

        rvView.setLayoutManager(linearLayoutManager);
        // The adapter is built with mList and given the same list again, so any change to mList
        // shows after a notify call.
        commonAdapter = new FoundCommentAdapter(mContext, R.layout.item_found_comment, mList);
        commonAdapter.setData(mList);
        rvView.setAdapter(commonAdapter);
        // With no item animator, notifyItemChanged on a comment row rebinds it without a change
        // animation.
        rvView.setItemAnimator(null);
        rvView.setNestedScrollingEnabled(true);

        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Only rows with if_reply equal to 1 switch to reply mode. answerPositon records
                // the row index, the hint shows the comment author's nick name, and the keyboard
                // opens. Other rows show a toast instead.
                if (mList.get(position).getIf_reply() == 1) {
                    commentType = 2;
                    answerPositon = position;
                    commontEdittext.setHint("回复：" + mList.get(position).getNick_name());
                    commontEdittext.requestFocus();
                    showInputTips(commontEdittext); //弹出键盘
                } else {
                    ToastUtil.showToast(mContext, "只有作者和助力者可以回复");
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        commonAdapter.setOnViewOnClickListener(new FoundCommentAdapter.OnViewOnClickListener() {
            @Override
            public void zanComment(int position) {
                httpZanComment(position);
            }
        });
    }

    /**
     * Makes the field focusable in touch mode and focuses it before asking InputMethodManager to
     * show the keyboard with no flags.
     */
    private void showInputTips(EditText et_text) {
        et_text.setFocusable(true);
        et_text.setFocusableInTouchMode(true);
        et_text.requestFocus();
        InputMethodManager imm = (InputMethodManager) et_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_text, 0);
    }


    /**
     * A tap on the dim background behaves like back: it closes the keyboard first and the panel on
     * a later tap. The send button posts either a top-level comment or a reply, depending on
     * commentType.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_pinglun_bg: {
                if (softKeyboardIsopen) {
                    hideSoftKeyBoard();
                } else {
                    setPinglunBgHide();
                }
            }
            break;
            case R.id.iv_fabu: {
                if (commentType == 1) {
                    httpAddCom(); //1、问案主 2、问一个评论
                } else {
                    httpAddReply();
                }
            }
            break;
        }
    }

    /**
     * Does nothing if the panel is already hidden. The panel becomes GONE only in onAnimationEnd,
     * so the slide-out stays visible, and event 3 with 1 goes out at the same moment.
     */
    private void setPinglunBgHide() {
        if (rlPinglunBg.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_out);
            llPinglunDialog.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    EventBusUtil.sendEvent(new Event<Integer>(3, 1));
                    rlPinglunBg.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void onEventBusCome(Event event) {
        // Event 4 pauses the video, closes the keyboard and the panel and switches to dark
        // status-bar icons. Event 5 resumes the video and restores light icons. These match the
        // two branches of onHiddenChanged.
        super.onEventBusCome(event);
        switch (event.getCode()) {
            case 4: {
                if (mVideoView != null) {
                    mVideoView.pause();
                    mVideoView.pause();
                }
                EventBusUtil.sendEvent(new Event<Integer>(3, 1));
                getStatusBarConfig().statusBarDarkFont(true).init();
                hideSoftKeyBoard();
                setPinglunBgHide();
            }
            break;
            case 5: {
                if (mVideoView != null) {
                    mVideoView.resume();
                }
                getStatusBarConfig().statusBarDarkFont(false).init();
            }
            break;

            case 30:
            case 31:
            case 32: {
                String need_Id = (String) event.getData();
                LogUtils.e("分享ID：" + need_Id);
                // Counts the share only when the static marker still names this fragment, as set
                // in the share callback.
                if (Consts.SHARE_TAG.equals("HomeFaXianFragment_发现")) {
                    shareCount(need_Id);
                }
            }
            break;

            // Follow state changed elsewhere for a uid. Other entries by that user are rebound,
            // while the playing item's icon is set directly on viewHolder, if one has been set.
            case 36: {
                NeedEventBean needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mListVideo.size(); i++) {
                    if (mListVideo.get(i).getUid().equals(needEventBean.id) && i != mCurPos) {
                        mListVideo.get(i).setIf_focus(needEventBean.num);
                        tikTokAdapter.notifyItemChanged(i);
                    }
                }
                if (viewHolder != null) {
                    // A num of 1 shows found_icon_add2 and any other value shows found_icon_add,
                    // the same icons that httpGuanzhu sets.
                    if (needEventBean.num == 1) {
                        viewHolder.ivGuanzhuAdd.setImageResource(R.mipmap.found_icon_add2);
                    } else {
                        viewHolder.ivGuanzhuAdd.setImageResource(R.mipmap.found_icon_add);
                    }
                }
            }
            break;

            case 19: {
                // The event data here is a uid. Every other row by that user is set back to
                // if_focus 0 and rebound.
                String uid = (String) event.getData();
                for (int i = 0; i < mListVideo.size(); i++) {
                    if (mListVideo.get(i).getUid().equals(uid) && i != mCurPos) {
                        mListVideo.get(i).setIf_focus(0);
                        tikTokAdapter.notifyItemChanged(i);
                    }
                }
                viewHolder.ivGuanzhuAdd.setImageResource(R.mipmap.found_icon_add);
            }
            break;

        }
    }

    //告诉服务器分享的id
    private void shareCount(String need_Id) {
        // Reports the share with type "2". The response data is the new share count as a string;
        // Integer.parseInt throws NumberFormatException if it is not an integer.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/shareneed", Consts.POST);
        mRequest.add("need_id", need_Id);
        mRequest.add("type", "2");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
            @Override
            public void doWork(EmptyStrBean data, String code) {
                int share = Integer.parseInt(data.getData());

                //分享后刷新分享数
                for (int i = 0; i < mListVideo.size(); i++) {
                    // Rows are matched against the id of the item at mCurPos, and the current
                    // page's count is written through viewHolder. Event 33 then sends the same id
                    // and count to other listeners.
                    if (mListVideo.get(i).getId().equals(mListVideo.get(mCurPos).getId()) && i != mCurPos) {
                        mListVideo.get(i).setShare(String.valueOf(share));
                        tikTokAdapter.notifyItemChanged(i);
                    }
                }

                viewHolder.tvFenxiangCount.setText(String.valueOf(share));

                EventBusUtil.sendEvent(new Event<>(33, new NeedEventBean(mListVideo.get(mCurPos).getId(), share)));
            }

            @Override
            public void doError(String code, String error) {

            }
        }, true, false);
    }

    /**
     * Hiding pauses the video, closes the keyboard and the comment panel, sends event 3 with 1 and
     * switches to dark status-bar icons. Showing resumes the video and restores light icons.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (mVideoView != null) {
                mVideoView.pause();
                mVideoView.pause();
            }
            hideSoftKeyBoard();
            setPinglunBgHide();

            EventBusUtil.sendEvent(new Event<Integer>(3, 1));
            getStatusBarConfig().statusBarDarkFont(true).init();
        } else {
            if (mVideoView != null) {
                mVideoView.resume();
            }
            getStatusBarConfig().statusBarDarkFont(false).init();
        }
    }


    /**
     * On page 1 this also resets the comment state, because the feed being replaced means the
     * cached comments belong to an old item. The null check lets this run before initRefreshCommon
     * has built commonAdapter.
     */
    private void refreshSuccessVideo() {
        if (page_video == 1) {
            refreshLayoutVideo.finishRefresh(true);
            layMultiLayoutVideo.showContent();
            mList.clear();
            page = 1;
            isCommentLoading = true;
            if (commonAdapter != null) {
                commonAdapter.notifyDataSetChanged();
            }
        } else {
            refreshLayoutVideo.finishLoadMore(true);
        }
    }

    /**
     * A first page with no items shows the empty view. A later empty page marks the footer as
     * having no more data.
     */
    private void refreshNoDataVideo() {
        if (page_video == 1) {
            refreshLayoutVideo.finishRefresh(false);
            layMultiLayoutVideo.showEmpty();
        } else {
            refreshLayoutVideo.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * A failed later page lowers page_video again. For example, if page 3 fails, page_video goes
     * back to 2 and the next load-more asks for 3 again.
     */
    private void refreshErrorVideo() {
        if (page_video == 1) {
            refreshLayoutVideo.finishRefresh(false);
            layMultiLayoutVideo.showError();
        } else {
            page_video--;
            refreshLayoutVideo.finishLoadMore(false);
        }
    }

    /**
     * If the bottom bar is taller than the keyboard, the bar is hidden. Otherwise layoutContent
     * gets a negative top margin of bottomHeight - keyboardHeight; with a 150 px bar and an 800 px
     * keyboard, the margin is -650.
     */
    private KeyboardHelper.OnKeyboardStatusChangeListener onKeyBoardStatusChangeListener = new KeyboardHelper.OnKeyboardStatusChangeListener() {
        @Override
        public void onKeyboardPop(int keyboardHeight) {
            softKeyboardIsopen = true;
            int hidenKeyboardHeight = keyboardHeight;
            if (bottomHeight > hidenKeyboardHeight) {
                layoutBottom.setVisibility(View.GONE);
            } else {
                int offset = bottomHeight - hidenKeyboardHeight;
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutContent
                        .getLayoutParams();
                lp.topMargin = offset;
                layoutContent.setLayoutParams(lp);
            }

        }

        @Override
        public void onKeyboardClose(int lastKeyboardHeight) {
            softKeyboardIsopen = false;
            if (layoutBottom.getVisibility() != View.VISIBLE) {
                // The bottom bar comes back 300 ms after the keyboard closes.
                layoutBottom.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutBottom.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutContent
                    .getLayoutParams();
            // The margin is reset only when it is non-zero, which avoids a needless layout
            // request.
            if (lp.topMargin != 0) {
                lp.topMargin = 0;
                layoutContent.setLayoutParams(lp);
            }
        }
    };


    /**
     * With location services off, a dialog offers to open the system location settings and does
     * not ask for the permission. With services on, the runtime location permission is requested.
     */
    private void checkLocationService() {
        if (!NetworkUtil.isLocServiceEnable(mContext)) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog, getResources().getString(R.string.location_setting), "取消", "去设置");
            confirmDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                @Override
                public void sureClick() {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(i, LOCATION_SERVICCE);
                }
            });
            confirmDialog.show();
        } else {
            requestPermission(Permission.Group.LOCATION);
        }
    }

    /**
     * On grant, the location client started in initLocation is started again. A denial is ignored,
     * so the feed then depends on any position the first start produced. RuntimeRationale supplies
     * the rationale shown to the user.
     */
    private void requestPermission(String... permissions) {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        mLocationClient.startLocation();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                    }
                })
                .start();
    }

    /**
     * The client and its options are built in initView, before any permission check, and the
     * listener is attached before the first startLocation call.
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(mContext);
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取地址信息
        mLocationOption.setNeedAddress(true);
        //单次定位
        mLocationOption.setOnceLocation(true);
        //开启WIFI主动扫描
        mLocationOption.setWifiActiveScan(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //定位间隔时间2分钟
        mLocationOption.setInterval(120000);
        //设置是否返回最新定位位置
        mLocationOption.setOnceLocationLatest(false);
        //设置是否调用WIFI扫描
        mLocationOption.setWifiScan(true);
        //设置是否开启缓存
        mLocationOption.setLocationCacheEnable(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 经纬度和所在城市判断是否为空
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Both branches set lat and lng from String.valueOf of a double when a position is
            // available, and the feed request below runs once they are non-empty. A non-zero error
            // code falls back to the client's last known location, if there is one.
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    //定位类型
                    aMapLocation.getLocationType();
                    //精度信息
                    aMapLocation.getAccuracy();
                    //地址
                    aMapLocation.getAddress();
                    //国家信息
                    aMapLocation.getCountry();
                    //省信息
                    aMapLocation.getProvince();
                    //城市信息
                    aMapLocation.getCity();
                    //城区信息
                    aMapLocation.getDistrict();
                    //街道信息
                    aMapLocation.getStreet();
                    //街道门牌号信息
                    aMapLocation.getStreetNum();
                    //城市编码
                    aMapLocation.getCityCode();
                    //地区编码
                    aMapLocation.getAdCode();
                    // The position is kept in lat and lng for the feed request, and also copied to
                    // the Consts statics together with the city.
                    lat = String.valueOf(aMapLocation.getLatitude());
                    lng = String.valueOf(aMapLocation.getLongitude());
                    Consts.Latitude = String.valueOf(aMapLocation.getLatitude());
                    Consts.Longitude = String.valueOf(aMapLocation.getLongitude());
                    Consts.City = aMapLocation.getCity();
                    //停止定位
                    mLocationClient.stopLocation();
                } else {
                    //定位失败时，使用最后一次已知的位置
                    LogUtils.e("location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    // On a failed fix, the client's last known location fills the same fields. If
                    // there is none, lat and lng keep their earlier values, which may still be
                    // empty.
                    AMapLocation lastLocation = mLocationClient.getLastKnownLocation();
                    if (lastLocation != null) {
                        lat = String.valueOf(lastLocation.getLatitude());
                        lng = String.valueOf(lastLocation.getLongitude());
                        Consts.Latitude = String.valueOf(lastLocation.getLatitude());
                        Consts.Longitude = String.valueOf(lastLocation.getLongitude());
                        Consts.City = lastLocation.getCity();
                    }
                }
                // The logs read aMapLocation even in the error branch, so they can show the
                // coordinates of the failed fix.
                LogUtils.e("经纬度：" + aMapLocation.getLatitude() + "," + aMapLocation.getLongitude() + "=所在城市：" + aMapLocation.getCountry()
                        + aMapLocation.getProvince() + aMapLocation.getCity() + "==城区：" + aMapLocation.getDistrict()
                        + "==街道：" + aMapLocation.getStreet() + "==街道门牌号：" + aMapLocation.getStreetNum() + "==地址：" + aMapLocation.getAddress());
                LogUtils.e("其他信息：" + aMapLocation.getAoiName() + "," + aMapLocation.getDescription() + "," + aMapLocation.getPoiName());
                // Each callback that leaves both coordinates non-empty sends a feed request for
                // the current page_video. A second start of the client after a permission grant
                // can therefore request the feed again.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    httpFindlist();
                }
            }
        }
    };


    /***
     * 发现列表 findlist
     * lng
     * 经度
     * lat
     * 纬度
     */
    private void httpFindlist() {
        // The full-screen loading view is shown only for a first page that did not come from
        // pull-down refresh.
        if (!isLayoutRefreshVideo && page_video == 1) {
            layMultiLayoutVideo.showLoading();
        }
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/findlist", Consts.POST);
        // The server receives the page number and the coordinates as strings exactly as the
        // location listener stored them.
        mRequest.add("page", page_video);
        mRequest.add("lat", lat);
        mRequest.add("lng", lng);
        Log.e("httpFindlist", lat + "--" + lng);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<FoundListBean>(true, FoundListBean.class) {
            @Override
            public void doWork(FoundListBean data, String code) {
                // refreshSuccessVideo runs before the list changes, so a first page also clears
                // the comment state before the new items arrive.
                refreshSuccessVideo();
                List<FoundListBean.DataBean> dataList = data.getData();
                if (page_video == 1) {
                    mListVideo.clear();
                    tikTokAdapter.notifyDataSetChanged();
                }

                // New items are appended with a range notification. With 10 items already present
                // and 5 returned, this calls notifyItemRangeInserted(10, 5). An empty first page
                // ends up in the empty view.
                if (dataList.size() > 0) {
                    int oldCount = mListVideo.size();
                    mListVideo.addAll(dataList);
                    tikTokAdapter.notifyItemRangeInserted(oldCount, dataList.size());
                } else {
                    refreshNoDataVideo();
                }
            }

            @Override
            public void doError(String code, String error) {
                refreshErrorVideo();
            }
        }, true, false);
    }

    /**
     * A successful first page ends the refresh, shows the list and clears mList, so the new items
     * replace the old ones rather than being appended.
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
     * A failed later comment page lowers page, so the next load-more asks for the same page again.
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

    /***
     * 评论列表
     * need_id
     * 您提交评论时获得的需求id
     * @param:page
     */
    private void httpReplylist() {
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/replylist", Consts.POST);
        mRequest.add("need_id", mListVideo.get(mCurPos).getId());
        mRequest.add("page", page);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<FoundCommonBean>(true, FoundCommonBean.class) {
            @Override
            public void doWork(FoundCommonBean data, String code) {
                isCommentLoading = false;
                refreshSuccess();
                if (page == 1) {
                    // The total comes back as a string. parseInt throws if it is not an integer,
                    // which would leave the list unchanged.
                    commentCountTotal = Integer.parseInt(data.getData().getTotal());
                    tvCommentCount.setText(commentCountTotal + "条留言");
                }
                List<FoundCommonBean.DataBeanX.DataBean> dataList = data.getData().getData();
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                } else {
                    refreshNoData();
                }
                commonAdapter.setData(mList);
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String error) {
                // A failure leaves the flag true, so the next opening of the panel tries the
                // request again.
                isCommentLoading = true;
                refreshError();
            }
        }, true, false);
    }

    /***
     * 添加评论 answer
     * @param:need_id <big>您此次提交的需求 id</big>
     * @param:content <big>您的评价</big>
     */
    private void httpAddCom() {
        // Empty input only shows a toast and sends nothing.
        final String content = commontEdittext.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mContext, "请输入内容");
            return;
        }
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answer", Consts.POST);
        mRequest.add("need_id", mListVideo.get(mCurPos).getId());
        mRequest.add("content", content);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<CommonAddBean>(true, CommonAddBean.class) {
            @Override
            public void doWork(CommonAddBean data, String code) {
                commontEdittext.setText("");
                // The returned comment is appended at the end, and the custom scroller brings its
                // top to the top of the list. showContent replaces the empty view that an item
                // with no comments was showing.
                mList.add(data.getData());
                commonAdapter.setData(mList);
                commonAdapter.notifyDataSetChanged();
                rvView.smoothScrollToPosition(mList.size() - 1);
                layMultiLayout.showContent();
                commentCountTotal++;
                tvCommentCount.setText(commentCountTotal + "条留言");
                // The new total is written to the current item, to every other row with the same
                // id, and to the current page's count view.
                mListVideo.get(mCurPos).setAnswer("" + commentCountTotal);

                for (int i = 0; i < mListVideo.size(); i++) {
                    if (mListVideo.get(i).getId().equals(mListVideo.get(mCurPos).getId()) && i != mCurPos) {
                        mListVideo.get(i).setAnswer("" + commentCountTotal);
                        tikTokAdapter.notifyItemChanged(i);
                    }
                }

                viewHolder.tvCommentCount.setText("" + commentCountTotal);
            }

            @Override
            public void doError(String code, String error) {
            }
        }, true, true);
    }

    /***
     * 回复评论
     * @param:answer_id
     * 您回复的是哪条评论的id
     * @param:content
     * 您回复的内容
     */
    private void httpAddReply() {
        final String content = commontEdittext.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mContext, "请输入内容");
            return;
        }
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answerreply", Consts.POST);
        // Replies to the comment at answerPositon, which was recorded when that row was tapped.
        mRequest.add("answer_id", mList.get(answerPositon).getId());
        mRequest.add("content", content);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<CommonReplyAddBean>(true, CommonReplyAddBean.class) {
            @Override
            public void doWork(CommonReplyAddBean data, String code) {
                commontEdittext.setText("");
                // The new reply goes first in that comment's reply_list. The comment row and
                // position 0 of the adapter returned by getCommonReplyAdapter are then refreshed.
                mList.get(answerPositon).getReply_list().add(0, data.getData());
                commonAdapter.notifyItemChanged(answerPositon);
                commonAdapter.getCommonReplyAdapter().notifyItemChanged(0);
            }

            @Override
            public void doError(String code, String error) {

            }
        }, true, true);
    }

    /***
     * 需求中的答案点赞请求 answerclick
     * @parm
     * id
     * 您要点赞的需求答案 id
     * @parm
     * type
     * 取值 1/2 当值为1是赞需求答案，2时赞评论id
     */
    private void httpZan(final int position) {
        // Likes the feed item with type "1". httpZanComment uses the same endpoint with type "2"
        // for comments.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answerclick", Consts.POST);
        mRequest.add("id", mListVideo.get(position).getId());
        mRequest.add("type", "1");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                ToastUtil.showToast(mContext, "已赞");
                mListVideo.get(position).setIf_click(1);
                // The count is kept as a string and raised by one on the client, so "12" becomes
                // 13. The new count is then sent as event 26, copied to the other rows with the
                // same id, and shown on the current page.
                int click = Integer.parseInt(mListVideo.get(position).getClick());
                click++;

                EventBusUtil.sendEvent(new Event<>(26, new NeedEventBean(mListVideo.get(position).getId(), click)));

                for (int i = 0; i < mListVideo.size(); i++) {
                    if (mListVideo.get(i).getId().equals(mListVideo.get(position).getId()) && i != mCurPos) {
                        mListVideo.get(i).setIf_click(1);
                        mListVideo.get(i).setClick(String.valueOf(click));
                        tikTokAdapter.notifyItemChanged(i);
                    }
                }

                viewHolder.ivZan.setImageResource(R.mipmap.content_icon_yi_like_inactive);
                viewHolder.tvZanCount.setText(String.valueOf(click));
            }

            @Override
            public void doError(String code, String error) {

            }
        }, true, true);
    }

    /***
     * 关注接口
     * uid
     * 对方id，关注后会在您的个人中心关注中进行展示
     */
    private void httpGuanzhu(final int position) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/addfocus", Consts.POST);
        // Follows the item's poster by uid. On success, every row by that poster gets if_focus 1,
        // and the current page shows found_icon_add2.
        mRequest.add("uid", mListVideo.get(position).getUid());
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
            @Override
            public void doWork(EmptyStrBean data, String code) {
                ToastUtil.showToast(mContext, "已关注");
                mListVideo.get(position).setIf_focus(1);

                for (int i = 0; i < mListVideo.size(); i++) {
                    if (mListVideo.get(i).getUid().equals(mListVideo.get(position).getUid()) && i != mCurPos) {
                        mListVideo.get(i).setIf_focus(1);
                        tikTokAdapter.notifyItemChanged(i);
                    }
                }

                viewHolder.ivGuanzhuAdd.setImageResource(R.mipmap.found_icon_add2);
            }

            @Override
            public void doError(String code, String error) {

            }
        }, true, true);
    }

    /***
     * 取消or收藏
     * need_id
     * 您要收藏或者取消的 need id
     */
    private void httpCollect(final int position) {
        // The endpoint depends on the state before the request: cancelcollect when if_collect is
        // 1, needcollect otherwise. On success the state is flipped locally.
        if (mListVideo.get(position).getIf_collect() == 1) {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/cancelcollect", Consts.POST);
        } else {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/needcollect", Consts.POST);
        }
        mRequest.add("need_id", mListVideo.get(position).getId());
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {

                int isCollect = mListVideo.get(position).getIf_collect();
                int collect = Integer.parseInt(mListVideo.get(position).getCollect());
                // Holds the new collect state that is copied into the other rows with the same id.
                int collectData = 0;
                if (isCollect == 1) {
                    collectData = 0;
                    ToastUtil.showToast(mContext, "取消收藏");
                    mListVideo.get(position).setIf_collect(0);
                    // The count never goes below zero: cancelling with a count of "0" leaves it at
                    // 0. Cancelling sends event 25 and collecting sends event 24, each with the
                    // new count.
                    if (collect > 0) {
                        collect--;
                    }

                    EventBusUtil.sendEvent(new Event<>(25, new NeedEventBean(mListVideo.get(position).getId(), collect)));

                } else {
                    collectData = 1;
                    ToastUtil.showToast(mContext, "已收藏");
                    mListVideo.get(position).setIf_collect(1);
                    collect++;

                    EventBusUtil.sendEvent(new Event<>(24, new NeedEventBean(mListVideo.get(position).getId(), collect)));
                }

                mListVideo.get(position).setCollect(String.valueOf(collect));

                for (int i = 0; i < mListVideo.size(); i++) {
                    if (mListVideo.get(i).getId().equals(mListVideo.get(position).getId()) && i != mCurPos) {
                        mListVideo.get(i).setIf_collect(collectData);
                        mListVideo.get(i).setCollect(String.valueOf(collect));
                        tikTokAdapter.notifyItemChanged(i);
                    }
                }

                // The current page's icon and count are set through viewHolder, because the loop
                // above skips mCurPos.
                if (collectData == 1) {
                    viewHolder.ivCollect.setImageResource(R.mipmap.content_icon_yi_collect);
                } else {
                    viewHolder.ivCollect.setImageResource(R.mipmap.found_icon_collect_white);
                }
                viewHolder.tvCollectCount.setText(String.valueOf(collect));
            }

            @Override
            public void doError(String code, String error) {

            }
        }, true, true);
    }

    /***
     * 需求中的答案点赞请求 answerclick
     * @parm
     * id
     * 您要点赞的评论 id
     * @parm
     * type
     * 取值 1/2 当值为1是赞需求答案，2时赞评论id
     */
    private void httpZanComment(final int position) {
        // Likes a comment with type "2". The caller does not check if_click first.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answerclick", Consts.POST);
        mRequest.add("id", mList.get(position).getId());
        mRequest.add("type", "2");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                ToastUtil.showToast(mContext, "已赞");
                mList.get(position).setIf_click(1);
                int click = Integer.parseInt(mList.get(position).getClick());
                click++;
                mList.get(position).setClick(String.valueOf(click));

                String id = mList.get(position).getId();

                // Sorts mList by like count, highest first. Collections.sort is stable, so
                // comments with equal counts keep their order. For example, counts [5, 3, 3] with
                // a like on the last row become [5, 4, 3].
                Collections.sort(mList, (lhs, rhs) -> {
                    return Integer.compare(Integer.parseInt(rhs.getClick()), Integer.parseInt(lhs.getClick()));
                });

                commonAdapter.notifyDataSetChanged();

                // The liked comment is found again by id after the sort, and the list scrolls to
                // its new index, which is index 1 in the example above.
                for (int i = 0; i < mList.size(); i++) {
                    if (id.equals(mList.get(i).getId())) {
                        rvView.smoothScrollToPosition(i);
                        Log.e("httpZanComment", "scrollToPosition: " + i);
                        break;
                    }
                }
            }

            @Override
            public void doError(String code, String error) {

            }
        }, true, true);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page-view record under TAG, then pauses playback while the fragment is in the
        // background.
        MobclickAgent.onPageEnd(TAG);
        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player and location client, cancels preloads and clears the video cache.
        // The unregister pairs with the registerReceiver call in initView.
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        // mPreloadManager is assigned only inside the delayed setup posted by initData, so this
        // call depends on that setup having run.
        mPreloadManager.removeAllPreloadTask();

        mContext.unregisterReceiver(netWorkChangReceiver);
        //清空一下所有缓存
        ProxyVideoCacheManager.clearAllCache(mContext);
    }
}

/*
 * Shows a paged list of items from the v1/need/needlist endpoint that match a search keyword, and
 * lets the user act on each row. The keyword comes from the starting bundle or from the search
 * box. A search saves the keyword in a persisted history and reloads from page 1, while the footer
 * loads later pages. Row actions post follow, collect, like and share requests, update the shared
 * list mList and redraw the adapter. Other screens send event-bus events that keep matching rows
 * in sync. A single MediaPlayer plays one row's audio at a time, and currentAudio records which
 * clip is active.
 */
package com.selnolin.weilide.ui.activity.home;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cafe.adriel.androidaudiorecorder.Util;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.EmptyStrBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.HomeGuanZhuListBean;
import com.selnolin.weilide.bean.NeedEventBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.publish.VideoPlayActivity;
import com.selnolin.weilide.ui.adapter.HomeGuanzhuAdapter;
import com.selnolin.weilide.ui.dialog.ShareDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.PreferencesUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoActivity extends BaseActivity {

    private static final String TAG = "SearchInfoActivity";

    private EditText etSearch;
    private ImageView ivClear;
    private TextView tvCancel;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclView;
    /**
     * The same list instance is handed to the adapter, and every change is followed by setData
     * plus notifyDataSetChanged. A page-1 response replaces its contents, and later pages append
     * to it.
     */
    private List<HomeGuanZhuListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private HomeGuanzhuAdapter homeGuanzhuAdapter;
    /**
     * True only while a pull-to-refresh load is running, which stops httpGetGuanZhu from covering
     * the list with the loading view. It stays true until the next load-more resets it.
     */
    private boolean isLayoutRefresh = false;
    /**
     * 1-based page number sent with every list request. Page 1 means the response replaces the
     * rows, and a failed load-more steps it back by one.
     */
    private int page = 1;
    private String lat = "";  //纬度
    private String lng = "";  //经度
    private String sex = "";  //性别
    private String hot = "";  //热门类型
    private String focus = "";  //关注
    private String money = "";
    private String coin = "";
    private String range = "";  //距离
    private String area = "";  //地区
    private String city = "";  //城市
    private String prov = "";  //省份
    private String minage = "";  //最小年龄
    private String maxage = "";  //最大年龄
    private String trade = "";  //行业
    private String tag = "";  //标签
    private String sort = "";  //排序
    /**
     * Search history with the newest keyword first, persisted under the preferences key
     * "history_search".
     */
    private List<String> mHistoryList = new ArrayList<>();
    /**
     * Null when the starting bundle has no "KEYWORD" entry. TextUtils.isEmpty treats null the same
     * as an empty keyword.
     */
    private String keyword; //搜索关键字
    private Bundle bundle;
    private NeedEventBean needEventBean;
    /**
     * Index of the row whose share dialog was opened last. shareCount writes the returned count to
     * this row, not to the row matched by id.
     */
    private int currentPos;
    /**
     * URL of the clip that is playing or being prepared, or empty when none is. Comparing it with
     * a row's URL makes a second tap on the same row stop playback instead of restarting it.
     */
    private String currentAudio = "";
    /**
     * Replaced on each startPlaying and released in onDestroy.
     */
    private MediaPlayer player; //声名

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        etSearch = (EditText) findViewById(R.id.et_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);

        bundle = getBundle();
        // Fills the box with the incoming keyword and shows the clear icon only when there is text
        // to clear.
        keyword = bundle.getString("KEYWORD");
        etSearch.setText(keyword);
        ivClear.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        //获取搜索历史
        mHistoryList.addAll(PreferencesUtils.getList(mContext, "history_search"));
        initLayoutRefresh(refreshLayout);
        // Pull-to-refresh is switched off here, so the footer's load-more is the paging gesture.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableHeaderTranslationContent(false);

        // A search action trims the box text, moves it to the front of the history, saves the
        // history, posts event 12 and reloads from page 1.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // Handled once per action: for the on-screen keyboard, which sends no KeyEvent,
                    // or for the down event of a hardware key; the up event is ignored. Returning
                    // false leaves the default editor handling in place.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // An empty keyword is not added to the history, but the search below still
                        // runs with it.
                        keyword = etSearch.getText().toString().trim();
                        // Moving an existing entry keeps the history free of duplicates. For
                        // example, history [b, a] searched with "a" becomes [a, b].
                        if (mHistoryList.contains(keyword)) {
                            mHistoryList.remove(keyword);
                            mHistoryList.add(0, keyword);
                        } else {
                            if (!TextUtils.isEmpty(keyword)) {
                                mHistoryList.add(0, keyword);
                            }
                        }
                        PreferencesUtils.putList(mContext, "history_search", mHistoryList);
                        EventBusUtil.sendEvent(new Event(12));

                        page = 1;
                        // The previous keyword may have reached its last page, so load-more is
                        // re-enabled for the new result set.
                        refreshLayout.setNoMoreData(false);
                        httpGetGuanZhu();
                    }
                }
                return false;
            }
        });

        // Both views are handled by onClick below.
        ivClear.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initRefresh();
    }

    /**
     * Sets the empty-state text and icon, the header, footer and paging listeners, then builds the
     * adapter and requests the first page.
     */
    private void initRefresh() {
        //空布局文字
        layMultiLayout.setStrEmpty("暂无需求哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new BallPulseFooter(mContext));
        refreshLayout.setFooterHeight(Consts.REFRESHFOOTERHEIGHT);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                refreshLayout.setNoMoreData(false);
                // Resetting page to 1 makes refreshSuccess clear the old rows before the new page
                // is added.
                page = 1;
                httpGetGuanZhu();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                // The page is advanced before the request. If it fails, refreshError steps it
                // back: page 2 failing returns page to 1, so the next load-more asks for page 2
                // again.
                page++;
                httpGetGuanZhu();
            }
        });

        // The adapter must exist before the first request, because its success handler calls
        // homeGuanzhuAdapter.
        initGuanZhuAdapter();
        httpGetGuanZhu();
    }

    private void initGuanZhuAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives the same mList reference that the rest of this class mutates.
        homeGuanzhuAdapter = new HomeGuanzhuAdapter(mContext, R.layout.item_guanzhu_info, mList);
        homeGuanzhuAdapter.setData(mList);
        rclView.setAdapter(homeGuanzhuAdapter);
        rclView.setItemAnimator(null);
        homeGuanzhuAdapter.setOnViewClickListener(new HomeGuanzhuAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // Playback is stopped and every row's audio flag cleared before the detail screen
                // opens, so no row is left marked as playing. The row's id is passed under "ID".
                if (isPlaying()) {
                    stopPlaying();
                }
                currentAudio = "";
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setAudioing(false);
                }
                homeGuanzhuAdapter.setData(mList);
                homeGuanzhuAdapter.notifyDataSetChanged();

                Bundle bundle = new Bundle();
                bundle.putString("ID", mList.get(position).getId());
                startBundleActivity(NeedInfoActivity.class, bundle);
            }

            @Override
            public void onGuanZhu(int position) {
                guanzhu(position);
            }

            @Override
            public void onAudio(final int position) {
                // The toggle runs inside the Runnable passed to Util.wait with a 100 ms argument.
                // It stops any current clip and clears every row flag before deciding what to
                // play.
                Util.wait(100, new Runnable() {
                    @Override
                    public void run() {
                        // 重置播放状态
                        if (isPlaying()) stopPlaying();
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setAudioing(false);
                        }
                        // 重置语音播放
                        if (!currentAudio.equals(mList.get(position).getAudio())) {
                            currentAudio = mList.get(position).getAudio();
                            startPlaying(currentAudio);
                            // The row is marked as playing only when its URL is non-empty.
                            mList.get(position).setAudioing(!TextUtils.isEmpty(currentAudio));
                        } else {
                            currentAudio = "";
                        }
                        homeGuanzhuAdapter.setData(mList);
                        homeGuanzhuAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onVideo(int position) {
                // An empty video URL shows a toast instead of opening the player.
                if (TextUtils.isEmpty(mList.get(position).getVideo())){
                    showToast("视频路径不合法");
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mList.get(position).getVideo());
                    startBundleActivity(VideoPlayActivity.class, bundle);
                }
            }

            @Override
            public void distance(View view, int position) {

            }

            @Override
            public void onCollect(int position) {
                collect(position);
            }

            @Override
            public void onPingLun(int position) {

            }

            @Override
            public void onShare(int position) {
                // Sets the static Consts.SHARE_TAG to this screen's name, and records the row
                // position for shareCount after the share result arrives.
                Consts.SHARE_TAG = "SearchInfoActivity";

                currentPos = position;
                shareDialogShow(mList.get(position).getId(), mList.get(position).getTitle(), mList.get(position).getDescript(), mList.get(position).getShare_url());
            }

            @Override
            public void onZan(int position) {
                zan(position);
            }
        });
    }

    //分享弹框初始化
    private void shareDialogShow(String id,String title,String content, String url) {
        ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog, 0,id,title,content, url);
        shareDialog.show();
    }

    //声名代码----------------------------------------
    private boolean isPlaying() {
        // MediaPlayer.isPlaying throws IllegalStateException in some player states. The catch
        // turns any such failure into false.
        boolean flag = false;
        try {
            if (player != null) {
                flag = player.isPlaying();
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Each call creates a new MediaPlayer, prepared asynchronously; it starts once the source is
     * ready, unless the clip was stopped meanwhile. A failure is logged and clears currentAudio;
     * one while preparing ends the clip through onCompletionListener.
     */
    private void startPlaying(String voicePathString) {
        try {
            // The previous player is released before a new one is created, so at most one instance
            // is held.
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setDataSource(voicePathString);
            player.setOnCompletionListener(onCompletionListener);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (!TextUtils.isEmpty(currentAudio)) {
                        mediaPlayer.start();
                    }
                }
            });
            player.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
            currentAudio = "";
        }
    }

    /**
     * Runs when a clip ends. It empties currentAudio, clears every row's audio flag, redraws the
     * list and stops the player.
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            currentAudio = "";
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setAudioing(false);
            }
            homeGuanzhuAdapter.setData(mList);
            homeGuanzhuAdapter.notifyDataSetChanged();

            stopPlaying();
        }
    };

    /**
     * stop followed by reset returns the player to the idle state without releasing it. Exceptions
     * from calling these in a state that disallows them are ignored.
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
    //声名代码----------------------------------------

    private void guanzhu(int position) {
        // An if_focus of "1" sends the unfollow request, and anything else sends the follow
        // request, both keyed by the row's uid.
        if (mList.get(position).getIf_focus().equals("1")) {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/delfocus", Consts.POST);
        } else {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/addfocus", Consts.POST);
        }
        mRequest.add("uid", mList.get(position).getUid());
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
            @Override
            public void doWork(EmptyStrBean data, String code) {
                showToast(data.getMsg());

                // The returned follow state is copied to every row with the same uid, so a user
                // listed on several rows shows one state.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getUid().equals(mList.get(position).getUid())) {
                        mList.get(i).setIf_focus(data.getData());
                    }
                }

                homeGuanzhuAdapter.setData(mList);
                homeGuanzhuAdapter.notifyDataSetChanged();

                // Integer.valueOf needs a numeric string in the response data, or it throws
                // NumberFormatException.
                EventBusUtil.sendEvent(new Event(36, new NeedEventBean(mList.get(position).getUid(), Integer.valueOf(data.getData()))));

            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    private void collect(int position) {
        if (mList.get(position).getIf_collect().equals("1")) {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/cancelcollect", Consts.POST);
        } else {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/needcollect", Consts.POST);
        }
        mRequest.add("need_id", mList.get(position).getId());
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                // The flag is read again when the response arrives and then flipped. For example,
                // if_collect "1" with count "3" becomes "0" and 2, sending event 25, while "0"
                // with "3" becomes "1" and 4, sending event 24. The count is never taken below
                // zero.
                String isCollect = mList.get(position).getIf_collect();
                int collect = Integer.parseInt(mList.get(position).getCollect());

                if (isCollect.equals("1")) {
                    mList.get(position).setIf_collect("0");
                    if (collect > 0) {
                        collect--;
                    }
                    // If this activity also receives its own event, onEventBusCome writes the same
                    // flag and count again, so the result does not change.
                    EventBusUtil.sendEvent(new Event(25, new NeedEventBean(mList.get(position).getId(), collect)));
                } else {
                    mList.get(position).setIf_collect("1");
                    collect++;
                    EventBusUtil.sendEvent(new Event(24, new NeedEventBean(mList.get(position).getId(), collect)));
                }
                mList.get(position).setCollect(String.valueOf(collect));

                homeGuanzhuAdapter.setData(mList);
                homeGuanzhuAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    private void zan(int position) {
        // Sends type "1" with the row id. This path only ever adds a like: on success the flag
        // becomes "1" and the count goes up by one.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answerclick", Consts.POST);
        mRequest.add("type", "1");
        mRequest.add("id", mList.get(position).getId());
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                mList.get(position).setIf_click("1");
                // getClick must hold a numeric string, or parseInt throws.
                int click = Integer.parseInt(mList.get(position).getClick());
                click++;
                mList.get(position).setClick(String.valueOf(click));

                EventBusUtil.sendEvent(new Event(26, new NeedEventBean(mList.get(position).getId(), click)));

                homeGuanzhuAdapter.setData(mList);
                homeGuanzhuAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    /**
     * Called before the new rows are added, so on page 1 the old rows are cleared first and the
     * response replaces them.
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
        // On page 1 the list was already cleared by refreshSuccess, so the empty view replaces it.
        // On later pages the loaded rows stay visible.
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty();
        } else {
            // Load-more stays disabled until a search or the clear button calls
            // setNoMoreData(false).
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * On page 1 the error view replaces the list. On later pages the loaded rows remain and only
     * the page number is rolled back.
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

    /**
     * 回调处理
     *
     * @param event
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onEventBusCome(Event event) {
        // Keeps rows in sync with events carrying a row id and a number. Each matching row gets
        // the number as its absolute count, not as a delta. Codes 30 to 32 instead start the
        // share-count request.
        super.onEventBusCome(event);
        switch (event.getCode()) {
            case 24://收藏
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.get(i).setIf_collect("1");
                        mList.get(i).setCollect(String.valueOf(needEventBean.num));
                    }
                }

                homeGuanzhuAdapter.setData(mList);
                homeGuanzhuAdapter.notifyDataSetChanged();
                break;
            case 25://取消收藏
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.get(i).setIf_collect("0");
                        mList.get(i).setCollect(String.valueOf(needEventBean.num));
                    }
                }

                homeGuanzhuAdapter.setData(mList);
                homeGuanzhuAdapter.notifyDataSetChanged();
                break;
            case 26://赞
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.get(i).setIf_click("1");
                        mList.get(i).setClick(String.valueOf(needEventBean.num));
                    }
                }

                homeGuanzhuAdapter.setData(mList);
                homeGuanzhuAdapter.notifyDataSetChanged();
                break;
            case 30://分享回调
            case 31:
            case 32:
                // For these codes the event data is the shared row's id as a String.
                String need_Id = (String) event.getData();
                LogUtils.e("分享ID：" + need_Id);
                //分享结束后在这里做请求即可
                shareCount(need_Id);
                break;
            case 33://需求分享回调
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(needEventBean.id)) {
                        mList.get(i).setShare(String.valueOf(needEventBean.num));
                    }
                }
                homeGuanzhuAdapter.setData(mList);
                homeGuanzhuAdapter.notifyDataSetChanged();
                break;
        }
    }

    //执行分享请求
    private void shareCount(String need_Id) {
        // Posts the shared id with type "2". The response data is the new share count.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/shareneed", Consts.POST);
        mRequest.add("need_id", need_Id);
        mRequest.add("type", "2");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
            @Override
            public void doWork(EmptyStrBean data, String code) {
                // The response data must be a numeric string, or parseInt throws.
                int share = Integer.parseInt(data.getData());
                mList.get(currentPos).setShare(String.valueOf(share));

                homeGuanzhuAdapter.setData(mList);
                homeGuanzhuAdapter.notifyDataSetChanged();

                // Event 33 carries the updated count so other screens can apply it to the same id.
                EventBusUtil.sendEvent(new Event(33, new NeedEventBean(mList.get(currentPos).getId(), share)));
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, false);
    }

    /**
     * The full-screen loading view appears only for a first page that pull-to-refresh did not
     * start. Later pages rely on the footer's indicator instead.
     */
    private void httpGetGuanZhu() {
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/needlist", Consts.POST);
        mRequest.add("page", page);
        // Location is taken from Consts.Latitude and Consts.Longitude, while the other filter
        // fields and the current keyword are sent as they stand.
        mRequest.add("lat", Consts.Latitude);
        mRequest.add("lng", Consts.Longitude);
        mRequest.add("sex", sex);
        mRequest.add("hot", hot);
        mRequest.add("focus", focus);
        mRequest.add("money", money);
        mRequest.add("coin", coin);
        mRequest.add("range", range);
        mRequest.add("area", area);
        mRequest.add("city", city);
        mRequest.add("prov", prov);
        mRequest.add("minage", minage);
        mRequest.add("maxage", maxage);
        mRequest.add("trade", trade);
        mRequest.add("tag", tag);
        mRequest.add("sort", sort);
        mRequest.add("keyword", keyword);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<HomeGuanZhuListBean>(true, HomeGuanZhuListBean.class) {
            @Override
            public void doWork(HomeGuanZhuListBean data, String code) {
                // Must run before addAll so that a page-1 clear happens before the new rows are
                // added.
                refreshSuccess();

                List<HomeGuanZhuListBean.DataBeanX.DataBean> dataList = data.getData().getData();
                // An empty page ends paging. For example, if page 3 returns no rows, the footer
                // shows no more data and the rows from pages 1 and 2 stay.
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                } else {
                    refreshNoData();
                }

                homeGuanzhuAdapter.setData(mList);
                homeGuanzhuAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
                refreshError();
            }
        }, true, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                // Clearing empties the keyword and reloads page 1 without a keyword filter,
                // leaving the search history unchanged.
                keyword = "";
                etSearch.setText("");
                ivClear.setVisibility(View.GONE);
                page = 1;
                refreshLayout.setNoMoreData(false);
                httpGetGuanZhu();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped, released and set to null, so a later isPlaying call returns
        // false.
        if (isPlaying()) {
            stopPlaying();
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

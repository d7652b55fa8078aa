/*
 * Shows a paged feed of need posts under a rotating banner, with sex and sort panels, a separate
 * filter screen, and a panel of recommended users when the feed has never had rows. All filter
 * values live in string fields that httpGetGuanZhu sends on every request; each filter change
 * resets page to 1 and refetches, and refreshSuccess, refreshNoData and refreshError close the
 * refresh animations and decide whether mList is cleared or appended to. Row actions (follow,
 * collect, like, share, audio) post a request and, on success, patch mList in place, redraw the
 * adapter and send an event bus event; incoming events with the same codes patch rows the same
 * way. One MediaPlayer plays one row's audio at a time, tracked by currentAudio and each row's
 * audioing flag. initView must run before initData, because initData wires the refresh layouts and
 * adapters and starts the first banner, feed and recommended-user requests.
 */
package com.selnolin.weilide.ui.fragment.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cafe.adriel.androidaudiorecorder.Util;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.BannerListBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.EmptyStrBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.GuanZhuPaiXuBean;
import com.selnolin.weilide.bean.HomeGuanZhuListBean;
import com.selnolin.weilide.bean.NeedEventBean;
import com.selnolin.weilide.bean.TuiJianUserListBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.MoreChooseActivity;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.main.BrowserActivity;
import com.selnolin.weilide.ui.activity.publish.VideoPlayActivity;
import com.selnolin.weilide.ui.adapter.GuanZhuPaiXuAdapter;
import com.selnolin.weilide.ui.adapter.HomeGuanzhuAdapter;
import com.selnolin.weilide.ui.adapter.HomeTuiJianAdapter;
import com.selnolin.weilide.ui.dialog.ShareDialog;
import com.selnolin.weilide.ui.inteface.AppBarStateChangeListener;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.view.GlideImageLoader;
import com.selnolin.weilide.view.MultipleStatusView2;
import com.selnolin.weilide.view.fitpopupwindow.FitPopupUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeGuanZhuFragment extends BaseFragment {

    /**
     * Used as the analytics page name and compared with Consts.SHARE_TAG, so only share results
     * started from this fragment update a share count here.
     */
    private static final String TAG = "HomeGuanZhuFragment_关注";
    /**
     * Request code for the filter screen; onActivityResult only reads results that carry it
     * together with result code 2.
     */
    private static final int CHOOSE = 1;

    /**
     * Outer layout that owns pull-to-refresh for the banner and feed; its load-more is disabled in
     * initRefresh, while the inner refreshLayout does only load-more.
     */
    private SmartRefreshLayout refreshLayoutParent;
    private AppBarLayout appbar;
    private Banner banner;
    private LinearLayout llChoose, llGuanzhuSex, llGuanzhuZhineng, llGuanzhuChoose;
    private TextView tvGuanzhuSex, tvGuanzhuZhineng, tvGuanzhuChoose;
    private ImageView ivGuanzhuSex, ivGuanzhuZhineng, ivGuanzhuChoose;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView2 layMultiLayout;
    private RecyclerView rvGuanzhu, rvGuanzhuUser;
    private LinearLayout llTuijianUser, llChooseInfo;
    private TextView tvChangeInfo;
    private RadioGroup rgSex;
    private RadioButton rbMan, rbWoman;
    private RecyclerView rvPaixu;
    private View viewDismiss;
    /**
     * Reused for each recommended-user tap, replaced by a new Bundle every time.
     */
    private Bundle bundle;
    /**
     * Payload of the most recent event handled in onEventBusCome.
     */
    private NeedEventBean needEventBean;

    /**
     * Rows from every page loaded so far; cleared only by refreshSuccess when page is 1, then the
     * response rows are appended.
     */
    private List<HomeGuanZhuListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private HomeGuanzhuAdapter homeGuanzhuAdapter;
    /**
     * Sort options shown in the sort panel; after any tap exactly one entry has isCheck set.
     */
    private List<GuanZhuPaiXuBean> mPaiXuList = new ArrayList<>();
    private GuanZhuPaiXuAdapter guanZhuPaiXuAdapter;
    /**
     * Whether the filter panel should open once the app bar reaches the collapsed state; header
     * taps set it true, choosing an option or tapping the dismiss view sets it false.
     */
    private boolean isShowChoose = false;
    /**
     * The app bar listener currently attached, kept so the next header tap can remove it before
     * adding a new one; without the removal each tap would leave another listener toggling the
     * panel.
     */
    private AppBarStateChangeListener offsetListener;
    private List<BannerListBean.DataBean> mBannerList = new ArrayList<>();
    /**
     * True only for a pull-to-refresh request, so httpGetGuanZhu skips the full-screen loading
     * view while the refresh header already shows progress; httpGetGuanZhu clears it so it applies
     * to one request.
     */
    private boolean isLayoutRefresh = false;
    /**
     * One-based page number sent to the server; load-more increments it and refreshError takes it
     * back on a failed load-more.
     */
    private int page = 1;
    /**
     * Row index of the last share tap, read later by shareCount when the share result event
     * arrives.
     */
    private int currentPos;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_guanzhu;
    }

    /**
     * Binds every view, wires the sex radio group and the sort grid to the filter fields, and
     * registers this fragment as click listener for the header buttons, dismiss view and change
     * button, all handled in onClick.
     */
    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        refreshLayoutParent = view.findViewById(R.id.refreshLayout_parent);
        appbar = view.findViewById(R.id.appbar);
        banner = view.findViewById(R.id.banner);
        llChoose = view.findViewById(R.id.ll_choose);
        llGuanzhuSex = view.findViewById(R.id.ll_guanzhu_sex);
        tvGuanzhuSex = view.findViewById(R.id.tv_guanzhu_sex);
        ivGuanzhuSex = view.findViewById(R.id.iv_guanzhu_sex);
        llGuanzhuZhineng = view.findViewById(R.id.ll_guanzhu_zhineng);
        tvGuanzhuZhineng = view.findViewById(R.id.tv_guanzhu_zhineng);
        ivGuanzhuZhineng = view.findViewById(R.id.iv_guanzhu_zhineng);
        llGuanzhuChoose = view.findViewById(R.id.ll_guanzhu_choose);
        tvGuanzhuChoose = view.findViewById(R.id.tv_guanzhu_choose);
        ivGuanzhuChoose = view.findViewById(R.id.iv_guanzhu_choose);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        layMultiLayout = view.findViewById(R.id.lay_multi_layout);
        rvGuanzhu = view.findViewById(R.id.rv_guanzhu);
        llTuijianUser = view.findViewById(R.id.ll_tuijian_user);
        tvChangeInfo = view.findViewById(R.id.tv_change_info);
        rvGuanzhuUser = view.findViewById(R.id.rv_guanzhu_user);
        llChooseInfo = view.findViewById(R.id.ll_choose_info);
        rgSex = view.findViewById(R.id.rg_group);
        rbMan = view.findViewById(R.id.rb_1);
        rbWoman = view.findViewById(R.id.rb_2);
        rvPaixu = view.findViewById(R.id.rv_paixu);
        viewDismiss = view.findViewById(R.id.view_dismiss);

        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Maps the checked radio id to the sex filter: empty string for all, "1" for rb_1
                // and "2" for rb_2, with the header label updated to match.
                switch (id) {
                    case R.id.rb_all_sex:
                        tvGuanzhuSex.setText("全部");
                        sex = "";
                        break;

                    case R.id.rb_1:
                        tvGuanzhuSex.setText("男");
                        sex = "1";
                        break;

                    case R.id.rb_2:
                        tvGuanzhuSex.setText("女");
                        sex = "2";
                        break;
                }

                // The panel is closed and page reset before fetching, so refreshSuccess treats the
                // response as page 1 and replaces the rows instead of appending.
                isShowChoose = false;
                llChooseInfo.setVisibility(View.GONE);
                page = 1;
                httpGetGuanZhu();
            }
        });

        initChooseAdapter();

        llGuanzhuSex.setOnClickListener(this);
        llGuanzhuZhineng.setOnClickListener(this);
        llGuanzhuChoose.setOnClickListener(this);
        viewDismiss.setOnClickListener(this);
        tvChangeInfo.setOnClickListener(this);
    }

    /**
     * initRefresh configures both refresh layouts and starts the banner and first feed request;
     * initTuiJianAdapter builds the recommended-user list and fetches it.
     */
    @Override
    public void initData() {
        initRefresh();
        initTuiJianAdapter();
    }

    /**
     * Builds the advert list request without the user header variant; on success the banner list
     * is replaced and the banner rebuilt, and errors are ignored so any earlier images stay.
     */
    private void getBanner() {
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/advertlist", Consts.POST);

        CallServer.getRequestInstance().add(mContext,
                0,
                mRequest,
                new CustomHttpListener<BannerListBean>(true, BannerListBean.class, true) {
                    @Override
                    public void doWork(BannerListBean data, String code) {
                        mBannerList.clear();
                        mBannerList.addAll(data.getData());
                        banner();
                    }

                    @Override
                    public void doError(String code, String message) {

                    }
                },
                true,
                false);
    }

    /**
     * Image URLs are collected in the same order as mBannerList, so the click position given by
     * the banner indexes the same entry for its id and link.
     */
    private void banner() {
        List<String> bannerStrList = new ArrayList<>();
        for (int i = 0; i < mBannerList.size(); i++) {
            bannerStrList.add(mBannerList.get(i).getImg());
        }

        //设置banner样式
        banner.setBannerStyle(1);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(bannerStrList);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(5000);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        // Each click reports the advert id to the server, then opens its link in the browser
        // activity with a fixed title.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                bannerClick(mBannerList.get(position).getId());
                Bundle bundle = new Bundle();
                bundle.putString("title", "详情");
                bundle.putString("url", mBannerList.get(position).getLink());
                startBundleActivity(BrowserActivity.class, bundle);
            }
        });
    }

    /**
     * Sends a click report for one advert; both callbacks are empty, so the result never changes
     * the screen.
     */
    private void bannerClick(String advid) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/clickadvert", Consts.POST);
        mRequest.add("advid", advid);

        CallServer.getRequestInstance().add(mContext,
                0,
                mRequest,
                new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
                    @Override
                    public void doWork(EmptyBean data, String code) {

                    }

                    @Override
                    public void doError(String code, String message) {

                    }
                },
                true,
                false);
    }

    /**
     * Fills five sort options; the first has an empty sort value and starts checked, matching the
     * sort field's empty default, and the grid lays them out three per row.
     */
    private void initChooseAdapter() {
        mPaiXuList.add(new GuanZhuPaiXuBean("", "全部", true));
        mPaiXuList.add(new GuanZhuPaiXuBean("1", "热度最高", false));
        mPaiXuList.add(new GuanZhuPaiXuBean("2", "人气最高", false));
        mPaiXuList.add(new GuanZhuPaiXuBean("3", "离我最近", false));
        mPaiXuList.add(new GuanZhuPaiXuBean("4", "赏金最高", false));

        // 垂直布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPaixu.setLayoutManager(new GridLayoutManager(mContext, 3));
        guanZhuPaiXuAdapter = new GuanZhuPaiXuAdapter(mContext, R.layout.item_guanzhu_paixu, mPaiXuList);
        guanZhuPaiXuAdapter.setData(mPaiXuList);
        rvPaixu.setAdapter(guanZhuPaiXuAdapter);
        guanZhuPaiXuAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // All flags are cleared before the tapped one is set, giving single-choice
                // behavior; for example tapping index 3 unchecks "全部", checks "离我最近" and sets sort
                // to "3".
                for (int i = 0; i < mPaiXuList.size(); i++) {
                    mPaiXuList.get(i).isCheck = false;
                }

                mPaiXuList.get(position).isCheck = true;
                LogUtils.e("关注：" + position + "==" + mPaiXuList.get(position).name + "==" + mPaiXuList.get(position).isCheck);
                guanZhuPaiXuAdapter.setData(mPaiXuList);
                guanZhuPaiXuAdapter.notifyDataSetChanged();
                tvGuanzhuZhineng.setText(mPaiXuList.get(position).name);
                sort = mPaiXuList.get(position).sort;

                // Closes the panel, resets to page 1 and refetches so the new sort applies from
                // the first page.
                isShowChoose = false;
                llChooseInfo.setVisibility(View.GONE);
                rvPaixu.setVisibility(View.GONE);
                page = 1;
                httpGetGuanZhu();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * The outer layout reloads the banner and the first feed page on pull; the inner layout asks
     * for the next page on load-more.
     */
    private void initRefresh() {
        refreshLayoutParent.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayoutParent.setRefreshFooter(new BallPulseFooter(mContext));
        refreshLayoutParent.setEnableLoadMore(false);
        refreshLayoutParent.setFooterHeight(Consts.REFRESHFOOTERHEIGHT);
        refreshLayoutParent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getBanner();

                // isLayoutRefresh is set before httpGetGuanZhu so no loading view appears, and
                // setNoMoreData(false) re-enables load-more after an earlier page had ended the
                // list.
                isLayoutRefresh = true;
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpGetGuanZhu();
                // Rows are about to be replaced, so audio state is cleared and any playing clip
                // stopped.
                currentAudio = "";
                if (isPlaying()) {
                    stopPlaying();
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

            }
        });

        layMultiLayout.setStrEmpty("暂无需求哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new BallPulseFooter(mContext));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setFooterHeight(Consts.REFRESHFOOTERHEIGHT);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Moves to the next page before fetching; if that request fails refreshError
                // undoes the step, e.g. page 3 failing returns page to 2 so the next load-more
                // asks for 3 again.
                isLayoutRefresh = false;
                page++;
                httpGetGuanZhu();
            }
        });

        // The adapter is created before the first feed request because the response callback
        // writes into homeGuanzhuAdapter.
        getBanner();
        initGuanZhuAdapter();
        httpGetGuanZhu();
    }

    private void initGuanZhuAdapter() {
        // The item animator is removed so the full redraws after every row update are not
        // animated.
        rvGuanzhu.setLayoutManager(new LinearLayoutManager(mContext));
        homeGuanzhuAdapter = new HomeGuanzhuAdapter(mContext, R.layout.item_guanzhu_info, mList);
        homeGuanzhuAdapter.setData(mList);
        rvGuanzhu.setAdapter(homeGuanzhuAdapter);
        rvGuanzhu.setItemAnimator(null);
        homeGuanzhuAdapter.setOnViewClickListener(new HomeGuanzhuAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // Before opening the detail screen, playback is stopped and every row's audio flag
                // cleared so no row still shows as playing.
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
                guanzhu(1, position);
            }

            @Override
            public void onAudio(int position) {
                // After a 100 ms delay, toggles audio by URL: with row A playing, tapping B stops
                // A, clears all flags, stores B's URL, flags B and starts it; tapping B again
                // stops it and empties currentAudio. Rows sharing the same audio URL count as the
                // same clip.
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
                        homeGuanzhuAdapter.setData(mList);
                        homeGuanzhuAdapter.notifyDataSetChanged();
                    }
                });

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
            public void onCollect(int position) {
                collect(position);
            }

            // Same cleanup as a row tap, then opens the detail screen with type 2 and isPinglun
            // set.
            @Override
            public void onPingLun(int position) {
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
                bundle.putInt("type", 2);
                bundle.putString("ID", mList.get(position).getId());
                bundle.putBoolean("isPinglun", true);
                startBundleActivity(NeedInfoActivity.class, bundle);
            }

            @Override
            public void onShare(int position) {
                // SHARE_TAG and currentPos are set before the dialog opens, so a later share
                // result event is counted here and applied to this row.
                Consts.SHARE_TAG = "HomeGuanZhuFragment_关注";
                currentPos = position;
                shareDialogShow(mList.get(position).getId(),
                        mList.get(position).getTitle(),
                        mList.get(position).getDescript(),
                        mList.get(position).getShare_url());
            }

            @Override
            public void onZan(int position) {
                zan(position);
            }

            @Override
            public void distance(View view, int position) {
                // Shows a popup anchored to the tapped view with the row's service range and need
                // range values.
                FitPopupUtil fitPopupUtil = new FitPopupUtil(mContext,
                        mList.get(position).getFuwu_range(),
                        mList.get(position).getNeedrangeval());
                fitPopupUtil.showPopup(view);
            }
        });
    }

    /**
     * Builds the recommended-user list; a tap opens that user's profile with TYPE "1", and the
     * follow button calls guanzhu with type 0 so the recommended list is the one updated.
     */
    private void initTuiJianAdapter() {
        rvGuanzhuUser.setLayoutManager(new LinearLayoutManager(mContext));
        homeTuiJianAdapter = new HomeTuiJianAdapter(mContext, R.layout.item_tuijian_user, mTuiJianList);
        homeTuiJianAdapter.setData(mTuiJianList);
        rvGuanzhuUser.setAdapter(homeTuiJianAdapter);
        rvGuanzhuUser.setItemAnimator(null);
        homeTuiJianAdapter.setOnViewClickListener(new HomeTuiJianAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                bundle = new Bundle();
                bundle.putString("TYPE", "1");
                bundle.putString("UID", mTuiJianList.get(position).getId());
                startBundleActivity(OtherUserMainActivity.class, bundle);
            }

            @Override
            public void onGuanZhu(int position) {
                guanzhu(0, position);
            }
        });

        httpTuiJianUser();
    }

    /**
     * Recommended users from the last successful fetch and the adapter that shows them.
     */
    private List<TuiJianUserListBean.DataBean> mTuiJianList = new ArrayList<>();
    private HomeTuiJianAdapter homeTuiJianAdapter;

    /**
     * Each call replaces the whole recommended list with the server's response; the change button
     * calls it again to refetch.
     */
    private void httpTuiJianUser() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/getrandfocus", Consts.POST);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<TuiJianUserListBean>(true, TuiJianUserListBean.class) {
            @Override
            public void doWork(TuiJianUserListBean tuiJianUserListBean, String code) {
                mTuiJianList.clear();
                mTuiJianList.addAll(tuiJianUserListBean.getData());
                homeTuiJianAdapter.setData(mTuiJianList);
                homeTuiJianAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {

            }

        }, true, false);
    }

    private void shareDialogShow(String id, String title, String content, String url) {
        ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog, 0, id, title, content, url);
        shareDialog.show();
    }

    /**
     * Reports a share of one need with type "2"; the server answers with the new count as a
     * string, which is written onto the row at currentPos and sent out as event 33 with the need
     * id.
     */
    private void shareCount(String need_Id) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/shareneed", Consts.POST);
        mRequest.add("need_id", need_Id);
        mRequest.add("type", "2");

        CallServer.getRequestInstance().add(mContext,
                0,
                mRequest,
                new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
                    @Override
                    public void doWork(EmptyStrBean data, String code) {
                        int share = Integer.parseInt(data.getData());
                        mList.get(currentPos).setShare(String.valueOf(share));
                        homeGuanzhuAdapter.setData(mList);
                        homeGuanzhuAdapter.notifyDataSetChanged();
                        EventBusUtil.sendEvent(new Event<NeedEventBean>(33, new NeedEventBean(mList.get(currentPos).getId(), share)));
                    }

                    @Override
                    public void doError(String code, String message) {

                    }
                },
                true,
                false);
    }

    /**
     * Single player shared by all rows; startPlaying releases it and creates a new one for each
     * clip.
     */
    private MediaPlayer player;
    /**
     * URL of the clip playing or being prepared; empty means none, and onPrepared checks it so a
     * clip cancelled during preparation never starts.
     */
    private String currentAudio = "";

    /**
     * Resets all audio state when a clip ends; startPlaying also calls it when setup fails, so the
     * row flag is cleared.
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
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
     * MediaPlayer.isPlaying throws IllegalStateException in some player states, so any exception
     * counts as not playing, as does a null player.
     */
    private boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The previous MediaPlayer is released and a new one is created and prepared asynchronously on
     * every start. Any failure in setDataSource or prepare ends like a completed clip, so that row
     * simply does not play.
     */
    private void startPlaying(String voicePathString) {
        // Releasing first frees the previous player's resources before the field is replaced.
        try {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setDataSource(voicePathString);
            player.setOnCompletionListener(onCompletionListener);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // If currentAudio was emptied between prepareAsync and this callback, e.g. by
                    // onHiddenChanged or a second tap, the prepared clip is not started.
                    if (!TextUtils.isEmpty(currentAudio)) {
                        mp.start();
                    }
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onCompletionListener.onCompletion(player);
        }
    }

    /**
     * stop then reset returns the player to its idle state without releasing it; exceptions are
     * swallowed because stop is illegal in some player states.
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
     * When the fragment is hidden, playback stops and every row's audio flag is cleared so the
     * list is consistent when it shows again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (isPlaying()) {
                stopPlaying();
            }
            currentAudio = "";
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setAudioing(false);
            }

            homeGuanzhuAdapter.setData(mList);
            homeGuanzhuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * type 0 acts on the recommended list by user id, any other value on the feed by the row's
     * uid; the current if_focus picks the endpoint, "1" choosing delfocus and anything else
     * addfocus.
     */
    private void guanzhu(final int type, final int position) {
        if (type == 0) {
            if (mTuiJianList.get(position).getIf_focus().equals("1")) {
                mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/delfocus", Consts.POST);
            } else {
                mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/addfocus", Consts.POST);
            }
            mRequest.add("uid", mTuiJianList.get(position).getId());
        } else {
            if (mList.get(position).getIf_focus().equals("1")) {
                mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/delfocus", Consts.POST);
            } else {
                mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/addfocus", Consts.POST);
            }
            mRequest.add("uid", mList.get(position).getUid());
        }

        CallServer.getRequestInstance().add(mContext,
                0,
                mRequest,
                new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
                    @Override
                    public void doWork(EmptyStrBean data, String code) {
                        // The server returns the new follow state in data; every row with the same
                        // user id gets it, since one user can own several feed rows, and event 36
                        // carries the id and state as a number.
                        showToast(data.getMsg());

                        if (type == 0) {
                            for (int i = 0; i < mTuiJianList.size(); i++) {
                                if (mTuiJianList.get(i).getId().equals(mTuiJianList.get(position).getId())) {
                                    mTuiJianList.get(i).setIf_focus(data.getData());
                                }
                            }

                            homeTuiJianAdapter.setData(mTuiJianList);
                            homeTuiJianAdapter.notifyDataSetChanged();
                            EventBusUtil.sendEvent(new Event<NeedEventBean>(36, new NeedEventBean(mTuiJianList.get(position).getId(), Integer.valueOf(data.getData()))));
                        } else {
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).getUid().equals(mList.get(position).getUid())) {
                                    mList.get(i).setIf_focus(data.getData());
                                }
                            }

                            homeGuanzhuAdapter.setData(mList);
                            homeGuanzhuAdapter.notifyDataSetChanged();
                            EventBusUtil.sendEvent(new Event<NeedEventBean>(36, new NeedEventBean(mList.get(position).getUid(), Integer.valueOf(data.getData()))));
                        }
                    }

                    @Override
                    public void doError(String code, String message) {

                    }
                },
                true,
                true);
    }

    /**
     * Toggles collection based on the row's if_collect at tap time: "1" calls cancelcollect,
     * anything else needcollect.
     */
    private void collect(final int position) {
        if (mList.get(position).getIf_collect().equals("1")) {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/cancelcollect", Consts.POST);
        } else {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/needcollect", Consts.POST);
        }
        mRequest.add("need_id", mList.get(position).getId());

        CallServer.getRequestInstance().add(mContext,
                0,
                mRequest,
                new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
                    @Override
                    public void doWork(EmptyBean data, String code) {
                        // Updates locally from the row's state: with collect "5", if_collect "1"
                        // becomes "0", the count 4 and event 25 is sent; if_collect "0" becomes
                        // "1", the count 6 and event 24 is sent. The count is never decremented
                        // below zero.
                        String isCollect = mList.get(position).getIf_collect();
                        int collect = Integer.parseInt(mList.get(position).getCollect());

                        if (isCollect.equals("1")) {
                            mList.get(position).setIf_collect("0");
                            if (collect > 0) {
                                collect--;
                            }
                            EventBusUtil.sendEvent(new Event<NeedEventBean>(25, new NeedEventBean(mList.get(position).getId(), collect)));
                        } else {
                            mList.get(position).setIf_collect("1");
                            collect++;
                            EventBusUtil.sendEvent(new Event<NeedEventBean>(24, new NeedEventBean(mList.get(position).getId(), collect)));
                        }
                        mList.get(position).setCollect(String.valueOf(collect));

                        homeGuanzhuAdapter.setData(mList);
                        homeGuanzhuAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void doError(String code, String message) {

                    }
                },
                true,
                true);
    }

    /**
     * Sends a like with type "1" for the row's need id; success only ever increments, e.g. click
     * "7" becomes "8", sets if_click to "1" and sends event 26.
     */
    private void zan(final int position) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answerclick", Consts.POST);
        mRequest.add("type", "1");
        mRequest.add("id", mList.get(position).getId());

        CallServer.getRequestInstance().add(mContext,
                0,
                mRequest,
                new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
                    @Override
                    public void doWork(EmptyBean data, String code) {
                        mList.get(position).setIf_click("1");
                        int click = Integer.parseInt(mList.get(position).getClick());
                        click++;
                        mList.get(position).setClick(String.valueOf(click));
                        EventBusUtil.sendEvent(new Event<NeedEventBean>(26, new NeedEventBean(mList.get(position).getId(), click)));

                        homeGuanzhuAdapter.setData(mList);
                        homeGuanzhuAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void doError(String code, String message) {

                    }
                },
                true,
                true);
    }

    /**
     * Page 1 finishes both refresh animations, re-enables load-more, shows content and clears
     * mList so the response replaces the rows; later pages only finish load-more so rows are
     * appended.
     */
    private void refreshSuccess() {
        if (page == 1) {
            refreshLayout.finishRefresh(true);
            refreshLayoutParent.finishRefresh(true);
            refreshLayout.setNoMoreData(false);
            layMultiLayout.showContent();
            mList.clear();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * Called after refreshSuccess when a response is empty: page 1 shows the empty view, while a
     * later page marks the list as ended so the footer stops asking.
     */
    private void refreshNoData() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            refreshLayoutParent.finishRefresh(false);
            layMultiLayout.showEmpty();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Page 1 shows the error view and leaves mList as it was; a later page steps page back so the
     * failed page is requested again next time.
     */
    private void refreshError() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            refreshLayoutParent.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    private String lat = "", lng = "";
    /**
     * sex comes from the radio group and sort from the sort grid, and hot through tag come back
     * from the filter screen; all are sent on each feed request, with an empty string meaning no
     * filter.
     */
    private String sex = "";
    private String hot = "";
    private String focus = "";
    private String money = "";
    private String coin = "";
    private String range = "";
    private String area = "";
    private String city = "";
    private String prov = "";
    private String minage = "";
    private String maxage = "";
    private String trade = "";
    private String tag = "";
    private String sort = "";
    private String keyword = "";

    private void httpGetGuanZhu() {
        // The full-screen loading view appears only for a first page not started by
        // pull-to-refresh; load-more uses the footer instead.
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }
        isLayoutRefresh = false;
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/needlist", Consts.POST);
        // Location is taken from the shared Consts values at request time.
        mRequest.add("page", page);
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

        CallServer.getRequestInstance().add(mContext,
                0,
                mRequest,
                new CustomHttpListener<HomeGuanZhuListBean>(true, HomeGuanZhuListBean.class) {
                    @Override
                    public void doWork(HomeGuanZhuListBean data, String code) {
                        refreshSuccess();
                        // Worked cases: page 1 with rows clears then appends; page 1 empty clears
                        // and shows the empty view; page 3 empty keeps the old rows and ends
                        // load-more.
                        List<HomeGuanZhuListBean.DataBeanX.DataBean> dataList = data.getData().getData();
                        if (dataList.size() > 0) {
                            mList.addAll(dataList);
                        } else {
                            refreshNoData();
                        }

                        // isNoShowTuijian is set true the first time any rows are held and is
                        // never reset here, so later empty results keep the feed and filters with
                        // the empty view; the recommended-user panel shows only while the feed has
                        // had no rows since creation.
                        if (mList.size() > 0) {
                            isNoShowTuijian = true;
                            llChoose.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            llTuijianUser.setVisibility(View.GONE);
                        } else {
                            if (!isNoShowTuijian) {
                                llChoose.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.GONE);
                                llTuijianUser.setVisibility(View.VISIBLE);
                            } else {
                                llChoose.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                llTuijianUser.setVisibility(View.GONE);
                            }
                        }

                        homeGuanzhuAdapter.setData(mList);
                        homeGuanzhuAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void doError(String code, String message) {
                        refreshError();
                    }
                },
                true,
                false);
    }

    /**
     * True once the feed has held at least one row; decides between the empty feed and the
     * recommended-user panel.
     */
    private boolean isNoShowTuijian;

    /**
     * Keeps rows in step with changes sent from other screens: 24 and 25 set collected state and
     * count by need id, 26 sets liked state and count, 36 sets follow state by user uid, and 30 to
     * 32 carry a need id whose share is counted only if this fragment started the share.
     */
    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            case 24:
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

            case 25:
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

            case 26:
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

            case 30:
            case 31:
            case 32:
                String need_Id = (String) event.getData();
                if (Consts.SHARE_TAG.equals(TAG)) {
                    shareCount(need_Id);
                }
                break;

            case 36:
                needEventBean = (NeedEventBean) event.getData();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getUid().equals(needEventBean.id)) {
                        mList.get(i).setIf_focus(String.valueOf(needEventBean.num));
                    }
                }

                homeGuanzhuAdapter.setData(mList);
                homeGuanzhuAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * The sex and sort headers collapse the app bar and attach a listener that opens the panel
     * when collapse finishes, showing only the radio group or the sort grid; the filter button
     * opens the filter screen with the current values so it can show them.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_guanzhu_sex:
                isShowChoose = true;
                appbar.setExpanded(false, true);

                // The previous listener is detached first so only one listener controls the panel.
                appbar.removeOnOffsetChangedListener(offsetListener);
                appbar.addOnOffsetChangedListener(offsetListener = new AppBarStateChangeListener() {
                    @Override
                    public void onStateChanged(AppBarLayout appBarLayout, State state) {
                        LogUtils.e("STATE=" + state.name());
                        if (state == State.COLLAPSED) {
                            if (isShowChoose) {
                                llChooseInfo.setVisibility(View.VISIBLE);
                                rgSex.setVisibility(View.VISIBLE);
                                rvPaixu.setVisibility(View.GONE);
                            } else {
                                llChooseInfo.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;

            case R.id.ll_guanzhu_zhineng:
                isShowChoose = true;
                appbar.setExpanded(false, true);
                appbar.removeOnOffsetChangedListener(offsetListener);
                appbar.addOnOffsetChangedListener(offsetListener = new AppBarStateChangeListener() {
                    @Override
                    public void onStateChanged(AppBarLayout appBarLayout, State state) {
                        LogUtils.e("STATE=" + state.name());
                        if (state == State.COLLAPSED) {
                            if (isShowChoose) {
                                llChooseInfo.setVisibility(View.VISIBLE);
                                rgSex.setVisibility(View.GONE);
                                rvPaixu.setVisibility(View.VISIBLE);
                            } else {
                                llChooseInfo.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;

            // Twelve filter values go out as extras and come back under the same keys in
            // onActivityResult.
            case R.id.ll_guanzhu_choose:
                Intent intent = new Intent(mContext, MoreChooseActivity.class);
                intent.putExtra("Hot", hot);
                intent.putExtra("Focus", focus);
                intent.putExtra("Money", money);
                intent.putExtra("Coin", coin);
                intent.putExtra("Range", range);
                intent.putExtra("Area", area);
                intent.putExtra("City", city);
                intent.putExtra("Prov", prov);
                intent.putExtra("Minage", minage);
                intent.putExtra("Maxage", maxage);
                intent.putExtra("Trade", trade);
                intent.putExtra("Tag", tag);
                startActivityForResult(intent, CHOOSE);
                break;

            // Closing from the dismiss view also clears isShowChoose, so a later collapse does not
            // reopen the panel.
            case R.id.view_dismiss:
                isShowChoose = false;
                llChooseInfo.setVisibility(View.GONE);
                break;

            // Fetches the recommended users again and replaces the list.
            case R.id.tv_change_info:
                httpTuiJianUser();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the filter request is read; every filter field is overwritten,
        // and getStringExtra yields null for any key the result lacks, which is then sent as that
        // filter.
        if (resultCode == 2 && requestCode == CHOOSE) {
            hot = data.getStringExtra("Hot");
            focus = data.getStringExtra("Focus");
            money = data.getStringExtra("Money");
            coin = data.getStringExtra("Coin");
            range = data.getStringExtra("Range");
            area = data.getStringExtra("Area");
            city = data.getStringExtra("City");
            prov = data.getStringExtra("Prov");
            minage = data.getStringExtra("Minage");
            maxage = data.getStringExtra("Maxage");
            trade = data.getStringExtra("Trade");
            tag = data.getStringExtra("Tag");

            LogUtils.e("hot:" + hot + "==focus:" + focus + "==money:" + money + "==coin:" + coin + "==range:" + range);
            LogUtils.e("area:" + area + "==city:" + city + "==prov:" + prov + "==minage:" + minage + "==maxage:" + maxage + "==trade:" + trade + "==tag:" + tag);

            // Restarts from page 1 so the new filters replace the current rows.
            page = 1;
            httpGetGuanZhu();
        }
    }

    /**
     * Page tracking starts on resume and ends on pause, both under TAG.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

}

/*
 * Shows another user's profile page, loaded by uid: a header with avatar, level, experience bar
 * and friend and follow controls, then a paged, pull-to-refresh list of that user's requirements.
 * initView reads the uid, wires the clicks and builds the dialogs, then waits for layout before
 * the first request so the experience bar can be sized. Each httpGetuserhomepage response replaces
 * otherUserInfoBean; the header is filled only on page 1, and every page adds its items to mList,
 * which the adapter shares. Item taps can play one voice clip at a time through a single
 * MediaPlayer, tracked by currentAudio. Likes, follows, friend changes and shares call the server,
 * update the local model and post EventBus events.
 */
package com.selnolin.weilide.ui.activity.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cafe.adriel.androidaudiorecorder.Util;

import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.AddFriendBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.EmptyStrBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.NeedEventBean;
import com.selnolin.weilide.bean.OtherUserInfoBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.kcircle.CommonFriendsActivity;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.publish.VideoPlayActivity;
import com.selnolin.weilide.ui.adapter.HeadAdapter;
import com.selnolin.weilide.ui.adapter.OtherUserRequirementAdapter;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.ui.dialog.FriendAddDialog;
import com.selnolin.weilide.ui.dialog.OtherUserMainMoreDialog;
import com.selnolin.weilide.ui.dialog.ShareDialog;
import com.selnolin.weilide.ui.dialog.UserRemarksDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.RongChatUtils;
import com.selnolin.weilide.utils.ScreenUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherUserMainActivity extends BaseActivity {

    private static final String TAG = "OtherUserMainActivity";
    private SmartRefreshLayout refreshLayout;
    private ImageView ivBack;
    private ImageView ivTitleRight;
    private TextView tvName;
    private ImageView ivSex;
    private TextView tvLevel;
    private TextView tvRenqi;
    private View viewUserProgressBg;
    private TextView tvUserProgress;
    private TextView tvCommonFriendBtn;
    private LinearLayout llCommonFriend;
    private TextView tvCommonFriend;
    private RecyclerView rvHead;
    private TextView tvFriendAdd;
    private TextView tvMessage;
    private CircleImageView civHead;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rvInfo;
    private HeadAdapter headAdapter;
    private RelativeLayout rlProgressBgLayout;
    private Bundle bundle;
    /**
     * Read from the launch bundle along with uid.
     */
    private String type;
    /**
     * Id of the profile being shown; sent with most requests and compared with the stored "userId"
     * to tell whether this is the viewer's own profile.
     */
    private String uid;
    private OtherUserRequirementAdapter otherUserRequirementAdapter;
    private ConfirmDialog cancelGuanZhuDialog;
    private ConfirmDialog blackDialog;
    private ConfirmDialog delFriendDialog;
    private OtherUserMainMoreDialog otherUserMainMoreDialog;
    private UserRemarksDialog userRemarksDialog;

    /**
     * The list behind otherUserRequirementAdapter; pages are appended here, and it is cleared only
     * when a page-1 response succeeds.
     */
    private List<OtherUserInfoBean.DataBeanX.NeedlistBean.DataBean> mList = new ArrayList<>();
    /**
     * True for a pull-to-refresh, false for the first load and for load-more; the full-screen
     * loading view is shown only when this is false and page is 1.
     */
    private boolean isLayoutRefresh = false;
    /**
     * One-based page number; onLoadMore increments it before the request and refreshError steps it
     * back if that request fails.
     */
    private int page = 1;
    /**
     * Measured width of rlProgressBgLayout in pixels, set once layout has run; the experience bar
     * widths are a percentage of it.
     */
    private int totalWidth;

    /**
     * Data of the latest profile response; it is null until the first success, so clicks that read
     * it depend on that load.
     */
    private OtherUserInfoBean.DataBeanX otherUserInfoBean;
    private TextView tvGuanzhuStatus;
    private List<OtherUserInfoBean.DataBeanX.CommonFriendBean> mHeadList = new ArrayList<>();
    /**
     * Position of the item last shared; shareCount writes the new share count to this row.
     */
    private int currentPos;
    /**
     * Path of the clip selected for playback, or empty when none; onAudio compares against it to
     * decide between starting and stopping.
     */
    private String currentAudio = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_user_main;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivSex = (ImageView) findViewById(R.id.iv_sex);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvRenqi = (TextView) findViewById(R.id.tv_renqi);
        viewUserProgressBg = findViewById(R.id.view_user_progress_bg);
        tvUserProgress = (TextView) findViewById(R.id.tv_user_progress);
        tvCommonFriendBtn = (TextView) findViewById(R.id.tv_common_friend_btn);
        llCommonFriend = (LinearLayout) findViewById(R.id.ll_common_friend);
        tvCommonFriend = (TextView) findViewById(R.id.tv_common_friend);
        rvHead = (RecyclerView) findViewById(R.id.rv_head);
        tvFriendAdd = (TextView) findViewById(R.id.tv_friend_add);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvGuanzhuStatus = (TextView) findViewById(R.id.tv_guanzhu_status);
        civHead = (CircleImageView) findViewById(R.id.civ_head);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        rlProgressBgLayout = (RelativeLayout) findViewById(R.id.rl_progress_bg_layout);

        // getBundle comes from BaseActivity; the "TYPE" and "UID" keys must be set by whoever
        // starts this activity.
        bundle = getBundle();
        type = bundle.getString("TYPE");
        uid = bundle.getString("UID");
        // Deferred with post so it runs after the first layout pass; before that getWidth returns
        // 0, which would make every progress width computed from totalWidth equal zero.
        rlProgressBgLayout.post(new Runnable() {
            @Override
            public void run() {
                totalWidth = rlProgressBgLayout.getWidth();
                int height = rlProgressBgLayout.getHeight();
                Log.i(TAG, "width:" + totalWidth + ", height:" + height);
                //业务初始化等放这里
                initRefresh();
            }
        });
        // All four dialogs are built here, once, so the click handlers can show them at any time.
        initChooseDialog();
        initCancelGuanZhuDialog();
        initBlackDialog();
        initDelFriendDialog();

        ivBack.setOnClickListener(this);
        ivTitleRight.setOnClickListener(this);
        tvFriendAdd.setOnClickListener(this);
        tvCommonFriendBtn.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        tvGuanzhuStatus.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Builds the menu opened from ivTitleRight. The remark dialog is rebuilt on each click so it
     * is prefilled with the current nick name; blacklisting and deleting a friend both pass
     * through confirmation dialogs before a request is sent.
     */
    private void initChooseDialog() {
        otherUserMainMoreDialog = new OtherUserMainMoreDialog(mContext, R.style.dialog, ivTitleRight);
        otherUserMainMoreDialog.setDialogViewListener(new OtherUserMainMoreDialog.DialogViewListener() {
            @Override
            public void remarksClick() {//备注
                userRemarksDialog = new UserRemarksDialog(mContext, R.style.dialog, otherUserInfoBean.getNick_name());
                userRemarksDialog.show();
                userRemarksDialog.setDialogViewListener(new UserRemarksDialog.DialogViewListener() {
                    @Override
                    public void setSureClick(String remark) {
                        editRemark(remark);
                    }
                });
            }

            @Override
            public void pullBlackClick() {//加入黑名单
                blackDialog.show();
            }

            @Override
            public void deleteFriend() {//删除好友
                delFriendDialog.show();
            }
        });
    }

    /**
     * Shown only when the user is already followed; confirming calls guanzhu, which sees if_focus
     * "1" and sends the unfollow request.
     */
    private void initCancelGuanZhuDialog() {
        cancelGuanZhuDialog = new ConfirmDialog(mContext, R.style.dialog, "取消关注后将不在广场关注模块显示该用户的动态信息", "取消关注");
        cancelGuanZhuDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
            @Override
            public void sureClick() {
                guanzhu();
            }
        });
    }

    private void initBlackDialog() {
        blackDialog = new ConfirmDialog(mContext, R.style.dialog, "是否确认加入黑名单？", "确认");
        blackDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
            @Override
            public void sureClick() {
                addBlack();
            }
        });
    }

    private void initDelFriendDialog() {
        delFriendDialog = new ConfirmDialog(mContext, R.style.dialog, "是否确认删除好友关系？", "删除");
        delFriendDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
            @Override
            public void sureClick() {
                delFriend();
            }
        });
    }

    /**
     * Runs after layout from the post in initView: it sets the empty-state text and icon,
     * configures the header and footer, builds the list adapter and fires the first page request.
     */
    private void initRefresh() {
        //业务初始化等放这里
        layMultiLayout.setStrEmpty("暂无需求哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new BallPulseFooter(mContext));
        // 内容跟随偏移
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        refreshLayout.setFooterHeight(Consts.REFRESHFOOTERHEIGHT);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 and clears the no-more-data flag that refreshNoData
                // may have set on the footer.
                isLayoutRefresh = true;
                refreshlayout.setNoMoreData(false);
                page = 1;
                httpGetuserhomepage();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more moves to the next page; refreshError restores the number if the
                // request fails.
                isLayoutRefresh = false;
                page++;
                httpGetuserhomepage();
            }
        });
        initCommentAdapter();
        httpGetuserhomepage();
    }

    /**
     * The adapter is given mList itself, so callers change mList and then call setData and
     * notifyDataSetChanged to redraw.
     */
    private void initCommentAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        otherUserRequirementAdapter = new OtherUserRequirementAdapter(mContext, R.layout.item_other_main_requirement, mList);
        otherUserRequirementAdapter.setData(mList);
        rvInfo.setAdapter(otherUserRequirementAdapter);
        rvInfo.setItemAnimator(null);

        otherUserRequirementAdapter.setOnViewClickListener(new OtherUserRequirementAdapter.OnViewClickListener() {

            @Override
            public void onItemClick(int position) {//条目
                // Opening the detail page first stops any clip, clears currentAudio and every
                // row's playing flag, so nothing keeps playing or stays highlighted after
                // returning.
                if(isPlaying()){
                    stopPlaying();
                }

                currentAudio = "";
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setAudioing(false);
                }
                otherUserRequirementAdapter.setData(mList);
                otherUserRequirementAdapter.notifyDataSetChanged();

                Bundle bundle = new Bundle();
                bundle.putString("ID", mList.get(position).getId());
                startBundleActivity(NeedInfoActivity.class, bundle);
            }

            @Override
            public void onAudio(int position) {//语音
                // The toggle runs inside Util.wait with a 100 delay and receives the tapped
                // position.
                Util.wait(100, new Runnable() {
                    public void run() {
                        if(isPlaying()){
                            stopPlaying();
                        }

                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setAudioing(false);
                        }

                        // Tapping the clip that is playing only stops it and clears currentAudio;
                        // tapping another clip stops the old one and starts the new one. Example:
                        // A plays, a tap on B stops A and starts B; a second tap on B leaves
                        // nothing playing.
                        if(!currentAudio.equals(mList.get(position).getAudio())) {
                            //点击的就是开始，否则就是停止
                            currentAudio = mList.get(position).getAudio();
                            startPlaying(currentAudio);
                            // A row is marked as playing only when its audio path is not empty.
                            mList.get(position).setAudioing(!TextUtils.isEmpty(currentAudio));
                        } else {
                            currentAudio = "";
                        }

                        otherUserRequirementAdapter.setData(mList);
                        otherUserRequirementAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onVideo(int position) {//视频
                // An empty video path only shows a toast; otherwise the URL is passed as "url" to
                // VideoPlayActivity.
                if (TextUtils.isEmpty(mList.get(position).getVideo())) {
                    showToast("视频路径不合法");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mList.get(position).getVideo());
                    startBundleActivity(VideoPlayActivity.class, bundle);
                }
            }

            @Override
            public void onPingLun(int position) {//评论
                if(isPlaying()){
                    stopPlaying();
                }

                currentAudio = "";
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setAudioing(false);
                }
                otherUserRequirementAdapter.setData(mList);
                otherUserRequirementAdapter.notifyDataSetChanged();

                Bundle bundle = new Bundle();
                // Same cleanup and target as onItemClick, but it adds type 2 and isPinglun true to
                // the NeedInfoActivity bundle.
                bundle.putInt("type", 2);
                bundle.putString("ID", mList.get(position).getId());
                bundle.putBoolean("isPinglun", true);
                startBundleActivity(NeedInfoActivity.class, bundle);
            }

            @Override
            public void onShare(int position) {//分享
                // The tag and currentPos are stored before the dialog opens because the result
                // comes back later through the QQ or Weibo callbacks and onEventBusCome, which
                // rely on them.
                Consts.SHARE_TAG = "OtherUserMainActivity";
                currentPos = position;
                shareDialogShow(mList.get(position).getId(), mList.get(position).getTitle(), mList.get(position).getDescript(), mList.get(position).getShare_url());
            }

            @Override
            public void onZan(int position) {//赞
                zan(position);
            }
        });
    }

    /**
     * 播放状态
     */
    private boolean isPlaying() {
        // Any exception thrown while querying the player counts as not playing, so callers can
        // check at any time without a try block.
        boolean result = false;
        try {
            if (player != null && player.isPlaying()) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * When a clip ends, clears currentAudio and every row's flag, then stops and resets the
     * player, leaving the same state a user stop leaves.
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            currentAudio = "";
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setAudioing(false);
            }
            otherUserRequirementAdapter.setData(mList);
            otherUserRequirementAdapter.notifyDataSetChanged();

            stopPlaying();
        }
    };

    private MediaPlayer player;

    /**
     * 开始播放音频
     */
    private void startPlaying(String voicePathString) {
        try {
            // A fresh player is created for each clip and prepared asynchronously; it starts once
            // the source is ready, unless the clip was stopped meanwhile. A failure is logged and
            // clears currentAudio; one while preparing ends the clip through onCompletionListener.
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setDataSource(voicePathString);
            player.setOnCompletionListener(onCompletionListener);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // currentAudio is empty when the clip was stopped or a different one was
                    // chosen before preparation finished; in that case the clip is prepared but
                    // never started.
                    if (!TextUtils.isEmpty(currentAudio)) {
                        mp.start();
                    }
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            currentAudio = "";
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native player so it does not outlive the activity.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * 停止播放
     */
    private void stopPlaying() {
        // stop then reset returns the player to its idle state; errors from calling these in a
        // state that does not allow them are ignored.
        if (player != null) {
            try {
                player.stop();
                player.reset();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sets up a horizontal list of common-friend heads backed by mHeadList.
     */
    private void initHeadAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHead.setLayoutManager(linearLayoutManager);
        headAdapter = new HeadAdapter(mContext, R.layout.item_head, mHeadList);
        headAdapter.setData(mHeadList);
        rvHead.setAdapter(headAdapter);
        rvHead.setItemAnimator(null);

        headAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Sends a like for the item at position with type "1"; the local row changes only after the
     * server accepts.
     */
    private void zan(final int position) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answerclick", Consts.POST);
        mRequest.add("type", "1");
        mRequest.add("id", mList.get(position).getId());

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                mList.get(position).setIf_click("1");
                // The count is a numeric string in the bean; for example "5" becomes 6, is stored
                // back as "6", and 6 is posted with the item id in event 26.
                int click = Integer.parseInt(mList.get(position).getClick());
                click++;
                mList.get(position).setClick(String.valueOf(click));
                EventBusUtil.sendEvent(new Event<>(26, new NeedEventBean(mList.get(position).getId(), click)));
                otherUserRequirementAdapter.setData(mList);
                otherUserRequirementAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    /**
     * Requests the current page for uid. On page 1 it fills the header; every success appends the
     * page's items, and an empty page ends the refresh or load-more with the empty or no-more-data
     * state.
     */
    public void httpGetuserhomepage() {
        // Only the first load shows the loading view; a pull-to-refresh and load-more show their
        // own header or footer animation.
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/userhomepage", Consts.POST);
        mRequest.add("uid", uid);
        mRequest.add("page", page);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<OtherUserInfoBean>(true, OtherUserInfoBean.class) {
            @Override
            public void doWork(OtherUserInfoBean data, String code) {
                otherUserInfoBean = data.getData();
                // The chat SDK's user cache is updated on each response so conversations show the
                // latest name and avatar.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(otherUserInfoBean.getId(), otherUserInfoBean.getNick_name(), Uri.parse(otherUserInfoBean.getPhoto())));

                // The header is filled only from the first page; later pages only add list items.
                if (page == 1) {
                    GlideUtils.loadImageView(mContext, otherUserInfoBean.getPhoto(), civHead);
                    tvName.setText(otherUserInfoBean.getNick_name());

                    // Sex "1" shows the male icon, any other value the female icon.
                    if (otherUserInfoBean.getSex().equals("1")) {
                        ivSex.setImageResource(R.mipmap.sex_icon_male);
                    } else {
                        ivSex.setImageResource(R.mipmap.sex_icon_female);
                    }
                    tvLevel.setText(otherUserInfoBean.getLevel());
                    tvRenqi.setText(otherUserInfoBean.getFocus());

                    int exp = Integer.parseInt(otherUserInfoBean.getExp());
                    int rete = otherUserInfoBean.getRate();

                    tvUserProgress.setText(exp + "/" + otherUserInfoBean.getLevelnum());

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvUserProgress.getLayoutParams();

                    // rate is a percentage of totalWidth; for example rate 40 with totalWidth 600
                    // px gives 240 px. The label is then held between 36 dp and 225 dp so its text
                    // stays readable.
                    layoutParams.width = (int) ((rete / 100f) * totalWidth);
                    if (layoutParams.width < ScreenUtils.dip2px(mContext, 36)) {
                        layoutParams.width = ScreenUtils.dip2px(mContext, 36);
                    }
                    if (layoutParams.width > ScreenUtils.dip2px(mContext, 225)) {
                        layoutParams.width = ScreenUtils.dip2px(mContext, 225);
                    }


                    ViewGroup.LayoutParams layoutParams2 = viewUserProgressBg.getLayoutParams();
                    // The bar behind the label uses the same percentage, but only a lower bound of
                    // 0 is applied.
                    layoutParams2.width = (int) ((rete / 100f) * totalWidth);
                    if (layoutParams2.width < ScreenUtils.dip2px(mContext, 0)) {
                        layoutParams2.width = ScreenUtils.dip2px(mContext, 0);
                    }

                    tvUserProgress.setLayoutParams(layoutParams);
                    viewUserProgressBg.setLayoutParams(layoutParams2);

                    // The common-friends button is hidden when the count is "0" or when uid is the
                    // signed-in user.
                    if (otherUserInfoBean.getCommon_friend_num().equals("0") || uid.equals(SpUtils.getString(mContext, "userId", ""))) {
                        tvCommonFriendBtn.setVisibility(View.GONE);
                    } else {
                        tvCommonFriendBtn.setVisibility(View.VISIBLE);
                    }

                    showFriendStatus();
                    showGuanZhuStatus();
                }

                // Must run before addAll: on page 1 it clears mList, so the new page replaces old
                // data instead of being appended to it.
                refreshSuccess();

                List<OtherUserInfoBean.DataBeanX.NeedlistBean.DataBean> dataList = otherUserInfoBean.getNeedlist().getData();
                // An empty page calls refreshNoData after refreshSuccess, which switches page 1 to
                // the empty view and later pages to the no-more-data footer.
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                } else {
                    refreshNoData();
                }
                otherUserRequirementAdapter.setData(mList);
                otherUserRequirementAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
                refreshError();
            }
        }, true, false);
    }

    /**
     * Page 1 ends the pull-to-refresh, shows content and empties mList for the fresh data; later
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
     * Page 1 shows the empty view; later pages tell the footer there is nothing more to load.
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
     * A failed page 1 shows the error view; a failed later page steps page back so the next
     * load-more asks for the same page again.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_title_right:
                otherUserMainMoreDialog.show();
                break;

            // Passes uid under "uid" to CommonFriendsActivity.
            case R.id.tv_common_friend_btn:
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                startBundleActivity(CommonFriendsActivity.class, bundle);
                break;

            case R.id.tv_friend_add: // 添加好友
                // The dialog supplies a message and a remark, which addFriend sends with the
                // profile id.
                FriendAddDialog friendAddDialog = new FriendAddDialog(mContext, R.style.dialog);
                friendAddDialog.show();
                friendAddDialog.setDialogViewListener(new FriendAddDialog.DialogViewListener() {
                    @Override
                    public void setSureClick(String content, String remark) {
                        LogUtils.e("添加好友：" + content + "==" + remark);
                        addFriend(content, remark);
                    }
                });
                break;

            case R.id.tv_message: // 发送消息
                // Opens a private chat using the id and nick name from the last profile response.
                RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.PRIVATE, otherUserInfoBean.getId(), otherUserInfoBean.getNick_name(), null);
                break;

            case R.id.tv_guanzhu_status:
                // Unfollowing goes through cancelGuanZhuDialog first; any other state follows
                // directly.
                if (otherUserInfoBean.getIf_focus().equals("1")) { //取消关注
                    cancelGuanZhuDialog.show();
                } else {
                    guanzhu();
                }
                break;
        }
    }

    /**
     * On success the remark replaces the nick name in the model, the title and the chat SDK cache,
     * and the remark dialog is dismissed if one exists.
     */
    private void editRemark(final String remark) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/editremark", Consts.POST);
        mRequest.add("remark", remark);
        mRequest.add("uid", uid);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                showToast(data.getMsg());

                if (userRemarksDialog != null) {
                    userRemarksDialog.dismiss();
                }

                otherUserInfoBean.setNick_name(remark);
                tvName.setText(otherUserInfoBean.getNick_name());
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(otherUserInfoBean.getId(), otherUserInfoBean.getNick_name(), Uri.parse(otherUserInfoBean.getPhoto())));
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    /**
     * Sends uid to the blacklist endpoint; the only local effect is the server's message shown as
     * a toast.
     */
    private void addBlack() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/addbacklist", Consts.POST);
        mRequest.add("uid", uid);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                showToast(data.getMsg());
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    /**
     * A success always shows the server message, but the page switches to the friend layout only
     * when the response action is "2".
     */
    private void addFriend(final String content, final String remark) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/addfriend", Consts.POST);
        mRequest.add("friend", otherUserInfoBean.getId());
        mRequest.add("remark", remark);
        mRequest.add("content", content);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AddFriendBean>(true, AddFriendBean.class) {
            @Override
            public void doWork(AddFriendBean data, String code) {
                showToast(data.getMsg());

                if (data.getData().getAction().equals("2")) {
                    otherUserInfoBean.setIs_friend("1");
                    showFriendStatus();
                }
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    /**
     * On success it posts event 41, marks the user as not a friend, removes the private
     * conversation with uid from the chat SDK and redraws the friend controls.
     */
    private void delFriend() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/delfriend", Consts.POST);
        mRequest.add("friend", uid);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                showToast(data.getMsg());
                EventBusUtil.sendEvent(new Event(41));

                otherUserInfoBean.setIs_friend("0");
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, uid, null);
                showFriendStatus();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    /**
     * Chooses the endpoint from the current follow state: "1" calls delfocus, any other value
     * calls addfocus.
     */
    private void guanzhu() {
        if (otherUserInfoBean.getIf_focus().equals("1")) { //取消关注
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/delfocus", Consts.POST);
        } else {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/addfocus", Consts.POST);
        }
        mRequest.add("uid", uid);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
            @Override
            public void doWork(EmptyStrBean data, String code) {
                showToast(data.getMsg());

                // The server returns the new follow state as a numeric string; it is stored,
                // posted as an integer with uid in event 36 and shown by showGuanZhuStatus.
                otherUserInfoBean.setIf_focus(data.getData());
                EventBusUtil.sendEvent(new Event(36, new NeedEventBean(uid, Integer.valueOf(data.getData()))));

                showGuanZhuStatus();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    /**
     * On the viewer's own profile the add, message and more buttons are all hidden. Otherwise a
     * friend ("1") shows message and more, and anyone else shows only the add button.
     */
    private void showFriendStatus() {
        if (uid.equals(SpUtils.getString(mContext, "userId", ""))) {
            tvFriendAdd.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            ivTitleRight.setVisibility(View.GONE);
        } else {
            if (otherUserInfoBean.getIs_friend().equals("1")) {
                tvFriendAdd.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                ivTitleRight.setVisibility(View.VISIBLE);
            } else {
                tvFriendAdd.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.GONE);
                ivTitleRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hidden on the viewer's own profile; otherwise if_focus "1" shows the unfollow label, "2" the
     * mutual-follow label and any other value the follow label.
     */
    private void showGuanZhuStatus() {
        if (uid.equals(SpUtils.getString(mContext, "userId", ""))) {
            tvGuanzhuStatus.setVisibility(View.GONE);
        } else {
            if (otherUserInfoBean.getIf_focus().equals("1")) {
                tvGuanzhuStatus.setVisibility(View.VISIBLE);
                tvGuanzhuStatus.setText("取消关注");
            } else if (otherUserInfoBean.getIf_focus().equals("2")) {
                tvGuanzhuStatus.setVisibility(View.VISIBLE);
                tvGuanzhuStatus.setText("互相关注");
            } else {
                tvGuanzhuStatus.setVisibility(View.VISIBLE);
                tvGuanzhuStatus.setText("关注");
            }
        }
    }

    /**
     * Builds a new ShareDialog for each share, passing 0 and the item's id, title, description and
     * share URL.
     */
    private void shareDialogShow(String id, String title, String content, String url) {
        ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog, 0, id, title, content, url);
        shareDialog.show();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        switch (event.getCode()) {
            case 30: //QQ
            case 31:
            case 32: //微博
                // Events 30, 31 and 32 carry the shared item id as a String; each one triggers
                // shareCount for that id.
                String need_Id = (String) event.getData();
                LogUtils.e("分享ID：" + need_Id);
                shareCount(need_Id);
                break;
        }
    }

    /**
     * Reports a share with type "2"; the server replies with the new share count as a numeric
     * string.
     */
    private void shareCount(String need_Id) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/shareneed", Consts.POST);
        mRequest.add("need_id", need_Id);
        mRequest.add("type", "2");

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {
            @Override
            public void doWork(EmptyStrBean data, String code) {
                int share = Integer.parseInt(data.getData());

                // Writes the count to the row at currentPos, set when the share began, then posts
                // event 33 with that row's id and the count.
                mList.get(currentPos).setShare(String.valueOf(share));
                otherUserRequirementAdapter.setData(mList);
                otherUserRequirementAdapter.notifyDataSetChanged();
                EventBusUtil.sendEvent(new Event(33, new NeedEventBean(mList.get(currentPos).getId(), share)));
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //QQ
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        // The result is first passed to Tencent.onActivityResultData; for request 10100 with one
        // of the three listed result codes it is also passed to handleResultData. The same result
        // then goes to the Weibo share handler before the superclass.
        if (requestCode == 10100) {
            if (resultCode == 10103 ||
                    resultCode == 10104 ||
                    resultCode == 11103) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
        //微博
        MyApp.getWbShareHandler(mContext).doResultIntent(data, wbShareCallback);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A completed QQ share posts event 30 with Consts.share_need_id, which onEventBusCome turns
     * into a shareCount call; cancel and error are only logged.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Log.e("qqShareCallback", "onCancel");
        }

        @Override
        public void onComplete(Object response) {
            Log.e("qqShareCallback", "onComplete");
            EventBusUtil.sendEvent(new Event<>(30, Consts.share_need_id));
        }

        @Override
        public void onError(UiError e) {
            Log.e("qqShareCallback", "onError");
        }
    };

    /**
     * A successful Weibo share posts event 32 with Consts.share_need_id and follows the same path
     * as the QQ success; cancel and failure are only logged.
     */
    public WbShareCallback wbShareCallback =new WbShareCallback() {
        @Override
        public void onWbShareSuccess() {
            Log.e("wbShareCallback", "onWbShareSuccess: ");
            EventBusUtil.sendEvent(new Event<>(32, Consts.share_need_id));
        }

        @Override
        public void onWbShareCancel() {
            Log.e("wbShareCallback", "onWbShareCancel: ");
        }

        @Override
        public void onWbShareFail() {
            Log.e("wbShareCallback", "onWbShareFail: ");
        }
    };
}

/*
 * Runs a chat screen built on the RongIM conversation fragment and sets it up from the launch Uri,
 * which carries the conversation type, target id and title. Each resume re-reads that Uri, points
 * the fragment at it and checks the conversation type. For a group, the first character of the
 * target id picks the branch: "s" and "n" load a member list, and any other id is taken as a need
 * id, which adds a need-details header and its member ranking. Network callbacks fill the shared
 * fields need_id, group_id, needInfoBean and discussionMembersBean, and the click handlers read
 * them, so those handlers rely on the earlier responses having arrived. Member photos are merged
 * into one group avatar, saved under the external cache directory and pushed into Rong's group
 * info cache. Taps on a red packet message ask the server for the packet's state, store an
 * R1/R2/R3 extra on the message and open the packet detail screen.
 */
package com.selnolin.weilide.ui.activity.rong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cafe.adriel.androidaudiorecorder.Util;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.ChatInfoListBean;
import com.selnolin.weilide.bean.ChatUserInfoBean;
import com.selnolin.weilide.bean.DiscussionMembersBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.EmptyStrBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.NeedInfoBean;
import com.selnolin.weilide.bean.RedOpenBean;
import com.selnolin.weilide.bean.UserInfoBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.rongextension.messageandprovider.BJRedPacketOpenedMessage;
import com.selnolin.weilide.rongextension.messageandprovider.BjRedPacketMessage;
import com.selnolin.weilide.rongextension.sticker.BJSticker;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.kcircle.NeedMapActivity;
import com.selnolin.weilide.ui.activity.message.AddFriendGroupActivity;
import com.selnolin.weilide.ui.activity.message.ChatDiscussionDetailsActivity;
import com.selnolin.weilide.ui.activity.message.ChatRoomRankingActivity;
import com.selnolin.weilide.ui.activity.message.MsgChatGroupActivity;
import com.selnolin.weilide.ui.activity.message.MsgChatRoomActivity;
import com.selnolin.weilide.ui.activity.message.TongXunLuActivity;
import com.selnolin.weilide.ui.activity.publish.VideoPlayActivity;
import com.selnolin.weilide.ui.adapter.MsgChatroomUserAdapter;
import com.selnolin.weilide.ui.dialog.ChatSelectDialog;
import com.selnolin.weilide.ui.dialog.GiftDialog;
import com.selnolin.weilide.ui.fragment.MyConversationFragment;
import com.selnolin.weilide.utils.BigDecimalUtils;
import com.selnolin.weilide.utils.FileUtil;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.RongChatUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 融云会话界面
 */
public class ConversationActivity extends BaseActivity {

    private static final String TAG = "ConversationActivity";
    /**
     * Parsed in onResume from the last path segment of the launch Uri, upper-cased to match the
     * enum constant names.
     */
    private Conversation.ConversationType mConversationType;
    /**
     * Read from the launch Uri's "targetId" query parameter. For groups, its first character ("s",
     * "n" or anything else) selects the header layout, the request parameters and the click
     * targets.
     */
    private String targetId;

    /**
     * Looked up by id in this activity's layout on every initConversation call; its root view also
     * hosts the need-details header.
     */
    private MyConversationFragment fragment;
    /**
     * Title taken from the launch Uri; it is shown in the title bar and passed to child screens as
     * "Gname" or "name".
     */
    private String title;

    private LinearLayout rlBack;
    private ImageView ivSearch;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivAddChat;
    private ImageView ivMembers;
    private ImageView ivNeedDetails;
    private ImageView ivMapMark;

    /**
     * Shared Bundle field that some click branches overwrite, while other branches build a local
     * Bundle of the same name instead.
     */
    private Bundle bundle;

    private ImageView ivBack;
    private LinearLayout llRoot;

    private LinearLayout llNeedDetails;
    private LinearLayout llInfo;
    private TextView tvTitle;
    private RelativeLayout rlStatues;
    private TextView tvContent;
    private RelativeLayout rlVideo;
    private ImageView ivVideoPic;
    private NineGridView nineGrid;
    private LinearLayout llAudio;
    private TextView tvAudioTime;
    private ImageView ivAudioStatus;
    private TextView tvXuanshang;
    private TextView tvMoney;
    private TextView tvJifen;
    private TextView tvFabuTime;
    private TextView tvSurplusTime;
    private LinearLayout llAddYouxiaoqi;
    private ImageView ivPopupUp;
    private RecyclerView rclView;
    private TextView tvNeedDetails;
    private TextView tvMapMark;
    private TextView tvAddChat;

    /**
     * Full ranking list from the last grouprank response, replaced on each response rather than
     * appended to.
     */
    private List<ChatInfoListBean.DataBeanX.DataBean> mDataList = new ArrayList<>();
    /**
     * Items for the horizontal header list: at most three ranking photos followed by one empty
     * string.
     */
    private List<String> mList = new ArrayList<>();

    /**
     * Set only by the need-details response. The audio, video and map clicks read it, and so does
     * saveFile for type 1.
     */
    private NeedInfoBean.DataBean needInfoBean;
    /**
     * Set by the discussuser response; the members button opens the details screen only once this
     * is non-null.
     */
    private DiscussionMembersBean.DataBean discussionMembersBean;
    private MsgChatroomUserAdapter commonAdapter;

    /**
     * Empty until known. For a plain group it is the target id itself, and for an "s" group it
     * comes from the getneedid request.
     */
    private String need_id = "";
    /**
     * Rong group id taken from the need details (getRy_groupid), sent to the chat room and ranking
     * screens.
     */
    private String group_id = "";
    private GiftDialog giftDialog;
    private ChatSelectDialog chatSelectDialog;
    /**
     * Coin balance as a string, read from SpUtils key "coin" with default "0" and refreshed after
     * a gift is sent.
     */
    private String myIntegral;
    /**
     * 0 for private chats and 1 for groups; it is only passed on to the search screen.
     */
    private int chatType = 0;
    /**
     * True until the first need-details response succeeds. It is passed as the final flag of that
     * request, so only the first request in this activity gets the true value.
     */
    boolean loading = true;

    /**
     * Layout inflated for this screen; initConversation finds the conversation fragment in it by
     * the id conversation.
     */
    @Override
    public int getLayoutId() {
        return R.layout.conversation;
    }

    /**
     * Binds only the title bar. The need-details header views are bound later in addHeader,
     * because they exist only after that header is inflated into the fragment.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        rlBack = (LinearLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivAddChat = (ImageView) findViewById(R.id.iv_add_chat);
        ivMembers = (ImageView) findViewById(R.id.iv_members);
        ivNeedDetails = (ImageView) findViewById(R.id.iv_need_details);
        ivMapMark = (ImageView) findViewById(R.id.iv_map_mark);
    }

    @Override
    protected void onResume() {
        super.onResume();
        targetId = getIntent().getData().getQueryParameter("targetId");
        mConversationType = Conversation.ConversationType.valueOf(getIntent().getData()
                .getLastPathSegment().toUpperCase(Locale.getDefault()));
        title = getIntent().getData().getQueryParameter("title");

        // The title from the Uri is shown first; for groups, the member or need-details responses
        // replace it later.
        changeTitle(title);
        initConversation(mConversationType);
    }

    /**
     * Sends every title bar tap to the shared onClick switch below.
     */
    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        ivAddChat.setOnClickListener(this);
        ivMembers.setOnClickListener(this);
        ivNeedDetails.setOnClickListener(this);
        ivMapMark.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
    }

    /**
     * initConversation can run again on each resume, so the container is emptied before inflating;
     * otherwise the header would be added more than once. The activity-level findViewById calls
     * below reach the new views because the fragment's view is part of this activity's window.
     */
    private void addHeader() {
        LinearLayout linearLayoutHeader = (LinearLayout) fragment.getView().findViewById(R.id.ll_header);
        linearLayoutHeader.removeAllViews();

        // With a null parent, the inflated root's layout parameters from XML are not applied. The
        // view gets the container's defaults when addView runs.
        View headerview = LayoutInflater.from(mContext).inflate(R.layout.layout_rong_need_details, null);
        linearLayoutHeader.addView(headerview);

        llNeedDetails = (LinearLayout) findViewById(R.id.ll_need_details);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rlStatues = (RelativeLayout) findViewById(R.id.rl_statues);
        tvContent = (TextView) findViewById(R.id.tv_content);
        rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        ivVideoPic = (ImageView) findViewById(R.id.iv_video_pic);
        nineGrid = (NineGridView) findViewById(R.id.nineGrid);
        llAudio = (LinearLayout) findViewById(R.id.ll_audio);
        tvAudioTime = (TextView) findViewById(R.id.tv_audio_time);
        ivAudioStatus = (ImageView) findViewById(R.id.iv_audio_status);
        tvXuanshang = (TextView) findViewById(R.id.tv_xuanshang);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvJifen = (TextView) findViewById(R.id.tv_jifen);
        tvFabuTime = (TextView) findViewById(R.id.tv_fabu_time);
        tvSurplusTime = (TextView) findViewById(R.id.tv_surplus_time);
        llAddYouxiaoqi = (LinearLayout) findViewById(R.id.ll_add_youxiaoqi);
        ivPopupUp = (ImageView) findViewById(R.id.iv_popup_up);
        tvNeedDetails = (TextView) findViewById(R.id.tv_need_details);
        tvMapMark = (TextView) findViewById(R.id.tv_map_mark);
        tvAddChat = (TextView) findViewById(R.id.tv_add_chat);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);

        // The header controls share the title bar's onClick switch, so the ids they have in common
        // (add chat, map mark, need details) behave the same from either place.
        ivPopupUp.setOnClickListener(this);
        llAudio.setOnClickListener(this);
        rlVideo.setOnClickListener(this);
        tvNeedDetails.setOnClickListener(this);
        tvMapMark.setOnClickListener(this);
        tvAddChat.setOnClickListener(this);
    }

    /**
     * The single player used for the need's voice clip; startPlaying replaces it and onDestroy
     * releases it.
     */
    private MediaPlayer player;

    /**
     * Reports false when the player is missing, or when isPlaying() throws, for example in a state
     * where the query is not allowed.
     */
    private boolean isPlaying() {
        boolean ispiaying = false;
        try {
            ispiaying = player != null && player.isPlaying();
        } catch (Exception e) {
        }
        return ispiaying;
    }

    /**
     * Takes the clip path or URL given in the need details. The playing state lives in
     * needInfoBean's audioing flag, which the caller sets before calling this method.
     */
    private void startPlaying(String voicePathString) {
        try {
            // A new player is created for each play and prepared asynchronously; it starts once the
            // source is ready, unless the audio was stopped meanwhile. A failure while preparing
            // ends it through onCompletionListener.
            if (player != null) player.release();
            player = new MediaPlayer();
            player.setDataSource(voicePathString);
            player.setOnCompletionListener(onCompletionListener);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The flag is checked at prepare time, so a tap that stopped playback while
                    // the clip was still preparing keeps it from starting.
                    if (needInfoBean.isAudioing()) mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the player to its idle state but keeps the instance. Errors are swallowed, because
     * stop() on a player that never reached a prepared state can throw IllegalStateException.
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
     * Runs at the end of the clip: it resets the player, clears the playing flag and puts the play
     * icon back, so the next tap starts the clip again.
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            stopPlaying();
            needInfoBean.setAudioing(false);
            ivAudioStatus.setImageResource(R.mipmap.request_voice_play);
        }
    };

    /**
     * Removes the process-wide Rong click listener so this screen does not react to clicks while
     * it is in the background; onResume sets it again through initConversation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        RongIM.setConversationClickListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Playback stops whenever the screen leaves the foreground; a player still preparing is
        // reset, so it does not start later.
        if (isPlaying()) stopPlaying();
        else if (player != null) player.reset();
    }

    /**
     * Frees the player's native resources. Setting the field to null makes later isPlaying and
     * stopPlaying calls do nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isPlaying()) stopPlaying();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void initConversation(Conversation.ConversationType mConversationType) {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).build();

        fragment = (MyConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        fragment.setUri(uri);

        // Puts the signed-in user's stored id, name and avatar into Rong's user cache, so that
        // user's own messages show a name and portrait. Empty strings are used when nothing is
        // stored.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(SpUtils.getString(mContext, "userId", ""),
                SpUtils.getString(mContext, "userName", ""),
                Uri.parse(SpUtils.getString(mContext, "userHead", ""))));

        // The type is read back from the fragment after setUri, so the header setup follows the
        // Uri the fragment actually accepted.
        Conversation.ConversationType conversationType = fragment.getConversationType();
        if (conversationType != null) {
            if (conversationType.equals((Conversation.ConversationType.PRIVATE))) {
                // Private chats hide the right-hand title buttons; the other user's profile is
                // fetched so Rong can show their name and portrait.
                chatType = 0;
                llTitleRight.setVisibility(View.GONE);
                refreshUserinfo(targetId);
            } else if (conversationType.equals((Conversation.ConversationType.GROUP))) {
                chatType = 1;
                // An "s" group loads its member list. It also fetches the need id quietly
                // (isLoading false), so a later add-member tap can open its screen at once.
                if (targetId.startsWith("s")) {
                    llTitleRight.setVisibility(View.VISIBLE);
                    ivNeedDetails.setVisibility(View.GONE);
                    ivMapMark.setVisibility(View.GONE);
                    httpRefreshDiscussuser();
                    httGetNeedId(false);
                } else if (targetId.startsWith("n")) {
                    llTitleRight.setVisibility(View.VISIBLE);
                    ivNeedDetails.setVisibility(View.GONE);
                    ivMapMark.setVisibility(View.GONE);
                    httpRefreshDiscussuser();
                } else {
                    // Any other group id is a need id. The header is added before initRclAdapter
                    // and httpNeedInfo because both use views bound in addHeader, and
                    // httpNeedInfo's response calls httpChatInfo, which needs the adapter.
                    llTitleRight.setVisibility(View.VISIBLE);
                    addHeader();
                    need_id = targetId;
                    initRclAdapter();
                    httpNeedInfo();
                }
            }
        }

        // This listener is static on RongIM, so it replaces any listener set before it. It
        // captures this activity's fields through the anonymous class.
        RongIM.setConversationClickListener(new RongIM.ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
                                               UserInfo userInfo, String s) {
                Log.e("onUserPortraitClick", "targetId: " + targetId);
                // In a private chat, a portrait tap opens that user's profile with TYPE "2".
                if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                    String userId = userInfo.getUserId();
                    Intent intent = new Intent(mContext, OtherUserMainActivity.class);
                    intent.putExtra("TYPE", "2");
                    intent.putExtra("UID", userId);
                    startActivity(intent);

                } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                    // In "s" and "n" groups, a tap also opens the profile directly instead of the
                    // like/gift dialog used in need groups.
                    if (targetId.startsWith("s") || targetId.startsWith("n")) {
                        Intent intent = new Intent(mContext, OtherUserMainActivity.class);
                        intent.putExtra("TYPE", "2");
                        intent.putExtra("UID", userInfo.getUserId());
                        startActivity(intent);
                    } else {
                        // In need groups the stored coin balance is refreshed first so the gift
                        // dialog shows it. Taps on the user's own portrait are ignored, and any
                        // other user is looked up for the like/gift dialog.
                        myIntegral = (String) SpUtils.getData(mContext, "coin", "0");

                        if (!userInfo.getUserId().equals(SpUtils.getString(mContext, "userId", ""))) {
                            getOtherInfo(userInfo.getUserId());
                        }
                    }
                }
                // Returning true tells Rong the tap is handled here, so its default portrait
                // handling does not run.
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType,
                                                   UserInfo userInfo, String s) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {

                // Only red packet messages are handled here. Returning false for any other message
                // lets Rong's default click handling run.
                boolean redPacketOpened = false;
                if (message.getContent() instanceof BjRedPacketMessage) {
                    BjRedPacketMessage bjRedPacketMessage = (BjRedPacketMessage) message.getContent();

                    String redpackId = bjRedPacketMessage.getBribery_ID();
                    Log.e("onMessageClick", "redpackId: " + redpackId);
                    // The packet's current state is not known on the client, so each tap asks the
                    // server before deciding what to show.
                    httpPacketinfo(redpackId, message);

                    redPacketOpened = true;
                }

                return redPacketOpened;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });
    }

    /**
     * Handles clicks from both the title bar and the need-details header. Several branches assume
     * the network data they read (need_id, needInfoBean, discussionMembersBean) has already
     * loaded.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_add_chat:
            case R.id.tv_add_chat:
                if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
                    if (targetId.startsWith("s")) {
                        // need_id may still be empty if the quiet getneedid request has not
                        // returned. The request is then sent again with isLoading true, and its
                        // response opens the add-member screen.
                        if (TextUtils.isEmpty(need_id)) {
                            httGetNeedId(true);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("ID", need_id);
                            // substring(1) drops the one-character prefix, so "s25" becomes group
                            // id "25".
                            bundle.putString("Group_id", targetId.substring(1));
                            bundle.putString("Gname", title);
                            startBundleActivity(AddFriendGroupActivity.class, bundle);
                        }
                    } else if (targetId.startsWith("n")) {
                        bundle = new Bundle();
                        // "n" groups have no need, so "0" is sent as the need id and Type 1 is
                        // added for the contacts screen.
                        bundle.putString("ID", "0");
                        bundle.putString("Group_id", targetId.substring(1));
                        bundle.putString("Gname", title);
                        bundle.putInt("Type", 1);

                        startBundleActivity(TongXunLuActivity.class, bundle);
                    } else {
                        bundle = new Bundle();
                        // For need groups, only the need id is passed to the group chat screen.
                        bundle.putString("ID", need_id);
                        startBundleActivity(MsgChatGroupActivity.class, bundle);
                    }
                }
                break;

            case R.id.iv_map_mark:
            case R.id.tv_map_mark: {
                Bundle bundle = new Bundle();
                bundle.putString("ID", need_id);
                // The need's range string is turned into an int. A value that is not a plain
                // integer makes Integer.valueOf throw NumberFormatException.
                bundle.putInt("Ranges", Integer.valueOf(needInfoBean.getRanges()));
                startBundleActivity(NeedMapActivity.class, bundle);
                break;
            }

            case R.id.iv_members:
                if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
                    if (targetId.startsWith("s")) {
                        Intent intent = new Intent(mContext, ChatDiscussionDetailsActivity.class);
                        intent.putExtra("ID", need_id);
                        intent.putExtra("Group_ID", targetId);
                        // If the member list has not loaded yet, the tap only sends the request
                        // again; nothing opens until the user taps again after the response.
                        if (discussionMembersBean == null) {
                            httpRefreshDiscussuser();
                        } else {
                            intent.putExtra("DiscussionMembersBean", discussionMembersBean);
                            startActivity(intent);
                        }
                    } else if (targetId.startsWith("n")) {
                        Intent intent = new Intent(mContext, ChatDiscussionDetailsActivity.class);
                        // "n" groups send need id "0" but keep the full prefixed target id as
                        // Group_ID, the same as the "s" branch.
                        intent.putExtra("ID", "0");
                        intent.putExtra("Group_ID", targetId);
                        if (discussionMembersBean == null) {
                            httpRefreshDiscussuser();
                        } else {
                            intent.putExtra("DiscussionMembersBean", discussionMembersBean);
                            startActivity(intent);
                        }
                    } else {
                        // For need groups, the chat room screen gets the need id and the Rong
                        // group id taken from the need details.
                        bundle = new Bundle();
                        bundle.putString("ID", need_id);
                        bundle.putString("Group_ID", group_id);
                        startBundleActivity(MsgChatRoomActivity.class, bundle);
                    }
                }
                break;

            case R.id.iv_need_details:
            case R.id.tv_need_details: {
                Bundle bundle = new Bundle();
                bundle.putString("ID", need_id);
                startBundleActivity(NeedInfoActivity.class, bundle);
                break;
            }

            case R.id.iv_popup_up:
                // Collapses or expands the need details body and swaps the arrow icon to match the
                // new state.
                if (llInfo.getVisibility() == View.VISIBLE) {
                    llInfo.setVisibility(View.GONE);
                    ivPopupUp.setImageResource(R.mipmap.msg_popup_down);
                } else {
                    llInfo.setVisibility(View.VISIBLE);
                    ivPopupUp.setImageResource(R.mipmap.msg_popup_up);
                }
                break;

            case R.id.iv_search:
                // Search gets the target id, the title and chatType, so it can tell a private
                // conversation from a group one.
                bundle = new Bundle();
                bundle.putString("targetId", targetId);
                bundle.putString("name", title);
                bundle.putInt("chatType", chatType);
                startBundleActivity(SearchConversationActivity.class, bundle);
                break;

            case R.id.ll_audio:
                // The toggle is wrapped in a Runnable and given to the library's Util.wait with
                // 100.
                Util.wait(100, new Runnable() {
                    @Override
                    public void run() {
                        // Audio still preparing counts as playing, so the tap stops it.
                        if (isPlaying() || needInfoBean.isAudioing()) {
                            needInfoBean.setAudioing(false);
                            stopPlaying();
                        } else {
                            needInfoBean.setAudioing(true);
                            startPlaying(needInfoBean.getAudio());
                        }

                        // The icon follows the flag rather than the player, so it shows the
                        // playing image while the clip is still preparing.
                        if (needInfoBean.isAudioing()) {
                            ivAudioStatus.setImageResource(R.mipmap.audioing);
                        } else {
                            ivAudioStatus.setImageResource(R.mipmap.request_voice_play);
                        }
                    }
                });
                break;

            case R.id.rl_video: {
                // Opens the need's video in the player screen; rl_video is shown only when the
                // need has a video.
                Bundle bundle = new Bundle();
                bundle.putString("url", needInfoBean.getVideo());
                startBundleActivity(VideoPlayActivity.class, bundle);
                break;
            }
        }
    }


    /**
     * Posts the packet id to packetinfo. The response's type gives the state, which the Chinese
     * labels call unclaimed (0), claimed (1), all taken (2) and expired (3). Each state is stored
     * on the message as an extra, posted sticky on Rong's event bus and saved with
     * setMessageExtra. Example: type 2 stores "R2" and opens the detail screen.
     */
    private void httpPacketinfo(final String packet_id, final Message message) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/packetinfo", Consts.POST);
        mRequest.add("packet_id", packet_id);
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<RedOpenBean>(true, RedOpenBean.class) {
                    @Override
                    public void doWork(RedOpenBean data, String code) {
                        Bundle bundle = new Bundle();
                        bundle.putString("packet_id", packet_id);
                        // The detail screen receives the packet id and the integer value of the
                        // conversation type.
                        bundle.putInt("conversationType", message.getConversationType().getValue());

                        int type = data.getData().getType() ;
                        // Packets the current user sent: in groups, an unclaimed one can still be
                        // opened by its sender through the dialog.
                        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                            switch (type) {
                                case 0:
                                    //未领取
                                    if (message.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                                        // The dialog's callback codes use the same numbers as the
                                        // server states, and code 0 means the user has just
                                        // claimed the packet.
                                        new RedOpenPackDialog(mContext, packet_id,
                                                new RedDialogCallback() {
                                                    @Override
                                                    public void onCallBack(int type, Object... callbackObj) {
                                                        switch (type) {
                                                            case 0:
                                                                //发送领取消息
                                                                BJRedPacketOpenedMessage openedMessage =
                                                                        BJRedPacketOpenedMessage.obtain(message.getSenderUserId(),
                                                                                message.getContent().getUserInfo().getName(),
                                                                                RongIM.getInstance().getCurrentUserId(),
                                                                                packet_id, "0",
                                                                                SpUtils.getString(mContext, "userName", ""),
                                                                                message.getTargetId());

                                                                // The claim notice goes only to the packet's sender,
                                                                // as a directional message in the same conversation.
                                                                String[] targetIds = {message.getSenderUserId()};
                                                                RongIM.getInstance().sendDirectionalMessage(
                                                                        message.getConversationType(),
                                                                        message.getTargetId(), openedMessage, targetIds, null, null, null);

                                                                // After a successful claim, the message is marked
                                                                // with "R3", the same extra used for the expired
                                                                // state.
                                                                message.setExtra("R3");
                                                                // The sticky post lets any view watching Rong's
                                                                // event bus redraw the packet, and setMessageExtra
                                                                // stores the same mark in Rong's local message
                                                                // store.
                                                                RongContext.getInstance().getEventBus().postSticky(message);
                                                                RongIM.getInstance().setMessageExtra(message.getMessageId(), "R3", null);
                                                                //跳详情
                                                                startBundleActivity(RedPacketDetailActivity.class, bundle);
                                                                break;
                                                            case 1:
                                                                // Dialog code 1 reports the packet as already
                                                                // claimed; it is marked "R1" and the details open.
                                                                message.setExtra("R1");
                                                                RongContext.getInstance().getEventBus().postSticky(message);
                                                                RongIM.getInstance().setMessageExtra(message.getMessageId(), "R1", null);

                                                                startBundleActivity(RedPacketDetailActivity.class, bundle);
                                                                break;

                                                            case 2:
                                                                // Dialog code 2 marks the packet "R2" and opens the
                                                                // same detail screen.
                                                                message.setExtra("R2");
                                                                RongContext.getInstance().getEventBus().postSticky(message);
                                                                RongIM.getInstance().setMessageExtra(message.getMessageId(), "R2", null);

                                                                startBundleActivity(RedPacketDetailActivity.class, bundle);
                                                                break;

                                                            case 3:
                                                                // Dialog code 3 marks the packet "R3" and opens the
                                                                // detail screen.
                                                                message.setExtra("R3");
                                                                RongContext.getInstance().getEventBus().postSticky(message);
                                                                RongIM.getInstance().setMessageExtra(message.getMessageId(), "R3", null);

                                                                startBundleActivity(RedPacketDetailActivity.class, bundle);
                                                                break;
                                                        }
                                                    }
                                                }, data.getData().getNick_name(), data.getData().getPhoto(),
                                                data.getData().getMark()).showDialog();
                                    } else {
                                        startBundleActivity(RedPacketDetailActivity.class, bundle);
                                    }
                                    break;

                                case 1:
                                    //已领取
                                    message.setExtra("R1");
                                    RongContext.getInstance().getEventBus().postSticky(message);
                                    RongIM.getInstance().setMessageExtra(message.getMessageId(), "R1", null);

                                    startBundleActivity(RedPacketDetailActivity.class, bundle);
                                    break;

                                case 2:
                                    //抢完
                                    message.setExtra("R2");
                                    RongContext.getInstance().getEventBus().postSticky(message);
                                    RongIM.getInstance().setMessageExtra(message.getMessageId(), "R2", null);

                                    startBundleActivity(RedPacketDetailActivity.class, bundle);
                                    break;

                                case 3:
                                    //过期
                                    message.setExtra("R3");
                                    RongContext.getInstance().getEventBus().postSticky(message);
                                    RongIM.getInstance().setMessageExtra(message.getMessageId(), "R3", null);

                                    startBundleActivity(RedPacketDetailActivity.class, bundle);
                                    break;
                            }

                        } else {
                            // Packets received from others: only the unclaimed state opens the
                            // claim dialog.
                            switch (type) {
                                case 0:
                                    //未领取
                                    new RedOpenPackDialog(mContext, packet_id,
                                            new RedDialogCallback() {
                                                @Override
                                                public void onCallBack(int type, Object... callbackObj) {
                                                    switch (type) {
                                                        case 0:
                                                            //发送领取消息
                                                            BJRedPacketOpenedMessage openedMessage =
                                                                    BJRedPacketOpenedMessage.obtain(message.getSenderUserId(),
                                                                            message.getContent().getUserInfo().getName(),
                                                                            RongIM.getInstance().getCurrentUserId(),
                                                                            packet_id, "0", SpUtils.getString(mContext, "userName", ""),
                                                                            message.getTargetId());

                                                            String[] targetIds = {message.getSenderUserId()};
                                                            RongIM.getInstance().sendDirectionalMessage(
                                                                    message.getConversationType(),
                                                                    message.getTargetId(), openedMessage, targetIds, null, null, null);

                                                            // Claiming a received packet also sends the
                                                            // directional notice and marks the message "R3", the
                                                            // same as on the sender's side.
                                                            message.setExtra("R3");
                                                            RongContext.getInstance().getEventBus().postSticky(message);
                                                            RongIM.getInstance().setMessageExtra(message.getMessageId(), "R3", null);

                                                            startBundleActivity(RedPacketDetailActivity.class, bundle);
                                                            break;
                                                        case 1:
                                                            message.setExtra("R1");
                                                            RongContext.getInstance().getEventBus().postSticky(message);
                                                            RongIM.getInstance().setMessageExtra(message.getMessageId(), "R1", null);

                                                            startBundleActivity(RedPacketDetailActivity.class, bundle);
                                                            break;

                                                        case 2:
                                                            message.setExtra("R2");
                                                            RongContext.getInstance().getEventBus().postSticky(message);
                                                            RongIM.getInstance().setMessageExtra(message.getMessageId(), "R2", null);

                                                            startBundleActivity(RedPacketDetailActivity.class, bundle);
                                                            break;

                                                        case 3:
                                                            message.setExtra("R3");
                                                            RongContext.getInstance().getEventBus().postSticky(message);
                                                            RongIM.getInstance().setMessageExtra(message.getMessageId(), "R3", null);

                                                            startBundleActivity(RedPacketDetailActivity.class, bundle);
                                                            break;
                                                    }
                                                }
                                            }, data.getData().getNick_name(), data.getData().getPhoto(),
                                            data.getData().getMark()).showDialog();
                                    break;

                                case 1:
                                    //已领取
                                    message.setExtra("R1");
                                    RongContext.getInstance().getEventBus().postSticky(message);
                                    RongIM.getInstance().setMessageExtra(message.getMessageId(), "R1", null);
                                    break;

                                case 2:
                                    // Here the detail screen is opened before the mark is stored,
                                    // the reverse of the order used for sent packets.
                                    startBundleActivity(RedPacketDetailActivity.class, bundle);
                                    message.setExtra("R2");
                                    RongContext.getInstance().getEventBus().postSticky(message);
                                    RongIM.getInstance().setMessageExtra(message.getMessageId(), "R2", null);
                                    break;

                                case 3:
                                    startBundleActivity(RedPacketDetailActivity.class, bundle);
                                    message.setExtra("R3");
                                    RongContext.getInstance().getEventBus().postSticky(message);
                                    RongIM.getInstance().setMessageExtra(message.getMessageId(), "R3", null);
                                    break;
                            }
                        }


                    }

                    // An empty failure handler: a failed query leaves the message unchanged and
                    // opens nothing.
                    @Override
                    public void doError(String code, String message) {

                    }
                }, true, true);
    }


    /**
     * Sends the need id (the target id) and the tapped user's uid to checkclick. The returned
     * profile and if_click value fill the like/gift dialog, with the current user as sender and
     * the returned user as receiver.
     */
    private void getOtherInfo(String uid) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/checkclick", Consts.POST);
        mRequest.add("need_id", targetId);
        mRequest.add("uid", uid);
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<ChatUserInfoBean>(true, ChatUserInfoBean.class) {
                    @Override
                    public void doWork(ChatUserInfoBean data, String code) {
                        String sendUid = SpUtils.getString(mContext, "userId", "");
                        String sendName = SpUtils.getString(mContext, "userName", "");

                        String toUid = data.getData().getId();
                        String toName = data.getData().getNick_name();

                        showGiftraiseDialog(uid, data.getData().getPhoto(), data.getData().getNick_name(),
                                data.getData().getIf_click(), sendUid, sendName, toUid, toName);
                    }

                    @Override
                    public void doError(String code, String message) {
                    }
                }, true, true);
    }

    /**
     * Asks the server to record the gift first, and sends the sticker message into the
     * conversation only after that succeeds. Once the message is sent, the coin balance is fetched
     * again.
     */
    private void httpSendGift(final String pid, final String sendUid, final String sendName,
                              final String toUid, final String toName,
                              final BJSticker.DataBean bJSticker) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/SendPresent", Consts.POST);
        mRequest.add("need_id", targetId);
        mRequest.add("receive_uid", toUid);
        mRequest.add("pid", pid);
        // group_id is "0" unless the target id starts with "s", in which case the full prefixed id
        // is sent.
        if (!targetId.startsWith("s")) {
            mRequest.add("group_id", "0");
        } else {
            mRequest.add("group_id", targetId);
        }
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<ChatUserInfoBean>(true, ChatUserInfoBean.class) {
                    @Override
                    public void doWork(ChatUserInfoBean data, String code) {
                        // The sticker goes into the current conversation, and the sender and
                        // receiver ids and names are passed along with it.
                        RongChatUtils.sendMessageGif(targetId, mConversationType,
                                sendUid, sendName, toUid, toName, bJSticker, new IRongCallback.ISendMessageCallback() {
                                    @Override
                                    public void onAttached(Message message) {
                                    }

                                    @Override
                                    public void onSuccess(Message message) {
                                        httpGetUserInfo();
                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                    }
                                });
                    }

                    @Override
                    public void doError(String code, String message) {
                    }
                }, true, true);
    }

    /**
     * Creates a new selection dialog on every portrait tap, showing the tapped user's photo, name
     * and like state.
     */
    private void showGiftraiseDialog(final String uid, String headPic, final String name, final String click,
                                     final String sendUid, final String sendName, final String toUid, final String toName) {
        chatSelectDialog = new ChatSelectDialog(mContext, R.style.dialog, headPic, name, click);
        chatSelectDialog.show();

        chatSelectDialog.setDialogViewListener(new ChatSelectDialog.DialogViewListener() {
            @Override
            public void setLikeClick(ImageView imageView) {
                // The dialog passes in its like icon so groupZan can change it once the server
                // confirms the like.
                groupZan(uid, imageView);
            }

            @Override
            public void setGiftClick() {
                // The gift dialog is created once and then reused. It starts with the balance held
                // at that moment, and httpGetUserInfo updates it through setCoin.
                if (giftDialog == null) {
                    giftDialog = new GiftDialog(mContext, R.style.dialog, myIntegral);
                }
                giftDialog.show();
                giftDialog.setDialogViewListener(new GiftDialog.DialogViewListener() {
                    @Override
                    public void sureClick(BJSticker.DataBean bJSticker) {
                        myIntegral = (String) SpUtils.getData(mContext, "coin", "0");

                        // Only a positive balance is checked here, not the gift's price. A balance
                        // string that is not an integer, such as "1.5", makes parseInt throw
                        // NumberFormatException.
                        if (Integer.parseInt(myIntegral) > 0) {
                            httpSendGift(bJSticker.getId(), sendUid, sendName, toUid, toName,bJSticker);
                        } else {
                            ToastUtil.showToast(mContext,"积分不足");
                        }
                    }
                });
            }

            @Override
            public void setUserInfo() {
                Intent intent = new Intent(mContext, OtherUserMainActivity.class);
                intent.putExtra("TYPE", "2");
                intent.putExtra("UID", uid);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the like to chatclick with group_id "0". On success it fills the icon and sets the
     * dialog's click state to "1"; a failure changes nothing.
     */
    private void groupZan(String uid, final ImageView imageView) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/chatclick", Consts.POST);
        mRequest.add("need_id", targetId);
        mRequest.add("group_id", "0");
        mRequest.add("uid", uid);
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<EmptyBean>(true, EmptyBean.class) {
                    @Override
                    public void doWork(EmptyBean data, String code) {
                        imageView.setImageResource(R.mipmap.chat_zan);
                        chatSelectDialog.setClick("1");
                    }

                    @Override
                    public void doError(String code, String message) {
                    }
                }, true, false);
    }

    /**
     * Must run before httpChatInfo's response arrives, because that callback fills commonAdapter.
     * initConversation calls it before httpNeedInfo, and that response is what triggers
     * httpChatInfo.
     */
    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The adapter and the field share the same mList instance, and httpChatInfo later changes
        // that list in place.
        commonAdapter = new MsgChatroomUserAdapter(mContext, R.layout.item_msg_chatroom_user, mList);
        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);

        // No item animation runs when the ranking row is refreshed.
        rclView.setItemAnimator(null);

        // Tapping any avatar, including the trailing empty item, opens the full ranking for this
        // need and Rong group.
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("ID", need_id);
                bundle.putString("GroupId", group_id);
                startBundleActivity(ChatRoomRankingActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Sends the group id without its prefix to getneedid and stores the returned need id.
     * isLoading also decides whether the add-member screen opens on the response, and it is passed
     * as the request's final flag.
     */
    private void httGetNeedId(final boolean isLoading) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/getneedid", Consts.POST);
        mRequest.add("group_id", targetId.substring(1));
        Log.e("httGetNeedId", "group_id: " + targetId);
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class) {
                    @Override
                    public void doWork(EmptyStrBean data, String code) {
                        need_id = data.getData();
                        if (isLoading) {
                            Bundle bundle = new Bundle();
                            bundle.putString("ID", need_id);
                            bundle.putString("Group_id", targetId.substring(1));
                            bundle.putString("Gname", title);
                            startBundleActivity(AddFriendGroupActivity.class, bundle);
                        }
                    }

                    @Override
                    public void doError(String code, String message) {
                    }
                }, true, isLoading);
    }

    // 获取需求详情
    private void httpNeedInfo() {
        // Sends the need id and the stored latitude and longitude to needdetail. The response
        // fills the header, stores needInfoBean and group_id, and then loads the ranking row.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/needdetail", Consts.POST);
        mRequest.add("id", need_id);
        mRequest.add("lat", Consts.Latitude);
        mRequest.add("lng", Consts.Longitude);
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<NeedInfoBean>(true, NeedInfoBean.class) {
                    @Override
                    public void doWork(NeedInfoBean data, String code) {
                        // Cleared once the first success arrives, so later calls send false as the
                        // request's final flag.
                        loading = false;

                        needInfoBean = data.getData();

                        // Requested only after needInfoBean is set, so the composite avatar saved
                        // by that chain can read the need title.
                        httpChatInfo();

                        // Puts the need into Rong's group cache at once, using the user's own
                        // avatar until the composite image from httpChatInfo replaces it.
                        RongIM.getInstance().refreshGroupInfoCache(new Group(need_id,
                                needInfoBean.getTitle(),
                                Uri.parse(String.valueOf(SpUtils.getData(mContext, "userHead", "")))));

                        tvTitle.setText(needInfoBean.getTitle());

                        tvContent.setVisibility(TextUtils.isEmpty(needInfoBean.getDescript()) ? View.GONE : View.VISIBLE);
                        tvContent.setText(needInfoBean.getDescript());
                        // The title bar shows the need title and member count, for example
                        // "Repair(12)".
                        changeTitle(needInfoBean.getTitle() + "(" + needInfoBean.getMember_num() + ")");

                        // The video block appears only when a video URL exists, with the need's
                        // cover image loaded into its preview.
                        if (!TextUtils.isEmpty(needInfoBean.getVideo())) {
                            GlideUtils.loadImageView(mContext, needInfoBean.getFengmian(), ivVideoPic);
                            rlVideo.setVisibility(View.VISIBLE);
                        } else {
                            rlVideo.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(needInfoBean.getAudio())) {
                            // The duration value is shown with an "s" suffix, for example 15
                            // becomes "15s".
                            tvAudioTime.setText(needInfoBean.getDuration() + "s");
                            llAudio.setVisibility(View.VISIBLE);
                        } else {
                            llAudio.setVisibility(View.GONE);
                        }

                        // Money and points each show only when BigDecimalUtils.compare against "0"
                        // is true for them.
                        tvMoney.setVisibility(BigDecimalUtils.compare(needInfoBean.getMoney(), "0") ? View.VISIBLE : View.GONE);
                        tvMoney.setText(needInfoBean.getMoney() + "元");
                        tvJifen.setVisibility(BigDecimalUtils.compare(needInfoBean.getCoin(), "0") ? View.VISIBLE : View.GONE);
                        tvJifen.setText(needInfoBean.getCoin() + "积分");
                        tvFabuTime.setText("发布时间：" + needInfoBean.getCreate_time());

                        // The reward label ends with "无" only when neither amount passes that
                        // compare.
                        if (BigDecimalUtils.compare(needInfoBean.getMoney(), "0") || BigDecimalUtils.compare(needInfoBean.getCoin(), "0")) {
                            tvXuanshang.setText("悬赏：");
                        } else {
                            tvXuanshang.setText("悬赏：无");
                        }

                        // Order status "2" shows the remaining time, "3" shows expired, and any
                        // other value shows closed.
                        if (needInfoBean.getOrder_status().equals("2")) {
                            tvSurplusTime.setText("剩余" + needInfoBean.getLeave_time());
                        } else if (needInfoBean.getOrder_status().equals("3")) {
                            tvSurplusTime.setText("已过期");
                        } else {
                            tvSurplusTime.setText("已关闭");
                        }

                        // The image grid is shown only when the need has at least one picture.
                        if (needInfoBean.getPics().size() > 0) {
                            nineGrid.setVisibility(View.VISIBLE);
                            initNineGridView(nineGrid, needInfoBean.getPics());
                        } else {
                            nineGrid.setVisibility(View.GONE);
                        }

                        // Stored last, so the members and ranking clicks have the Rong group id
                        // only after this response.
                        group_id = needInfoBean.getRy_groupid();
                    }

                    @Override
                    public void doError(String code, String message) {
                    }
                }, true, loading);
    }

    /**
     * Uses each URL as both the thumbnail and the full-size image. A null list gives an adapter
     * with no images.
     */
    private void initNineGridView(NineGridView nineGridLayout, List<String> imagesList) {
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        if (imagesList != null) {
            for (String imageString : imagesList) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(imageString);
                info.setBigImageUrl(imageString);
                imageInfo.add(info);
            }
        }

        nineGridLayout.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
    }

    /**
     * Fetches a user's id, nickname and photo from showuser and puts them into Rong's user cache,
     * so the private chat shows the other user's name and avatar.
     */
    private void refreshUserinfo(String userId) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "/v1/user/showuser", Consts.POST);
        mRequest.add("uid", userId);
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<UserInfoBean>(true, UserInfoBean.class, true) {
                    @Override
                    public void doWork(UserInfoBean data, String code) {
                        UserInfo userInfo = new UserInfo(data.getData().getId(), data.getData().getNick_name(),
                                Uri.parse(data.getData().getPhoto()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    }

                    @Override
                    public void doError(String code, String message) {
                    }
                }, true, false);
    }

    /**
     * Loads only the first page of the need's ranking. It rebuilds the header avatar row, then
     * starts the composite group avatar built from the same entries.
     */
    private void httpChatInfo() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/grouprank", Consts.POST);
        mRequest.add("page", 1);
        mRequest.add("need_id", need_id);
        mRequest.add("group_id", "0");
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<ChatInfoListBean>(true, ChatInfoListBean.class) {
                    @Override
                    public void doWork(ChatInfoListBean data, String code) {
                        mDataList.clear();
                        mDataList.addAll(data.getData().getData());
                        mList.clear();

                        // Example: 5 entries give 3 photos plus "" (4 items), and 2 entries give 2
                        // photos plus "" (3 items).
                        if (mDataList.size() > 3) {
                            for (int i = 0; i < 3; i++) {
                                mList.add(mDataList.get(i).getPhoto());
                            }
                        } else {
                            for (int i = 0; i < mDataList.size(); i++) {
                                mList.add(mDataList.get(i).getPhoto());
                            }
                        }

                        // The empty string is always added as the last item, whatever the number
                        // of ranking entries.
                        mList.add("");
                        commonAdapter.setData(mList);
                        commonAdapter.notifyDataSetChanged();

                        // Every ranking photo is collected here; getBitmap cuts the list down to
                        // four.
                        List<String> listHead = new ArrayList<>();
                        for (int i = 0; i < mDataList.size(); i++) {
                            listHead.add(mDataList.get(i).getPhoto());
                        }

                        //生成图片
                        String cacheDir = getExternalCacheDir().getPath() + "/weilide/";
                        // Type 1 makes saveFile key the composite avatar to need_id; it is saved
                        // in a folder named after the need id.
                        getBitmap(1, listHead, cacheDir + need_id);
                    }

                    @Override
                    public void doError(String code, String message) {
                    }
                }, true, false);
    }

    //刷新群成员
    private void httpRefreshDiscussuser() {
        // Sends the group id without its prefix to discussuser. It stores the member list, sets
        // the title and builds a composite avatar for the target id.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/discussuser", Consts.POST);
        mRequest.add("group_id", targetId.substring(1));
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<DiscussionMembersBean>(true, DiscussionMembersBean.class) {
                    @Override
                    public void doWork(DiscussionMembersBean data, String code) {
                        discussionMembersBean = data.getData();

                        List<DiscussionMembersBean.DataBean.ListBean> listBeans = discussionMembersBean.getList();
                        // 1已设置群名，否则用成员昵称拼接

                        if (discussionMembersBean.getIf_name().equals("1")) {
                            changeTitle(discussionMembersBean.getGname());
                        } else {
                            StringBuffer stringBuffer = new StringBuffer();
                            for (DiscussionMembersBean.DataBean.ListBean listBean : listBeans) {
                                stringBuffer.append(listBean.getNick_name() + "、");
                            }
                            changeTitle(stringBuffer.substring(0, stringBuffer.length() - 1) + "(" + listBeans.size() + ")");
                        }

                        List<String> listHead = new ArrayList<>();
                        for (int i = 0; i < listBeans.size(); i++) {
                            listHead.add(listBeans.get(i).getPhoto());
                        }

                        //生成图片
                        String cacheDir = getExternalCacheDir().getPath() + "/weilide/";
                        // Type 2 makes saveFile key the avatar to the full target id and name it
                        // with the title text shown now.
                        getBitmap(2, listHead, cacheDir + targetId);
                    }

                    @Override
                    public void doError(String code, String message) {
                    }
                }, true, true);
    }

    /**
     * Merges up to four photo URLs into one 180-size image with 2-pixel gaps in CombineBitmap's
     * Ding layout. The folder is deleted first, so only the newest composite is kept there.
     */
    private void getBitmap(final int type, List<String> listPhotoimgs, final String directoryName) {
        if (listPhotoimgs.size() > 4) {
            // subList returns a view of the caller's list, but it is only read here to build the
            // URL array.
            listPhotoimgs = listPhotoimgs.subList(0, 4);
        }

        FileUtil.deleteDirectory(directoryName);
        CombineBitmap.init(mContext)
                .setLayoutManager(new DingLayoutManager())
                .setSize(180)
                .setGap(2)
                .setUrls(listPhotoimgs.toArray(new String[listPhotoimgs.size()]))
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(Bitmap bitmap) {
                        // A new timestamped file name each time gives Rong a different Uri, so the
                        // refreshed avatar is not taken for the old one.
                        String filePath = directoryName + "/" + System.currentTimeMillis() + ".png";
                        saveFile(type, bitmap, filePath);
                    }
                })
                .build();
    }

    /**
     * Writes the bitmap as PNG, creating the parent folders if needed, then gives its file Uri to
     * Rong's group cache. The quality value 80 has no effect, because PNG is lossless and
     * Bitmap.compress ignores quality for it.
     */
    private void saveFile(int type, Bitmap bm, String flieName) {
        File myCaptureFile = null;
        try {
            myCaptureFile = new File(flieName);
            if (!myCaptureFile.exists()) {
                try {
                    File file = myCaptureFile.getParentFile();
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    myCaptureFile.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
                bos.flush();
            } finally {
                // The stream is closed in finally, so a failure in compress or flush does not
                // leave the file handle open.
                bos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Type 1 keys the avatar to the need id with the need title; type 2 keys it to the target
        // id with the title bar text.
        if (type == 1) {
            RongIM.getInstance().refreshGroupInfoCache(new Group(need_id,
                    needInfoBean.getTitle(), Uri.fromFile(myCaptureFile)));
        } else {
            RongIM.getInstance().refreshGroupInfoCache(new Group(targetId,
                    tvHeadTitle.getText().toString(),
                    Uri.fromFile(myCaptureFile)));
        }
    }

    /**
     * Fetches the current user's info after a gift is sent, stores the new coin balance under
     * "coin" and shows it in the gift dialog. The dialog already exists at this point, since gifts
     * are sent only from it.
     */
    private void httpGetUserInfo() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/userinfo", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<UserInfoBean>(true, UserInfoBean.class, true) {
                    @Override
                    public void doWork(UserInfoBean data, String code) {
                        SpUtils.putData(mContext, "coin", data.getData().getUser_coin());
                        myIntegral = (String) SpUtils.getData(mContext, "coin", "0");
                        giftDialog.setCoin(myIntegral);
                    }

                    @Override
                    public void doError(String code, String message) {
                    }
                }, true, false);
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);

        // Event 28 closes this screen, events 27 and 42 reload the group members, and event 34
        // reloads the need ranking.
        switch (event.getCode()) {
            case 28:
                finish();
                break;

            case 27:
            case 42:
                httpRefreshDiscussuser();
                break;

            case 34:
                httpChatInfo();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the fragment first. If it does not consume the key and location sharing is
        // active, a quit dialog is shown instead of closing; otherwise the activity finishes.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (fragment != null && !fragment.onBackPressed()) {
                if (fragment.isLocationSharing()) {
                    fragment.showQuitLocationSharingDialog(ConversationActivity.this);
                    return true;
                } else {
                    finish();
                }
            }
        }
        // Returning false leaves other keys, and any back press not handled above, to the default
        // handling.
        return false;
    }
}

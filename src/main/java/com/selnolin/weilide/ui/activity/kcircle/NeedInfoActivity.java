/*
 * Shows the detail page for one need and drives the actions on it: favourite, like, vote, comment
 * and reply, delete, share counting, group chat, voice playback, and a help payment made with
 * cash, points or a pay password. httpNeedInfo fills needInfoBean, and most click handlers read
 * that bean, so they rely on the first load having finished. httpGetComment fills mPingLunList,
 * which CommentAdapter also holds; page and isLayoutRefresh decide whether a response replaces the
 * list or is added to it. A keyboard listener hides or moves the bottom bar while the user types.
 * Payment success goes through initZhuLiSuccessDialog, which reloads only the help section of the
 * need.
 */
package com.selnolin.weilide.ui.activity.kcircle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cafe.adriel.androidaudiorecorder.Util;

import cn.iwgang.countdownview.CountdownView;

import com.alipay.sdk.app.PayTask;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.CommonAddBean;
import com.selnolin.weilide.bean.CommonReplyAddBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.EmptyStrBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.FoundCommonBean;
import com.selnolin.weilide.bean.NeedEventBean;
import com.selnolin.weilide.bean.NeedInfoBean;
import com.selnolin.weilide.bean.PayResult;
import com.selnolin.weilide.bean.UserInfoBean;
import com.selnolin.weilide.bean.WXPayBean;
import com.selnolin.weilide.bean.ZfbPayBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.activity.my.MyRuleActivity;
import com.selnolin.weilide.ui.activity.my.pay.PasswordPay1Activity;
import com.selnolin.weilide.ui.activity.publish.LimitActivity;
import com.selnolin.weilide.ui.activity.publish.VideoPlayActivity;
import com.selnolin.weilide.ui.adapter.CommentAdapter;
import com.selnolin.weilide.ui.adapter.HelpAdapter;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.ui.dialog.InputPayPwdDialog;
import com.selnolin.weilide.ui.dialog.NeedZhuLiDialog;
import com.selnolin.weilide.ui.dialog.ShareDialog;
import com.selnolin.weilide.ui.dialog.ZhuLiPayDialog;
import com.selnolin.weilide.ui.dialog.ZhuLiSuccessDialog;
import com.selnolin.weilide.utils.BigDecimalUtils;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.RongChatUtils;
import com.selnolin.weilide.utils.ScreenUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.KeyboardHelper;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NeedInfoActivity extends BaseActivity {

	private ImageView iv_back, ivPicBg, ivCollect, ivZan, iv_map_loc, ivMoreHelp,
			ivAudioStatus, ivVideoPic, ivZhuli, ivZhuliLine, ivFabu, iv_back2, ivBgClick;
	private TextView tvName, tvDengji, tvContent, tvJuli, tvSurplusTime, tvMoney, tvZhuliJifen, tvZhuliMoney,
			tvJifen, tvAudioTime, tvFabuTime, tvZan, tvMembersCount, tvDelNeed, tvCollectCount, tvShareCount,
			tvTitleRight, tvTitle, tvRightKey, tvXuanshang, tv_head_title, tvAnswerRemark;
	private LinearLayout llCollect, llZan, llAudio, llZhuli, llNoAnswer, llOtherInfo, llZhuliJifen, llZhuliMoney,
			ll_comment_edit, llCountdown, llTitle, llTitle2, ll_bg_click1, ll_bg_click2, llComment;
	private CircleImageView civHead;
	private RecyclerView rvComment, rvZhuli;
	private NeedEventBean needEventBean;
	private CountdownView cvCountdown;
	private FrameLayout flContent;
	private NestedScrollView nestedscrollview;
	private MultipleStatusView layMultiLayout;
	private SmartRefreshLayout refreshLayout;
	private NineGridView nineGrid;
	private RadioButton rb1, rb2;
	private RadioGroup rgGroup;
	private View viewPinglunBg, layoutContent, layoutBottom;
	private RelativeLayout rlVideo, rlStatues, rl_bg_click, rlNeedTop;
	private ConfirmDialog giveupDialog;
	/**
	 * Two-step state for the first-run guide overlay: the first tap switches it to its second
	 * image, and the next tap hides it.
	 */
	private boolean isHideZheZHao = false;
	/**
	 * Pixel height of the bottom bar, measured in a post() after the first layout. It stays 0
	 * until then, and the keyboard listener compares it with the keyboard height.
	 */
	private int bottomHeight;

	private NeedZhuLiDialog needZhuLiDialog;
	private ZhuLiPayDialog zhuLiPayDialog;
	private Bundle b;
	/**
	 * Read from the bundle; any value other than 1 shows the second title bar and the top header
	 * block.
	 */
	private int type = 2;
	private String rightkey = "";
	/**
	 * The same list object is handed to commonAdapter, so changes made here are seen by the
	 * adapter once it is notified. A page-1 success clears it, and later pages are appended.
	 */
	private List<FoundCommonBean.DataBeanX.DataBean> mPingLunList = new ArrayList<>();
	private List<NeedInfoBean.DataBean.HelpListBean> mHelpList = new ArrayList<>();
	/**
	 * userCoin is the points balance from httpGetUserInfo; it is passed to the help dialog and
	 * cached in prefs under "coin".
	 */
	private String need_id, userCoin = "";
	/**
	 * Stays null until the first successful detail response; click handlers and the event handlers
	 * dereference it without a check.
	 */
	private NeedInfoBean.DataBean needInfoBean;
	/**
	 * True only for pull-to-refresh, so httpGetComment does not put the full-screen loading view
	 * over the refresh header.
	 */
	private boolean isLayoutRefresh = false;
	private ImageView ivSex, ivNext;
	/**
	 * One-based comment page sent to replylist; load-more raises it and a failed load-more lowers
	 * it again.
	 */
	private int page = 1;

	private HelpAdapter helpAdapter;
	private CommentAdapter commonAdapter;
	private MediaPlayer player;
	/**
	 * Kept in fields so the success dialog can still show the amounts after an asynchronous
	 * payment returns.
	 */
	private String payMoney = "", payCoin = "";

	private EditText commontEdittext;
	private KeyboardHelper keyboardHelper;
	/**
	 * Set only by the keyboard listener; the back key and the dim overlay use it to choose between
	 * closing the keyboard and hiding the overlay.
	 */
	private boolean softKeyboardIsopen = false;
	private int commentType = 1;  // 1 评论 2 回复
	/**
	 * Index into mPingLunList of the comment being replied to; onItem sets it and httpAddReply
	 * reads it.
	 */
	private int answerPositon = 0;
	/**
	 * Both counters start from server values and are raised locally: the comment total when the
	 * user posts, and the member count the first time the user becomes a group member.
	 */
	private int commentCountTotal = 0, groupCount = 0;
	/**
	 * Text shown when help is not allowed; it holds the server reason until the user comments,
	 * then becomes a fixed message.
	 */
	private String noZhuLiRemark = "";
	/**
	 * "1" selects the vote flow (voting, the no-satisfactory-answer button). Other values show a
	 * rank rule and, to the author, the standard answer. It is also passed to CommentAdapter on
	 * every setData.
	 */
	private String needType = "1";
	private int helpNum = 0;
	private boolean isPinglun = false;

	/**
	 * Hides or moves the bottom bar while the soft keyboard is open, and undoes that when it
	 * closes.
	 */
	private KeyboardHelper.OnKeyboardStatusChangeListener onKeyBoardStatusChangeListener =
			new KeyboardHelper.OnKeyboardStatusChangeListener() {

		@Override
		public void onKeyboardPop(int keyboardHeight) {
			softKeyboardIsopen = true;
			viewPinglunBg.setVisibility(View.VISIBLE);
			// 底部栏比键盘高时隐藏底部栏，否则上移内容区域
			if (bottomHeight > keyboardHeight) {
				layoutBottom.setVisibility(View.GONE);
			} else {
				int marginDifference = bottomHeight - keyboardHeight;//负数
				// Example: a 150 px bar and an 800 px keyboard give a top margin of -650, which
				// pulls layoutContent up by 650 px.
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
				lp.topMargin = marginDifference;
				layoutContent.setLayoutParams(lp);
			}
		}

		@Override
		public void onKeyboardClose(int keyboardHeight) {
			softKeyboardIsopen = false;
			viewPinglunBg.setVisibility(View.GONE);
			if (layoutBottom.getVisibility() != View.VISIBLE) {
				// The bar is shown again only if onKeyboardPop hid it, and it comes back 300 ms
				// later rather than at once.
				layoutBottom.postDelayed(new Runnable() {
					@Override
					public void run() {
						layoutBottom.setVisibility(View.VISIBLE);
					}
				}, 300);
			}
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
			// The margin is reset only if it was changed, so a close with no earlier shift does
			// not trigger a relayout.
			if (lp.topMargin != 0) {
				lp.topMargin = 0;
				layoutContent.setLayoutParams(lp);
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_need_info;
	}

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		llTitle = (LinearLayout) findViewById(R.id.ll_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		nestedscrollview = (NestedScrollView) findViewById(R.id.nestedscrollview);
		rlNeedTop = (RelativeLayout) findViewById(R.id.rl_need_top);
		ivPicBg = (ImageView) findViewById(R.id.iv_pic_bg);
		llOtherInfo = (LinearLayout) findViewById(R.id.ll_other_info);
		civHead = (CircleImageView) findViewById(R.id.civ_head);
		tvName = (TextView) findViewById(R.id.tv_name);
		ivSex = (ImageView) findViewById(R.id.iv_sex);
		tvDengji = (TextView) findViewById(R.id.tv_dengji);
		ivNext = (ImageView) findViewById(R.id.iv_next);
		tvJuli = (TextView) findViewById(R.id.tv_juli);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rlStatues = (RelativeLayout) findViewById(R.id.rl_statues);
		tvContent = (TextView) findViewById(R.id.tv_content);
		rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
		ivVideoPic = (ImageView) findViewById(R.id.iv_video_pic);
		nineGrid = (NineGridView) findViewById(R.id.nineGrid);
		llAudio = (LinearLayout) findViewById(R.id.ll_audio);
		tvAudioTime = (TextView) findViewById(R.id.tv_audio_time);
		ivAudioStatus = (ImageView) findViewById(R.id.iv_audio_status);
		tvRightKey = (TextView) findViewById(R.id.tv_right_key);
		tvXuanshang = (TextView) findViewById(R.id.tv_xuanshang);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvJifen = (TextView) findViewById(R.id.tv_jifen);
		tvFabuTime = (TextView) findViewById(R.id.tv_fabu_time);
		tvSurplusTime = (TextView) findViewById(R.id.tv_surplus_time);
		llCountdown = (LinearLayout) findViewById(R.id.ll_countdown);
		cvCountdown = (CountdownView) findViewById(R.id.cv_countdown);
		tvShareCount = (TextView) findViewById(R.id.tv_share_count);
		llCollect = (LinearLayout) findViewById(R.id.ll_collect);
		ivCollect = (ImageView) findViewById(R.id.iv_collect);
		tvCollectCount = (TextView) findViewById(R.id.tv_collect_count);
		llZan = (LinearLayout) findViewById(R.id.ll_zan);
		ivZan = (ImageView) findViewById(R.id.iv_zan);
		tvZan = (TextView) findViewById(R.id.tv_zan);
		tvMembersCount = (TextView) findViewById(R.id.tv_members_count);
		iv_map_loc = (ImageView) findViewById(R.id.iv_map_loc);
		ivMoreHelp = (ImageView) findViewById(R.id.iv_help);
		tvDelNeed = (TextView) findViewById(R.id.tv_del_need);
		rgGroup = (RadioGroup) findViewById(R.id.rg_group);
		rb1 = (RadioButton) findViewById(R.id.rb_1);
		rb2 = (RadioButton) findViewById(R.id.rb_2);
		flContent = (FrameLayout) findViewById(R.id.fl_content);
		llComment = (LinearLayout) findViewById(R.id.ll_comment);
		tvAnswerRemark = (TextView) findViewById(R.id.tv_answer_remark);
		llNoAnswer = (LinearLayout) findViewById(R.id.ll_no_answer);
		layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
		rvComment = (RecyclerView) findViewById(R.id.rv_comment);
		llZhuli = (LinearLayout) findViewById(R.id.ll_zhuli);
		llZhuliMoney = (LinearLayout) findViewById(R.id.ll_zhuli_money);
		tvZhuliMoney = (TextView) findViewById(R.id.tv_zhuli_money);
		ivZhuliLine = (ImageView) findViewById(R.id.iv_zhuli_line);
		llZhuliJifen = (LinearLayout) findViewById(R.id.ll_zhuli_jifen);
		tvZhuliJifen = (TextView) findViewById(R.id.tv_zhuli_jifen);
		rvZhuli = (RecyclerView) findViewById(R.id.rv_zhuli);
		ivZhuli = (ImageView) findViewById(R.id.iv_zhuli);
		llTitle2 = (LinearLayout) findViewById(R.id.ll_title2);
		iv_back2 = (ImageView) findViewById(R.id.iv_back2);
		viewPinglunBg = findViewById(R.id.view_pinglun_bg);
		ll_comment_edit = (LinearLayout) findViewById(R.id.ll_comment_edit);
		layoutContent = findViewById(R.id.layout_content);
		commontEdittext = (EditText) findViewById(R.id.commont_edittext);
		ivFabu = (ImageView) findViewById(R.id.iv_fabu);
		layoutBottom = findViewById(R.id.layout_bottom);
		rl_bg_click = (RelativeLayout) findViewById(R.id.rl_bg_click);
		ivBgClick = (ImageView) findViewById(R.id.iv_bg_click);
		ll_bg_click1 = (LinearLayout) findViewById(R.id.ll_bg_click1);
		ll_bg_click2 = (LinearLayout) findViewById(R.id.ll_bg_click2);

		// The guide overlay shows until the "is_first_need_info" pref reads 1; onClick writes that
		// value when the overlay or the send button is tapped.
		if ((int) SpUtils.getData(MyApp.getInstance(), "is_first_need_info", 0) == 1) {
			rl_bg_click.setVisibility(View.GONE);
			SpUtils.putData(mContext, "is_first_need_info", 1);
		} else {
			rl_bg_click.setVisibility(View.VISIBLE);
		}

		//设置中间部分的高度
		ViewGroup.LayoutParams layoutParams = flContent.getLayoutParams();
		// Fixes the tab content area to the screen height minus 20 dp and the toolbar top padding
		// in pixels.
		layoutParams.height = ScreenUtils.getScreenHeight(mContext) -
				ScreenUtils.dip2px(mContext, 20) - (int) getResources().getDimension(R.dimen.toolbar_padding_top);
		// Example: a 1920 px screen at density 3 (20 dp = 60 px) with 75 px of toolbar padding
		// gives a content height of 1785 px.
		flContent.setLayoutParams(layoutParams);

		//初始化键盘监听
		keyboardHelper = new KeyboardHelper(mContext);
		// The helper is started before its listener is attached; the listener fields above are
		// only read once the keyboard changes state.
		keyboardHelper.onCreate();
		keyboardHelper.setOnKeyboardStatusChangeListener(onKeyBoardStatusChangeListener);
		// getHeight() returns 0 before the first layout pass, so the height is read in a posted
		// runnable.
		layoutBottom.post(new Runnable() {
			@Override
			public void run() {
				bottomHeight = layoutBottom.getHeight();
			}
		});

		// Tapping the input always returns to comment mode, which drops any reply target set by a
		// row tap.
		commontEdittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commentType = 1;
				commontEdittext.setHint("说点什么吧~");
			}
		});

		/**
		 * 需求信息
		 * 传值ID，type，isPinglun
		 * type：1 我的需求
		 */
		b = getBundle();
		need_id = b.getString("ID");
		type = b.getInt("type", 2);
		isPinglun = b.getBoolean("isPinglun", false);
		// Type 1 hides the right title action here; httpNeedInfo shows it again only when the
		// signed-in user is the author.
		if (type == 1) {
			tvTitleRight.setVisibility(View.GONE);
			changeTitle("我的需求");
			llTitle.setVisibility(View.VISIBLE);
			llTitle2.setVisibility(View.GONE);
			rlNeedTop.setVisibility(View.GONE);
		} else {
			llTitle.setVisibility(View.GONE);
			llTitle2.setVisibility(View.VISIBLE);
			rlNeedTop.setVisibility(View.VISIBLE);

		}
		if (isPinglun) {
			// Posted so that rgGroup has been laid out and getTop() is real; this opens the page
			// scrolled to the tabs.
			nestedscrollview.post(new Runnable() {
				@Override
				public void run() {
					nestedscrollview.scrollTo(0, rgGroup.getTop());
				}
			});
		}

		// 调用adapter
		initCommentAdapter();
		// 调用助理adapter
		initZhuLiAdapter();

		// 切换状态
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both tabs are set back to grey, normal and 14 sp first, then the checked tab is
				// made black, bold and 18 sp.
				resetView();
				switch (checkedId) {
					case R.id.rb_1:
						rb1.setTextColor(getResources().getColor(R.color.black));
						rb1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						rb1.setTextSize(18);
						llComment.setVisibility(View.VISIBLE);
						llZhuli.setVisibility(View.GONE);
						// Load-more is on only for the comment tab; the help list arrives in full
						// with the detail response and is not paged.
						refreshLayout.setEnableLoadMore(true);
						break;

					case R.id.rb_2:
						rb2.setTextColor(getResources().getColor(R.color.black));
						rb2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						rb2.setTextSize(18);
						llComment.setVisibility(View.GONE);
						llZhuli.setVisibility(View.VISIBLE);
						refreshLayout.setEnableLoadMore(false);
						break;
				}
			}
		});

		// Every one of these views is handled by the switch in onClick below.
		iv_back.setOnClickListener(this);
		iv_back2.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		llOtherInfo.setOnClickListener(this);
		tvJuli.setOnClickListener(this);
		llCollect.setOnClickListener(this);
		tvShareCount.setOnClickListener(this);
		llZan.setOnClickListener(this);
		iv_map_loc.setOnClickListener(this);
		ivMoreHelp.setOnClickListener(this);
		tvDelNeed.setOnClickListener(this);
		tvMembersCount.setOnClickListener(this);
		llNoAnswer.setOnClickListener(this);
		ivZhuli.setOnClickListener(this);
		viewPinglunBg.setOnClickListener(this);
		ivFabu.setOnClickListener(this);
		rlVideo.setOnClickListener(this);
		llAudio.setOnClickListener(this);
		rl_bg_click.setOnClickListener(this);

	}

	/**
	 * Puts both tab buttons into the unselected style before the checked one is styled.
	 */
	private void resetView() {
		rb1.setTextColor(getResources().getColor(R.color.gray_b4));
		rb2.setTextColor(getResources().getColor(R.color.gray_b4));
		rb1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		rb2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		rb1.setTextSize(14);
		rb2.setTextSize(14);
	}

	@Override
	public void initData() {

		// Runs in this order: a silent balance fetch, the full header load (httpType 0), then
		// refresh setup, which also requests the first comment page.
		httpGetUserInfo(false);
		httpNeedInfo(0);
		initRefresh();

	}

	/**
	 * Hides only the dim overlay; it does not touch the keyboard.
	 */
	private void setPinglunBgHide() {
		if (viewPinglunBg.getVisibility() == View.VISIBLE) {
			viewPinglunBg.setVisibility(View.GONE);
		}
	}

	/**
	 * httpType 0 redraws the whole header. httpType 1 (after a help payment) skips that block and
	 * refreshes only the help totals, rewards and list in the section after it.
	 */
	private void httpNeedInfo(final int httpType) {
		mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/needdetail", Consts.POST);
		mRequest.add("id", need_id);
		mRequest.add("lat", Consts.Latitude);
		mRequest.add("lng", Consts.Longitude);
		CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<NeedInfoBean>(true, NeedInfoBean.class) {
			@Override
			public void doWork(NeedInfoBean data, String code) {
				needInfoBean = data.getData();
				// A deleted need closes the page at once, and nothing else in the response is
				// applied.
				if (needInfoBean.getIs_del().equals("1")) {
					showToast("该需求已删除");
					finish();
				} else {

					if (httpType == 0) {
						GlideUtils.loadImageViewError(mContext, needInfoBean.getBackground(), ivPicBg, R.mipmap.bg_account);
						GlideUtils.loadImageViewUser(mContext, needInfoBean.getPhoto(), civHead);
						tvName.setText(needInfoBean.getNick_name());
						// Any sex value other than "1" shows the female icon.
						if (needInfoBean.getSex().equals("1")) {
							ivSex.setImageResource(R.mipmap.sex_icon_male);
						} else ivSex.setImageResource(R.mipmap.sex_icon_female);

						tvDengji.setText(needInfoBean.getLevel());
						tvJuli.setText(needInfoBean.getNeedrange());
						tvTitle.setText(needInfoBean.getTitle());

						tvContent.setVisibility(!TextUtils.isEmpty(needInfoBean.getDescript()) ? View.VISIBLE : View.GONE);
						tvContent.setText(needInfoBean.getDescript());

						if (!TextUtils.isEmpty(needInfoBean.getVideo())) {
							GlideUtils.loadImageView(mContext, needInfoBean.getFengmian(), ivVideoPic);
							rlVideo.setVisibility(View.VISIBLE);
						} else {
							rlVideo.setVisibility(View.GONE);
						}

						// 语音文件
						if (!TextUtils.isEmpty(needInfoBean.getAudio())) {
							tvAudioTime.setText(needInfoBean.getDuration() + "s");
							llAudio.setVisibility(View.VISIBLE);
						} else {
							llAudio.setVisibility(View.GONE);
						}

						tvMoney.setVisibility(BigDecimalUtils.compare(needInfoBean.getMoney(), "0") ? View.VISIBLE : View.GONE);
						tvMoney.setText(needInfoBean.getMoney() + "元");

						tvJifen.setVisibility(BigDecimalUtils.compare(needInfoBean.getCoin(), "0") ? View.VISIBLE : View.GONE);
						tvJifen.setText(needInfoBean.getCoin() + "积分");

						tvFabuTime.setText("发布时间：" + needInfoBean.getCreate_time());

						// The reward label drops "无" when either cash or points passes the "0"
						// comparison.
						if (BigDecimalUtils.compare(needInfoBean.getMoney(), "0") || BigDecimalUtils.compare(needInfoBean.getCoin(), "0")) {
							tvXuanshang.setText("悬赏：");
						} else tvXuanshang.setText("悬赏：无");

						LogUtils.e("Type:" + type);
						// The limit action and delete button need both type 1 and a uid equal to
						// the stored "userId"; every other case shows the help icon instead.
						if (type == 1 && needInfoBean.getUid().equals(SpUtils.getString(mContext, "userId", ""))) {
							tvTitleRight.setVisibility(View.VISIBLE);
							ivMoreHelp.setVisibility(View.GONE);
							tvDelNeed.setVisibility(View.VISIBLE);
						} else {
							tvTitleRight.setVisibility(View.GONE);
							ivMoreHelp.setVisibility(View.VISIBLE);
							tvDelNeed.setVisibility(View.GONE);
						}

						tvSurplusTime.setVisibility(View.VISIBLE);
						// Order status "2" shows the time left, "3" shows expired, and any other
						// value shows closed.
						if (needInfoBean.getOrder_status().equals("2")) {
							tvSurplusTime.setText("剩余" + needInfoBean.getLeave_time());
						} else if (needInfoBean.getOrder_status().equals("3")) {
							tvSurplusTime.setText("已过期");
						} else {
							tvSurplusTime.setText("已关闭");
						}

						needType = needInfoBean.getType();
						if (needType.equals("1")) {
							tvAnswerRemark.setText("候选答案在需求有效期失效前1小时由留言区点赞数排前三(答案)产生");
							// 0不可投票 1可以
							if (needInfoBean.getCountdown().equals("1")) {
								// The no-satisfactory-answer button needs all three: countdown
								// "1", order status "2" and if_vote "1".
								if (needInfoBean.getOrder_status().equals("2"))
									llNoAnswer.setVisibility(needInfoBean.getIf_vote().equals("1") ? View.VISIBLE : View.GONE);

								else llNoAnswer.setVisibility(View.GONE);

							} else {
								llNoAnswer.setVisibility(View.GONE);
							}

						} else {
							tvAnswerRemark.setText("第" + needInfoBean.getRule() + "名答对问题的留言者中标");
							llNoAnswer.setVisibility(View.GONE);
						}

						// Only the author sees the standard answer, and only on needs whose type
						// is not "1".
						if (needInfoBean.getUid().equals(SpUtils.getString(mContext, "userId", ""))) {

							if (needType.equals("1")) {
								tvRightKey.setVisibility(View.GONE);
							} else {
								tvRightKey.setVisibility(View.VISIBLE);
								tvRightKey.setText("标准答案：" + needInfoBean.getRightkey());
							}

						} else {
							tvRightKey.setVisibility(View.GONE);
						}

						if (needInfoBean.getIf_collect().equals("1")) {
							ivCollect.setImageResource(R.mipmap.content_icon_yi_collect);
						} else ivCollect.setImageResource(R.mipmap.content_icon_collect);

						tvCollectCount.setText(needInfoBean.getCollect());

						tvShareCount.setText(needInfoBean.getShare());

						// A need that is already liked has its like button disabled, so zan() is
						// not sent twice from this screen.
						if (needInfoBean.getIf_click().equals("1")) {
							llZan.setEnabled(false);
							ivZan.setImageResource(R.mipmap.content_icon_yi_like_inactive);
						} else {
							llZan.setEnabled(true);
							ivZan.setImageResource(R.mipmap.request_icon_zan);
						}

						tvZan.setText(needInfoBean.getClick());

						// groupCount is taken from the server here; comment and help success raise
						// it locally afterwards.
						groupCount = needInfoBean.getGroupuser_num();
						tvMembersCount.setText(String.valueOf(groupCount));

						if (needInfoBean.getPics().size() > 0) {
							nineGrid.setVisibility(View.VISIBLE);
							initNineGridView(nineGrid, needInfoBean.getPics());
						} else {
							nineGrid.setVisibility(View.GONE);
						}

						// parseInt throws if the server sends a non-numeric total.
						commentCountTotal = Integer.parseInt(needInfoBean.getAnswer_list_total());
						rb1.setText("留言区(" + commentCountTotal + ")");

						// if_help controls whether the help tab shows. if_myhelp picks the button
						// image, and when it is "1" the image also depends on whether help_num is
						// above zero.
						if (needInfoBean.getIf_help().equals("1")) {
							rb2.setVisibility(View.VISIBLE);
							if (needInfoBean.getIf_myhelp().equals("1")) {
								if (needInfoBean.getHelp_num() > 0) ivZhuli.setImageResource(R.mipmap.btn_wyjz);
								else ivZhuli.setImageResource(R.mipmap.btn_wyzl);
							} else {
								ivZhuli.setImageResource(R.mipmap.btn_wyzl_no);
							}

						} else {
							rb2.setVisibility(View.GONE);
						}
					}


					// This part runs for both httpType values, so a help payment refreshes the
					// totals, rewards and list without redrawing the header.
					rb2.setText("助力榜(" + needInfoBean.getHelp_list_total() + ")");
					noZhuLiRemark = needInfoBean.getNohelp_cause();
					helpNum = needInfoBean.getHelp_num();

					// The divider shows only when both the cash and the points reward pass the
					// comparison, i.e. when both reward rows are visible.
					if (BigDecimalUtils.compare(needInfoBean.getHelp_money(), "0") && BigDecimalUtils.compare(needInfoBean.getHelp_coin(), "0")) {
						ivZhuliLine.setVisibility(View.VISIBLE);
					} else ivZhuliLine.setVisibility(View.GONE);

					if (BigDecimalUtils.compare(needInfoBean.getHelp_money(), "0")) {
						llZhuliMoney.setVisibility(View.VISIBLE);
						tvZhuliMoney.setText(needInfoBean.getHelp_money() + "元");
					} else llZhuliMoney.setVisibility(View.GONE);
					if (BigDecimalUtils.compare(needInfoBean.getHelp_coin(), "0")) {
						llZhuliJifen.setVisibility(View.VISIBLE);
						tvZhuliJifen.setText(needInfoBean.getHelp_coin() + "积分");
					} else {
						llZhuliJifen.setVisibility(View.GONE);
					}
					// The list is cleared and refilled in place because helpAdapter holds the same
					// list object.
					mHelpList.clear();
					mHelpList.addAll(needInfoBean.getHelp_list());
					helpAdapter.setData(mHelpList);
					helpAdapter.notifyDataSetChanged();
				}
			}

			// Failures are ignored here, so the page keeps whatever it showed before.
			@Override
			public void doError(String code, String message) {

			}
		}, true, true);
	}

	//下拉刷新加载更多
	private void initRefresh() {

		layMultiLayout.setStrEmpty("暂无留言哦~~");
		layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
		initLayoutRefresh(refreshLayout);

		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				isLayoutRefresh = true;
				refreshLayout.setNoMoreData(false);//恢复上拉状态
				// A pull resets paging and reloads both the header and the first comment page.
				page = 1;
				httpNeedInfo(0);
				httpGetComment();
			}

			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// Load-more is treated as not a refresh, so a page-1 retry after an error would
				// show the loading view again.
				isLayoutRefresh = false;
				// page is raised before the request. If the request fails, refreshError lowers it
				// again, so the next load-more asks for the same page.
				page++;
				httpGetComment();
			}
		});

		// A second CommentAdapter replaces the one built in initView; it wraps the same
		// mPingLunList and gets the same click listener.
		initCommentAdapter();
		httpGetComment();
	}

	/*
	* 获取留言列表
	*/
	private void httpGetComment() {
		// The full-screen loading view shows only for a first-page load that is not a
		// pull-to-refresh.
		if (!isLayoutRefresh && page == 1) layMultiLayout.showLoading();
		mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/replylist", Consts.POST);
		mRequest.add("need_id", need_id);
		mRequest.add("page", page);
		CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<FoundCommonBean>(true, FoundCommonBean.class) {
			@Override
			public void doWork(FoundCommonBean data, String code) {

				// On page 1, refreshSuccess clears the list before the new rows are added, so the
				// response replaces the list. Example: an empty page 1 calls finishRefresh(true),
				// then refreshNoData calls finishRefresh(false) and shows the empty view; an empty
				// page 3 ends load-more with no more data.
				refreshSuccess();
				List<FoundCommonBean.DataBeanX.DataBean> dataList = data.getData().getData();
				if (dataList.size() > 0) {
					mPingLunList.addAll(dataList);
				} else {
					refreshNoData();
				}

				// setData runs even when no rows came back, so a cleared page 1 empties the
				// adapter.
				commonAdapter.setData(mPingLunList, needType);
				commonAdapter.notifyDataSetChanged();
			}

			@Override
			public void doError(String code, String message) {
				// refreshError shows the error view on page 1; on later pages it lowers page
				// again.
				refreshError();
			}

		}, true, false);

	}

	/**
	 * Called first on every successful response, before the rows are inspected.
	 */
	private void refreshSuccess() {
		if (page == 1) {
			refreshLayout.finishRefresh(true);
			layMultiLayout.showContent();
			mPingLunList.clear();
		} else {
			refreshLayout.finishLoadMore(true);
		}
	}

	/**
	 * Marks the end of the list on later pages, and the empty state on page 1.
	 */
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
			page--;
			refreshLayout.finishLoadMore(false);
		}
	}


	// 互动list调用
	private void initCommentAdapter() {
		// Builds the comment list with the shared list and needType, and sends row clicks to
		// reply, like, vote and profile actions.
		rvComment.setLayoutManager(new LinearLayoutManager(mContext));
		commonAdapter = new CommentAdapter(mContext, R.layout.item_comment, mPingLunList, needType);
		commonAdapter.setData(mPingLunList, needType);
		rvComment.setAdapter(commonAdapter);
		rvComment.setItemAnimator(null); //刷新闪屏
		// Nested scrolling is off so that the list moves with the outer NestedScrollView rather
		// than scrolling by itself.
		rvComment.setNestedScrollingEnabled(false);
		commonAdapter.setOnViewClickListener(new CommentAdapter.OnViewClickListener() {
			@Override
			public void onItem(int position) {//回复
				// A row opens reply mode only if its if_reply is 1; then the hint names the
				// comment's author and the keyboard opens.
				if (mPingLunList.get(position).getIf_reply() == 1) {
					commentType = 2;
					answerPositon = position;
					commontEdittext.setHint("回复：" + mPingLunList.get(position).getNick_name());
					commontEdittext.requestFocus();
					showInputTips(commontEdittext);
				} else {
					showToast("只有作者和助力者可以回复");
				}
			}

			@Override
			public void onZan(int position) {
				zan(position);
			}

			@Override
			public void onVote(int position) {
				//0不可以 1可以
				if (needInfoBean.getIf_vote().equals("1")) {
					// Votes are sent only while the need still allows voting; vote() clears that
					// flag on success.
					vote(position);
				}
			}

			@Override
			public void head(int position) {
				// Profiles opened from a comment row use TYPE "2", while the header opens them
				// with "1".
				Bundle b = new Bundle();
				b.putString("TYPE", "2");
				b.putString("UID", mPingLunList.get(position).getUid());
				startBundleActivity(OtherUserMainActivity.class, b);
			}
		});
	}


	/**
	 * 主动显示键盘
	 */
	private void showInputTips(EditText et_text) {
		// Makes the field focusable and focused before asking the input method to show, because
		// showSoftInput needs a focused view.
		et_text.setFocusable(true);
		et_text.setFocusableInTouchMode(true);
		et_text.requestFocus();
		InputMethodManager imm = (InputMethodManager) et_text.getContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_text, 0);
	}

	/**
	 * A successful vote also sets the need's if_vote to "0" and hides the no-answer button, which
	 * blocks further votes from this screen. The row's vote count is raised locally, e.g. "4"
	 * becomes "5".
	 */
	private void vote(final int position) {
		mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/vote", Consts.POST);
		mRequest.add("answer_id", mPingLunList.get(position).getId());
		CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
			@Override
			public void doWork(EmptyBean data, String code) {
				needInfoBean.setIf_vote("0");
				llNoAnswer.setVisibility(View.GONE);
				mPingLunList.get(position).setIf_vote(1);
				// parseInt throws if the row's vote count is not numeric.
				int vote = Integer.parseInt(mPingLunList.get(position).getVote());
				vote++;
				mPingLunList.get(position).setVote(String.valueOf(vote));
				commonAdapter.setData(mPingLunList, needType);
				commonAdapter.notifyDataSetChanged();
			}

			@Override
			public void doError(String code, String message) {

			}
		}, true, true);
	}

	/**
	 * Likes one comment: it uses the same endpoint as the need like but with type "2" and the
	 * comment id, and on success raises the row's count by one.
	 */
	private void zan(final int position) {
		mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answerclick", Consts.POST);
		mRequest.add("type", "2");
		mRequest.add("id", mPingLunList.get(position).getId());
		CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
			@Override
			public void doWork(EmptyBean data, String code) {
				mPingLunList.get(position).setIf_click(1);
				int click = Integer.parseInt(mPingLunList.get(position).getClick());
				click++;
				mPingLunList.get(position).setClick(String.valueOf(click));
				commonAdapter.setData(mPingLunList, needType);
				commonAdapter.notifyDataSetChanged();
			}

			@Override
			public void doError(String code, String message) {

			}
		}, true, true);
	}

	// 助理list调用
	private void initZhuLiAdapter() {
		// Builds the help list over mHelpList. The like and vote callbacks do nothing, so only the
		// avatar does something: it opens the helper's profile.
		rvZhuli.setLayoutManager(new LinearLayoutManager(mContext));
		helpAdapter = new HelpAdapter(mContext, R.layout.item_zhuli, mHelpList);
		helpAdapter.setData(mHelpList);
		rvZhuli.setAdapter(helpAdapter);
		rvZhuli.setItemAnimator(null); //刷新闪屏
		rvZhuli.setNestedScrollingEnabled(false);
		helpAdapter.setOnViewClickListener(new HelpAdapter.OnViewClickListener() {
			@Override
			public void onZan(int position) {

			}

			@Override
			public void onVote(int position) {

			}

			@Override
			public void head(int position) {
				Bundle b = new Bundle();
				b.putString("TYPE", "2");
				b.putString("UID", mHelpList.get(position).getUid());
				startBundleActivity(OtherUserMainActivity.class, b);
			}
		});
	}

	/**
	 * With isLoading false (page start) the request only caches the balance. With true (help
	 * button) it shows loading and opens the help dialog once the fresh balance arrives.
	 */
	private void httpGetUserInfo(final boolean isLoading) {
		mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/userinfo", Consts.POST);
		CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(true,
				UserInfoBean.class, true) {
			@Override
			public void doWork(UserInfoBean data, String code) {
				userCoin = data.getData().getUser_coin();
				SpUtils.putData(mContext, "coin", userCoin);

				if (isLoading)
					initZhuliDialog();

			}

			@Override
			public void doError(String code, String message) {

			}
		}, true, isLoading);

	}

	/**
	 * Each URL is used as both thumbnail and full image; a null list produces an adapter with no
	 * images.
	 */
	private void initNineGridView(NineGridView nineGridLayout, List<String> imagelist) {
		ArrayList<ImageInfo> imageInfo = new ArrayList<>();
		if (imagelist != null) {
			for (String imageString : imagelist) {
				ImageInfo info = new ImageInfo();
				info.setThumbnailUrl(imageString);
				info.setBigImageUrl(imageString);
				imageInfo.add(info);
			}
		}
		NineGridViewClickAdapter nineGridViewAdapter = new NineGridViewClickAdapter(mContext, imageInfo);
		nineGridLayout.setAdapter(nineGridViewAdapter);
	}

	/**
	 * Handles every view that was given this listener in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_fabu: // 评论、回复
				// commentType is 1 after a tap on the input and 2 after a tap on a replyable row.
				if (commentType == 1) {
					httpAddCom();
				} else {
					httpAddReply();
				}
				// 没有 break，继续执行下面的引导蒙版逻辑

			case R.id.rl_bg_click:
				// The flag is saved on every pass, so the overlay stays hidden on later visits.
				SpUtils.putData(mContext, "is_first_need_info", 1);
				// The second tap hides the overlay; the first one changes its image and shows the
				// second hint block.
				if (isHideZheZHao) {
					rl_bg_click.setVisibility(View.GONE);
				} else {
					isHideZheZHao = true;
					ivBgClick.setImageResource(R.mipmap.first_zhuli);
					ll_bg_click1.setVisibility(View.GONE);
					ll_bg_click2.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.view_pinglun_bg: // 区域
				// With the keyboard open, the dim overlay closes the keyboard; otherwise it just
				// hides itself.
				if (softKeyboardIsopen) {
					hideSoftKeyBoard();
				} else {
					setPinglunBgHide();
				}
				break;

			case R.id.iv_back:
			case R.id.iv_back2: // 返回
				finish();
				break;

			case R.id.ll_other_info: // 用户信息
				b = new Bundle();
				b.putString("TYPE", "1");
				b.putString("UID", needInfoBean.getUid());
				startBundleActivity(OtherUserMainActivity.class, b);
				break;

			case R.id.tv_title_right: // 限制
				Intent in = new Intent(mContext, LimitActivity.class);
				in.putExtra("need_id", need_id);
				in.putExtra("from_type", 1);
				in.putExtra("if_private", needInfoBean.getIf_private());
				in.putExtra("circle", needInfoBean.getCircle());
				in.putExtra("limitName", needInfoBean.getInvisible_name());
				in.putExtra("limitIdString", needInfoBean.getInvisible());
				startActivity(in);
				break;

			case R.id.tv_share_count: // 分享
				Consts.SHARE_TAG = "NeedInfoActivity";
				shareDialogShow(need_id, needInfoBean.getTitle(), needInfoBean.getDescript(), needInfoBean.getShare_url());
				break;

			case R.id.iv_map_loc: // 地图
				b = new Bundle();
				b.putString("ID", need_id);
				// Integer.valueOf throws if the server range is not numeric.
				b.putInt("Ranges", Integer.valueOf(needInfoBean.getRanges()));
				startBundleActivity(NeedMapActivity.class, b);
				break;

			case R.id.iv_help: // 帮助
				b = new Bundle();
				b.putString("Title", "帮助");
				b.putString("Type", "6");
				startBundleActivity(MyRuleActivity.class, b);
				break;

			case R.id.rl_video: // 视频
				Bundle video_bundle = new Bundle();
				video_bundle.putString("url", needInfoBean.getVideo());
				startBundleActivity(VideoPlayActivity.class, video_bundle);
				break;

			case R.id.tv_members_count: // 聊天室
				// Group type "1" only shows a dissolved message. Type "2" joins via pubjoingroup
				// before opening the chat. Other types open the chat only for existing members.
				if (needInfoBean.getGroup_type().equals("1")) {
					showToast("该群已解散");
				} else if (needInfoBean.getGroup_type().equals("2")) {
					pubjoingroup();
				} else {
					if (needInfoBean.getIf_groupuser().equals("1")) {
						RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP,
								need_id, "", null);
					} else {
						showToast("留言或者助力后方可进入聊天室");
					}
				}
				break;

			case R.id.ll_collect: // 收藏
				collect();
				break;

			case R.id.ll_zan: // 点赞
				zan();
				break;

			case R.id.ll_no_answer: // 没有满意答案
				// Asks for confirmation before giveUp. The dialog is kept in a field so sureClick
				// can dismiss it.
				giveupDialog = new ConfirmDialog(mContext, R.style.dialog, "是否确认选择无满意答案？");
				giveupDialog.show();
				giveupDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
					@Override
					public void sureClick() {
						giveUp();
						giveupDialog.dismiss();
					}
				});
				break;

			case R.id.iv_zhuli: // 助力
				// If help is allowed, the balance is fetched again and the dialog opens from its
				// callback; otherwise the server or local reason is shown.
				if (needInfoBean.getIf_myhelp().equals("1")) {
					httpGetUserInfo(true);
				} else {
					showToast(noZhuLiRemark);
				}
				break;

			case R.id.ll_audio: // 播放语音
				Util.wait(100, new Runnable() {
					@Override
					public void run() {
						// The toggle follows the real player state, and the icon is then chosen
						// from the audioing flag it just set.
						if (isPlaying()) {
							needInfoBean.setAudioing(false);
							stopPlaying();
						} else {
							needInfoBean.setAudioing(true);
							startPlaying(needInfoBean.getAudio());
						}
						if (needInfoBean.isAudioing()) {
							ivAudioStatus.setImageResource(R.mipmap.audioing);
						} else ivAudioStatus.setImageResource(R.mipmap.request_voice_play);
					}
				});
				break;

			case R.id.tv_del_need: // 删除需求
				// The dialog is dismissed before the delete request; on success that request
				// closes the page.
				giveupDialog = new ConfirmDialog(mContext, R.style.dialog, "是否删除该需求？");
				giveupDialog.show();
				giveupDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
					@Override
					public void sureClick() {
						giveupDialog.dismiss();
						delNeed();
					}
				});
				break;
		}
	}

	/**
	 * Joins the need's group on the server first; only after that succeeds is the group chat
	 * opened, keyed by need_id.
	 */
	private void pubjoingroup() {
		mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/pubjoingroup", Consts.POST);
		mRequest.add("need_id", need_id);
		CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
			@Override
			public void doWork(EmptyBean data, String code) {
				RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP,
						need_id, "", null);
			}

			@Override
			public void doError(String code, String message) {

			}
		}, true, true);

	}

	private boolean isPlaying() {
		try {
			// MediaPlayer.isPlaying throws IllegalStateException in some states, so any exception
			// counts as not playing.
			return player != null && player.isPlaying();
		} catch (Exception e) {
			return false;
		}
	}

	private void startPlaying(String voicePathString) {
		try {
			// A new player is made for every start and the previous one is released. Preparation
			// is asynchronous and playback starts once the source is ready. Failures are only logged.
			if (player != null) player.release();
			player = new MediaPlayer();
			player.setDataSource(voicePathString);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.start();
				}
			});
			player.prepareAsync();
			// The completion listener is set on each new player, since a new instance is made for
			// every start.
			player.setOnCompletionListener(onCompletionListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * stop() then reset() returns the player to its idle state but keeps the instance; it is
	 * released in startPlaying or onDestroy. Errors are ignored.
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
	 * When the clip ends naturally, the player is reset, the flag is cleared and the play icon
	 * comes back.
	 */
	MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			stopPlaying();
			needInfoBean.setAudioing(false);
			ivAudioStatus.setImageResource(R.mipmap.request_voice_play);
		}
	};

	// 助理
	private void initZhuliDialog() {
		// The dialog gets the freshly fetched balance and returns the cash and points the user
		// entered; the pay dialog opens after this one is dismissed.
		needZhuLiDialog = new NeedZhuLiDialog(mContext, R.style.dialog, userCoin);
		needZhuLiDialog.show();
		needZhuLiDialog.setDialogViewListener(new NeedZhuLiDialog.DialogViewListener() {
			@Override
			public void sureClick(String money, String coin) {
				needZhuLiDialog.dismiss();
				initZhuliPayDialog(money, coin);

			}
		});

	}

	// 助理支付
	private void initZhuliPayDialog(final String money, final String coin) {

		// payMoney and payCoin are saved for the success dialog; payment callbacks may return long
		// after this method ends.
		payMoney = money;
		payCoin = coin; // 已用积分
		LogUtils.e("money:" + money);

		// The two constructors differ only in the last flag, which is false when no cash was
		// entered.
		if (TextUtils.isEmpty(money)) {
			zhuLiPayDialog = new ZhuLiPayDialog(mContext, R.style.dialog, "助力现金", money, "助力积分", coin, "确认支付助力", true, false);
		} else zhuLiPayDialog = new ZhuLiPayDialog(mContext, R.style.dialog, "助力现金", money, "助力积分", coin, "确认支付助力", true, true);

		zhuLiPayDialog.show();

		zhuLiPayDialog.setDialogViewListener(new ZhuLiPayDialog.DialogViewListener() {
			@Override
			public void sureClick(String payType) {
				zhuLiPayDialog.dismiss();
				// 若没有现金，直接用积分助力
				if (TextUtils.isEmpty(money)) {
					zhuliPay("", coin, "");
				} else {
					if (payType.equals("1")) { // 支付宝支付
						zfbPay(money, coin);
					} else if (payType.equals("2")) { // 微信支付
						wxPay(money, coin);

					} else { // 需输入支付密码
						// Balance payments need a pay password: a stored "if_paypwd" of 1 opens
						// the password prompt, and anything else sends the user to set one.
						if ((int) SpUtils.getData(mContext, "if_paypwd", 0) == 1) {
							InputPayPwdDialog inputPayPwdDialog = new InputPayPwdDialog(mContext, R.style.dialog);
							inputPayPwdDialog.show();

							inputPayPwdDialog.setDialogViewListener(new InputPayPwdDialog.DialogViewListener() {
								@Override
								public void sureClick(String password) {
									zhuliPay(money, coin, password);
								}
							});
						} else {
							Bundle bundle = new Bundle();
							bundle.putInt("type", 1);
							startBundleActivity(PasswordPay1Activity.class, bundle);
							showToast("请先去设置支付密码");
						}
					}
				}
			}
		});
	}

	/**
	 * Asks the server for a help order with pay_type "2" and copies the returned fields into a
	 * PayReq; packageValue is the fixed value the WeChat SDK expects. This method does not handle
	 * the payment result, and any exception is swallowed.
	 */
	private void wxPay(String money, String coin) {
		try {
			mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/helpneed", Consts.POST);
			mRequest.add("pay_type", "2");
			mRequest.add("need_id", need_id);
			mRequest.add("money", money);
			mRequest.add("coin", coin);
			mRequest.add("pwd", "");
			CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<WXPayBean>(true, WXPayBean.class) {
				@Override
				public void doWork(WXPayBean data, String code) {

					try {
						PayReq req = new PayReq();
						req.appId = data.getData().getAppid();
						req.partnerId = data.getData().getPartnerid();
						req.prepayId = data.getData().getPrepayid();
						req.packageValue = "Sign=WXPay";
						req.nonceStr = data.getData().getNoncestr();
						req.timeStamp = data.getData().getTimestamp();
						req.sign = data.getData().getSign();
						// If WeChat is not installed the order has still been created on the
						// server; only a toast is shown.
						if (MyApp.mWxApi.isWXAppInstalled()) {
							MyApp.mWxApi.sendReq(req);
						} else {
							showToast("没有安装微信");
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void doError(String code, String message) {

				}
			}, true, true);
		} catch (Exception e2) {
		}
	}

	// 支付宝支付
	private void zfbPay(String money, String coin) {
		try {
			mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/helpneed", Consts.POST);
			mRequest.add("pay_type", "1");
			mRequest.add("need_id", need_id);
			mRequest.add("money", money);
			mRequest.add("coin", coin);
			mRequest.add("pwd", "");

			CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ZfbPayBean>(true, ZfbPayBean.class) {
				@Override
				public void doWork(ZfbPayBean data, String code) {
					zfbPayMoney(data.getData());
				}

				@Override
				public void doError(String code, String message) {
				}
			}, true, true);
		} catch (Exception e3) {
		}
	}

	/**
	 * payV2 blocks until the payment finishes, so it runs on a new thread and posts its result map
	 * to mHandler.
	 */
	private void zfbPayMoney(final String data) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mContext);
				Map<String, String> result = alipay.payV2(data, true);
				Log.i("msp", result.toString());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Message code that routes the Alipay result in mHandler.
	 */
	public final int SDK_PAY_FLAG = 100;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();

					// resultStatus 为9000代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						initZhuLiSuccessDialog();
					} else {
						showToast("支付失败");
					}
					break;
				}
			}
		};
	};

	/**
	 * Used when no cash is entered (points only, pay_type "0") and for cash paid by pay password
	 * (pay_type "3"). Success opens the success dialog directly.
	 */
	private void zhuliPay(String money, String coin, String pwd) {
		mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/helpneed", Consts.POST);
		mRequest.add("need_id", need_id);
		mRequest.add("money", money);
		mRequest.add("coin", coin);
		mRequest.add("pwd", pwd);
		if (TextUtils.isEmpty(money))
			mRequest.add("pay_type", "0"); // 无现金时为 0，否则为 3
		else mRequest.add("pay_type", "3");

		CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
			@Override
			public void doWork(EmptyBean data, String code) {
				initZhuLiSuccessDialog();
			}

			@Override
			public void doError(String code, String message) {
			}
		}, true, true);

	}

	// 支付成功
	private void initZhuLiSuccessDialog() {
		// Runs httpNeedInfo(1) to refresh only the help section, then shows the saved amounts and
		// updates local state.
		httpNeedInfo(1);
		ZhuLiSuccessDialog zhuLiSuccessDialog = new ZhuLiSuccessDialog(mContext, R.style.dialog, payMoney, payCoin);
		zhuLiSuccessDialog.show();
		// The if_groupuser guard means the member count goes up only once, even if the user both
		// comments and helps.
		if (needInfoBean.getIf_groupuser().equals("0")) {
			groupCount++;
			tvMembersCount.setText(String.valueOf(groupCount));
			needInfoBean.setGroupuser_num(groupCount);
			needInfoBean.setIf_groupuser("1");
		}
		helpNum++;
		ivZhuli.setImageResource(R.mipmap.btn_wyjz);
	}

	/**
	 * 无满意答案
	 */
	private void giveUp() {
		// Gives up voting on the server, then sets if_vote to "0" and hides the button, as a cast
		// vote does.
		mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/giveupvote", Consts.POST);
		mRequest.add("need_id", need_id);
		CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
			@Override
			public void doWork(EmptyBean data, String code) {
				needInfoBean.setIf_vote("0");
				llNoAnswer.setVisibility(View.GONE);
			}

			@Override
			public void doError(String code, String message) {

			}
		}, true, true);
	}

	/**
	 * The endpoint is chosen from the current state: unfavourite if if_collect is "1", favourite
	 * otherwise. The same state is read again on success to flip it.
	 */
	private void collect() {
		if (needInfoBean.getIf_collect().equals("1")) {
			mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/cancelcollect", Consts.POST);
		} else {
			mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/needcollect", Consts.POST);
		}
		mRequest.add("need_id", need_id);
		CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
			@Override
			public void doWork(EmptyBean data, String code) {

				// Example: favourited with count "7" becomes "6" and posts event 25; not
				// favourited with "7" becomes "8" and posts event 24. The count never drops below
				// 0.
				boolean isCollect = needInfoBean.getIf_collect().equals("1") ? true : false;
				int collect = Integer.parseInt(needInfoBean.getCollect());
				if (isCollect) {
					needInfoBean.setIf_collect("0");
					if (collect > 0) collect--;
					EventBusUtil.sendEvent(new Event<>(25, new NeedEventBean(need_id, collect)));
				} else {
					needInfoBean.setIf_collect("1");
					collect++;
					EventBusUtil.sendEvent(new Event<>(24, new NeedEventBean(need_id, collect)));
				}
				needInfoBean.setCollect(String.valueOf(collect));

				tvCollectCount.setText(needInfoBean.getCollect());
				if (needInfoBean.getIf_collect().equals("1")) {
					ivCollect.setImageResource(R.mipmap.content_icon_yi_collect);
				} else ivCollect.setImageResource(R.mipmap.content_icon_collect);
			}

			@Override
			public void doError(String code, String message) {

			}
		}, true, true);
	}

	/**
	 * Likes the need itself (type "1"). The like is one-way: on success the count goes up, event
	 * 26 carries the new count, and the button is disabled.
	 */
	private void zan() {
		mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answerclick", Consts.POST);
		mRequest.add("type", "1");
		mRequest.add("id", need_id);
		CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
			@Override
			public void doWork(EmptyBean data, String code) {
				needInfoBean.setIf_click("1");
				// parseInt throws if the server like count is not numeric.
				int click = Integer.parseInt(needInfoBean.getClick());
				click++;
				needInfoBean.setClick(String.valueOf(click));
				tvZan.setText(needInfoBean.getClick());
				EventBusUtil.sendEvent(new Event<>(26, new NeedEventBean(need_id, click)));
				if (needInfoBean.getIf_click().equals("1")) {
					llZan.setEnabled(false);
					ivZan.setImageResource(R.mipmap.content_icon_yi_like_inactive);
				} else {
					llZan.setEnabled(true);
					ivZan.setImageResource(R.mipmap.request_icon_zan);
				}

			}

			@Override
			public void doError(String code, String message) {

			}
		}, true, true);
	}

	// 发表评论
	private void httpAddCom() {
		// Blank input only shows a toast. On success the returned comment is added to the end of
		// the list and the list scrolls to it.
		final String content = commontEdittext.getText().toString();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容");
		} else {
			mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answer", Consts.POST);
			mRequest.add("need_id", need_id);
			mRequest.add("content", content);
			CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<CommonAddBean>(true, CommonAddBean.class) {
				@Override
				public void doWork(CommonAddBean data, String code) {
					commontEdittext.setText("");
					mPingLunList.add(data.getData());
					commonAdapter.setData(mPingLunList, needType);
					commonAdapter.notifyItemInserted(mPingLunList.size() - 1);
					rvComment.smoothScrollToPosition(commonAdapter.getItemCount() - 1);

					// Switches away from the empty view in case this is the first comment.
					layMultiLayout.showContent();
					commentCountTotal++;
					rb1.setText("留言区(" + commentCountTotal + ")");

					// After commenting, help is blocked locally: the help button shows the fixed
					// message instead of opening the dialog.
					needInfoBean.setIf_myhelp("0");
					noZhuLiRemark = "留言人不能助力";
					// 发表成功后再判断一次
					if (needInfoBean.getIf_groupuser().equals("0")) {
						groupCount++;
						tvMembersCount.setText(String.valueOf(groupCount));
						needInfoBean.setGroupuser_num(groupCount);
						needInfoBean.setIf_groupuser("1");
					}

				}

				@Override
				public void doError(String code, String message) {

				}
			}, true, true);
		}

	}

	// 发布回复
	private void httpAddReply() {
		// Replies go to the comment at answerPositon; the new reply is put first in that comment's
		// reply list.
		final String content = commontEdittext.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(mContext, "请输入内容");
		} else {
			mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/answerreply", Consts.POST);
			mRequest.add("answer_id", mPingLunList.get(answerPositon).getId());
			mRequest.add("content", content);
			CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<CommonReplyAddBean>(true, CommonReplyAddBean.class) {
				@Override
				public void doWork(CommonReplyAddBean data, String code) {
					commontEdittext.setText("");
					mPingLunList.get(answerPositon).getReply_list().add(0, data.getData());
					// The outer row is refreshed so it can show the reply it just received.
					commonAdapter.notifyItemChanged(answerPositon);
					// null until a row with replies has been bound (the first reply on this need)
					if (commonAdapter.getCommonReplyAdapter() != null)
						commonAdapter.getCommonReplyAdapter().notifyItemChanged(0);

				}

				@Override
				public void doError(String code, String message) {
				}
			}, true, true);
		}
	}

	// 删除需求
	private void delNeed() {
		// On success posts event 22 and closes the page.
		mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/delneed", Consts.POST);
		mRequest.add("need_id", need_id);
		CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
			@Override
			public void doWork(EmptyBean data, String code) {
				EventBusUtil.sendEvent(new Event<>(22));
				finish();
			}

			@Override
			public void doError(String code, String message) {

			}
		}, true, true);
	}

	private void shareDialogShow(String id, String title, String content, String url) {
		// The dialog gets this need's id, title, description and share URL.
		ShareDialog dialog = new ShareDialog(mContext, R.style.dialog, 0, id, title, content, url);
		dialog.show();
	}

	/**
	 * 事件处理：助力成功、分享计数、刷新需求详情
	 */
	@Override
	public void onEventBusCome(Event event) {
		// Share flow: a finished share posts 30 (QQ) or 32 (Weibo) with the need id, shareCount
		// sends that to the server, and the new total returns as event 33, which updates the
		// label. Code 17 runs the help success path and 43 reloads the whole header.
		switch (event.getCode()) {

			case 30:
			case 31:
			case 32:
				String need_Id = (String) event.getData();
				Log.e("NeedInfoActivity", "分享ID：" + event.getCode() + "--" + need_Id);
				shareCount(need_Id);
				break;

			case 33:
				needEventBean = (NeedEventBean) event.getData();
				// Handled even though the share started from this screen; needInfoBean must
				// already be loaded.
				needInfoBean.setShare(String.valueOf(needEventBean.num));
				tvShareCount.setText(needInfoBean.getShare());
				Log.e("NeedInfoActivity", "SHARE_COUNT: " + needEventBean.num);
				break;

			case 17:
				initZhuLiSuccessDialog();
				break;

			case 43:
				httpNeedInfo(0);
				break;
		}
	}

	/* 分享之后
	* 返回更新分享个数
	*/
	private void shareCount(final String need_Id) {
		// Reports a share with type "2"; the response data is parsed as the new total and posted
		// as event 33 for every listener, this page included.
		mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/shareneed", Consts.POST);
		mRequest.add("need_id", need_Id);
		mRequest.add("type", "2");
		CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true,
				EmptyStrBean.class, true) {
			@Override
			public void doWork(EmptyStrBean data, String code) {
				Log.e("NeedInfoActivity", "shareCount：" + data.getData());
				int share = Integer.parseInt(data.getData());
				EventBusUtil.sendEvent(new Event<>(33, new NeedEventBean(need_Id, share)));

			}

			@Override
			public void doError(String code, String message) {

			}
		}, true, false);
	}

	@Override
	protected void onStop() {
		// A playing clip is stopped; an idle player is reset. Either way the instance is kept for
		// the next start.
		super.onStop();
		if (isPlaying()) {
			stopPlaying();
		} else if (player != null) {
			player.reset();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player and clears the field so isPlaying cannot reach a released instance.
		super.onDestroy();
		if (isPlaying()) {
			stopPlaying();
		}
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the keyboard or the dim overlay first, then still calls super, so one back press
		// also leaves the page.
		if (softKeyboardIsopen) {
			hideSoftKeyBoard();
		} else {
			setPinglunBgHide();
		}
		super.onBackPressed();
	}

	private static final String TAG = "NeedInfoActivity";
	/**
	 * Receives QQ share results through onActivityResult; only completion posts event 30, with the
	 * id saved in Consts.share_need_id.
	 */
	public IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Log.e("qqShareCallback", "onCancel");
		}

		@Override
		public void onComplete(Object response) {
			Log.e("qqShareCallback", "onComplete");
			EventBusUtil.sendEvent(new Event<String>(30, Consts.share_need_id));
		}

		@Override
		public void onError(UiError e) {
			Log.e("qqShareCallback", "onError");
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the QQ handler, and request code 10100 with the listed result codes
		// also goes through handleResultData. The same intent is then given to the Weibo handler
		// before super.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
		if (requestCode == 10100) {
			if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
				Tencent.handleResultData(data, qqShareListener);
			}
		}
		MyApp.getWbShareHandler(mContext).doResultIntent(data, wbShareCallback);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Weibo share results; only success posts event 32 with the saved need id, and cancel and
	 * failure are just logged.
	 */
	public WbShareCallback wbShareCallback = new WbShareCallback() {
		@Override
		public void onWbShareSuccess() {
			Log.e("wbShareCallback", "onWbShareSuccess: ");
			EventBusUtil.sendEvent(new Event<String>(32, Consts.share_need_id));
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

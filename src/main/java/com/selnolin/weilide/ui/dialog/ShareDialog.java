/*
 * A bottom sheet that lists share targets in a four-column grid and performs the one the user
 * taps. The constructor writes the share id, title, URL and content into static fields on Consts,
 * filling in defaults for empty arguments. The click handler here reads those statics, and
 * ShareChatroomDialog and ShareFriendsDialog also show Consts.shareTitle, so the most recently
 * built ShareDialog sets what they display. onCreate sizes and animates the window and then calls
 * initRclAdapter. That method builds the target list and dispatches each tap on the item's
 * ShareBean type before dismissing the sheet.
 */
package com.selnolin.weilide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.bean.ShareBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.ui.activity.message.ChatGroupListActivity;
import com.selnolin.weilide.ui.activity.message.TongXunLuActivity;
import com.selnolin.weilide.ui.adapter.ShareAdapter;
import com.selnolin.weilide.utils.CommonUtil;
import com.selnolin.weilide.utils.ScreenUtils;
import com.selnolin.weilide.utils.ShareUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description: 分享Dialog
 */

public class ShareDialog extends Dialog {
    private Activity mContext;
    private RecyclerView rclView;
    private ShareAdapter commonAdapter;
    private List<ShareBean> mList = new ArrayList<>();
    /**
     * 0 adds the group-chat and friend targets; any other value leaves them out.
     */
    private int type = 0;
    /**
     * Reused for whichever activity the latest tap launches.
     */
    private Intent intent;


    /**
     * Runs before onCreate, so the Consts statics change as soon as the dialog is constructed,
     * even if it is never shown.
     */
    public ShareDialog(Activity context, int theme, int type, String id, String title, String content, String shareUrl) {
        super(context, theme);
        this.mContext = context;
        this.type = type;

        //.....................初始化分享所需参数.........................
        if (!TextUtils.isEmpty(id)) {
            // A null or empty id is stored as an empty string, never null.
            Consts.share_need_id = id;
        } else {
            Consts.share_need_id = "";
        }

        if (!TextUtils.isEmpty(title)) {
            Consts.shareTitle = title;
        } else {
            Consts.shareTitle = "白虾";
        }

        if (!TextUtils.isEmpty(shareUrl)) {
            Consts.shareUrl = shareUrl;
        } else {
            // With no URL argument, this falls back to the "share_url" value saved through
            // SpUtils, or to a fixed default if nothing is saved.
            Consts.shareUrl = SpUtils.getString(mContext, "share_url", "http://www.baidu.com");
        }

        if (!TextUtils.isEmpty(content)) {
            Consts.shareContent = content;
        } else {
            Consts.shareContent = "白虾不白瞎，就爱瞎折腾";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        // 位于底部
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Removing the decor padding lets the grid reach the screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        //点击Dialog空白处可以关闭
        setCanceledOnTouchOutside(true);
        //可以返回键关闭
        setCancelable(true);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Full display width with a fixed 300 dp height in pixels. For example, at density 3.0
        // that is 900 px.
        lp.width = m.getDefaultDisplay().getWidth();
        lp.height = ScreenUtils.dip2px(mContext, 300);
        dialogWindow.setAttributes(lp);
        // The entry and exit animations come from the bottom pop style.
        dialogWindow.setWindowAnimations(R.style.pop_animation_bottom);

        rclView = (RecyclerView) findViewById(R.id.rcl_view);

        initRclAdapter();
    }

    private void initRclAdapter() {
        // Cleared first so that a repeated call does not add the targets twice.
        mList.clear();
        // The first ShareBean argument is the action type that the click switch uses, not the grid
        // position. When type != 0, type 7 sits at position 5.
        mList.add(new ShareBean(0, R.mipmap.share_icon_wechat, "微信好友"));
        mList.add(new ShareBean(1, R.mipmap.share_icon_peng_you_quan, "朋友圈"));
        mList.add(new ShareBean(2, R.mipmap.share_icon_qq, "QQ好友"));
        mList.add(new ShareBean(3, R.mipmap.share_icon_qzone, "QQ空间"));
        mList.add(new ShareBean(4, R.mipmap.share_icon_weibo, "新浪微博"));

        if (type == 0) {
            mList.add(new ShareBean(5, R.mipmap.share_icon_room, "多人聊天"));
            mList.add(new ShareBean(6, R.mipmap.share_icon_friend, "好友"));
        }

        mList.add(new ShareBean(7, R.mipmap.share_icon_link, "复制链接"));

        // Four columns. With type 0, the eight targets fill two rows; otherwise the six targets
        // leave the second row with two items.
        rclView.setLayoutManager(new GridLayoutManager(mContext, 4));
        commonAdapter = new ShareAdapter(mContext, R.layout.item_share, mList);
        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);
        rclView.setItemAnimator(null);
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Switches on the bean's type rather than the position, because positions shift
                // when types 5 and 6 are left out.
                switch (mList.get(position).getType()) {
                    case 0: // 微信好友
                        // Both WeChat targets check that the app is installed and show a toast
                        // instead of sharing if it is not. The last wxShareUrl argument, 0 here
                        // and 1 in case 1, is the only difference between them.
                        if (MyApp.mWxApi.isWXAppInstalled()) {
                            ShareUtils.wxShareUrl(MyApp.getInstance(), Consts.shareUrl, Consts.shareTitle, Consts.shareContent, 0);
                        } else {
                            ToastUtil.showToast(mContext, "没有安装微信");
                        }
                        break;
                    case 1: // 朋友圈
                        if (MyApp.mWxApi.isWXAppInstalled()) {
                            ShareUtils.wxShareUrl(MyApp.getInstance(), Consts.shareUrl, Consts.shareTitle, Consts.shareContent, 1);
                        } else {
                            ToastUtil.showToast(mContext, "没有安装微信");
                        }
                        break;
                    case 2: // QQ
                        // The two QQ targets also send Consts.shareLogo along with the title, URL
                        // and content.
                        ShareUtils.qqShareUrl(MyApp.getTencent(), mContext, Consts.shareTitle, Consts.shareUrl,
                                Consts.shareContent, Consts.shareLogo);
                        break;
                    case 3: // QQ空间
                        ShareUtils.qqzonedata(MyApp.getTencent(), mContext, Consts.shareTitle, Consts.shareUrl,
                                Consts.shareContent, Consts.shareLogo);
                        break;
                    case 4: // 新浪微博
                        ShareUtils.weiboShareUrl(MyApp.getWbShareHandler(mContext), mContext, Consts.shareTitle,
                                Consts.shareUrl, Consts.shareContent);
                        break;
                    case 5: // 多人聊天
                        intent = new Intent(mContext, ChatGroupListActivity.class);
                        // Started from the host Activity held in mContext.
                        mContext.startActivity(intent);
                        break;
                    case 6: // 好友
                        Bundle bundle = new Bundle();
                        // Passes ID "0" and Type 6, which matches this target's ShareBean type.
                        bundle.putString("ID", "0");
                        bundle.putInt("Type", 6);
                        intent = new Intent(mContext, TongXunLuActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                    case 7: // 复制链接
                        CommonUtil.copyClipboard(mContext, Consts.shareUrl);
                        break;
                }
                // Every tap dismisses the sheet after its action, including the toast path when
                // WeChat is missing and any unmatched type.
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }
}

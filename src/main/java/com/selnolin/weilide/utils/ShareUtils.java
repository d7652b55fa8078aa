/*
 * Shares a web link to WeChat, QQ friends, QQ Zone and Weibo by filling in each SDK's request
 * object and handing it over. The WeChat path first stores share_type so the shared reply handler
 * treats the answer as a share, not a login. Both QQ calls pass a listener that ignores results.
 */
package com.selnolin.weilide.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享网页到微信、QQ、QQ 空间、微博。
 * 结果：微信经 WXEntryActivity，QQ 经各页面 onActivityResult（Tencent.onActivityResultData），微博经 doResultIntent。
 */
public class ShareUtils {

    /**
     * 微信分享网页
     *
     * @param scene 0 好友，1 朋友圈
     */
    public static void wxShareUrl(Context context, String url, String title, String content, int scene) {
        // WXEntryActivity 据此区分：1 授权登录，2 分享
        SpUtils.putData(context, "share_type", "2");

        // The webpage object carries only the link, and title and description sit on the message
        // around it.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // The app logo becomes the card thumbnail, scaled to 120×120 px. If the logo does not
        // decode, the message is sent without a thumbnail.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
        if (logo != null) {
            Bitmap thumb = Bitmap.createScaledBitmap(logo, 120, 120, true);
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp gives each request its own transaction id, which comes back with the
        // reply.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than 1 goes to a chat session, so both 0 and 5 share to a friend.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // MyApp.mWxApi must already be set when this runs.
        MyApp.mWxApi.sendReq(req);
    }

    /**
     * QQ 好友分享网页
     */
    public static void qqShareUrl(Tencent tencent, Activity activity, String title, String url, String content, String logo) {
        Bundle params = new Bundle();
        // The default type is a link card: title, summary and target URL, with an optional network
        // image.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        // An empty logo means the image key is left out entirely, not sent as an empty value.
        if (!TextUtils.isEmpty(logo)) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, logo);
        }
        tencent.shareToQQ(activity, params, EMPTY_LISTENER);
    }

    /**
     * QQ 空间分享网页
     */
    public static void qqzonedata(Tencent tencent, Activity activity, String title, String url, String content, String logo) {
        Bundle params = new Bundle();
        // The QQ Zone image-text share takes its images as a list. An empty list is sent when logo
        // is empty.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
        ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(logo)) {
            images.add(logo);
        }
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        tencent.shareToQzone(activity, params, EMPTY_LISTENER);
    }

    /**
     * 微博分享（文字 + 链接）
     */
    public static void weiboShareUrl(WbShareHandler handler, Activity activity, String title, String url, String content) {
        TextObject textObject = new TextObject();
        // Weibo receives plain text only: title, content and url on three lines. A null part
        // appears as "null".
        textObject.text = title + "\n" + content + "\n" + url;
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = textObject;
        // The result comes back later through the handler's doResultIntent on the calling page.
        handler.shareMessage(message, false);
    }

    /** 结果由页面的 onActivityResult 交给各自的监听处理 */
    private static final IUiListener EMPTY_LISTENER = new IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    };
}

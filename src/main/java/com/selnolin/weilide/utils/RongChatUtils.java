/*
 * Opens RongCloud conversation screens through an implicit deep-link Intent, and sends two custom
 * message kinds through RongIM: a demand card and a sticker gift. Each kind passes its own fixed
 * label as the push text.
 */
package com.selnolin.weilide.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selnolin.weilide.rongextension.messageandprovider.BJStickerMessage;
import com.selnolin.weilide.rongextension.messageandprovider.RichContactMessage;
import com.selnolin.weilide.rongextension.sticker.BJSticker;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 融云会话工具
 */
public class RongChatUtils {

    /**
     * 打开会话页：rong://包名/conversation/类型?targetId=..&title=..（ConversationActivity 处理）
     */
    public static void chatRongIM(Context context, Conversation.ConversationType type, String targetId, String title, Bundle extras) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage keeps the implicit Intent inside this app, so only its own matching activity
        // can receive it.
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an Activity needs NEW_TASK,
            // otherwise startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 发送需求名片消息
     */
    public static void sendMessageRich(String targetId, Conversation.ConversationType type, RichContactMessage content,
                                       IRongCallback.ISendMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        // The second argument is the push text for offline delivery, and no extra push data is
        // sent.
        RongIM.getInstance().sendMessage(message, "[需求]", null, callback);
    }

    /**
     * 发送礼物（贴图）消息
     */
    public static void sendMessageGif(String targetId, Conversation.ConversationType type, String sendUid, String sendName,
                                      String toUid, String toName, BJSticker.DataBean gift,
                                      IRongCallback.ISendMessageCallback callback) {
        // Sender and recipient ids and names travel inside the message content itself. Of the
        // gift, only its link is used.
        BJStickerMessage content = BJStickerMessage.obtain(gift.getLink(), 0, 0, "礼物", sendUid, sendName, toUid, toName);
        Message message = Message.obtain(targetId, type, content);
        RongIM.getInstance().sendMessage(message, "[礼物]", null, callback);
    }
}

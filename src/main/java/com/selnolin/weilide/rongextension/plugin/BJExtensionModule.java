/*
 * Registers the app's custom message types and their display templates with RongIM when the kit
 * initializes, and supplies the plugin buttons for a conversation's extension bar.
 * onAttachedToExtension stores the conversation's target id, and getPluginModules compares that id
 * with the stored "userId" preference for private chats, so the result depends on the attach call
 * having run for the current conversation. Group chats get the group red-packet plugin, private
 * chats get the single red-packet plugin only when both checks there pass, and other conversation
 * types get an empty list.
 */
package com.selnolin.weilide.rongextension.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jrmf360.rylib.common.util.q;
import com.jrmf360.rylib.rp.extend.CurrentUser;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.rongextension.messageandprovider.BJRedPacketMessageProvider;
import com.selnolin.weilide.rongextension.messageandprovider.BJRedPacketOpenMessageProvider;
import com.selnolin.weilide.rongextension.messageandprovider.BJRedPacketOpenedMessage;
import com.selnolin.weilide.rongextension.messageandprovider.BJStickerMessage;
import com.selnolin.weilide.rongextension.messageandprovider.BJStickerMessageItemProvider;
import com.selnolin.weilide.rongextension.messageandprovider.BjRedPacketMessage;
import com.selnolin.weilide.rongextension.messageandprovider.RichContactMessage;
import com.selnolin.weilide.rongextension.messageandprovider.RichMessageItemProvider;
import com.selnolin.weilide.rongextension.richcontant.IContactCardClickListener;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.utils.SpUtils;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:自己实现扩展布局
 */

public class BJExtensionModule implements IExtensionModule {

    /**
     * Target id of the conversation whose extension bar this module was last attached to; it stays
     * null until the first attach and is read by getPluginModules for private chats.
     */
    private String targetId;

    /**
     * 初始化扩展工具栏模块
     *
     * @param appKey AppKey
     */
    @Override
    public void onInit(String appKey) {
        // 自定义消息
        RongIM.registerMessageType(BjRedPacketMessage.class);
        RongIM.registerMessageType(BJRedPacketOpenedMessage.class);
        RongIM.registerMessageType(BJStickerMessage.class);
        RongIM.registerMessageType(RichContactMessage.class);

        // 自定义消息的 Provider
        RongIM.registerMessageTemplate(new BJRedPacketMessageProvider());
        RongIM.registerMessageTemplate(new BJRedPacketOpenMessageProvider());

        // 贴图表情
        RongIM.registerMessageTemplate(new BJStickerMessageItemProvider());
        // The contact-card template gets a click handler that opens NeedInfoActivity and passes
        // the card's id as the "ID" extra.
        RongIM.registerMessageTemplate(new RichMessageItemProvider(new IContactCardClickListener() {
            @Override
            public void onContactCardClick(View view, RichContactMessage content) {

                // The last entry of MyApp.activityLinkedList is used as the launching activity, so
                // the list must hold at least one activity when a card is clicked.
                Activity mActivity = MyApp.activityLinkedList.get(MyApp.activityLinkedList.size() - 1);

                mActivity.startActivity(new Intent(mActivity, NeedInfoActivity.class).putExtra("ID", content.getId()));

            }
        }));
    }


    /**
     * 当 IMKit连接时，此方法被调用
     *
     * @param token Token
     */
    @Override
    public void onConnect(String token) {
    }

    /**
     * 当 IMkit断开连接时，此方法被调用
     */
    @Override
    public void onDisconnect() {
    }

    /**
     * 当 IMkit收到新的消息时，此方法被调用
     *
     * @param message 收到的新消息
     */
    @Override
    public void onReceivedMessage(Message message) {
    }

    /**
     * 附加到扩展栏时，记录会话目标 id
     *
     * @param extension 扩展栏
     */
    @Override
    public void onAttachedToExtension(RongExtension extension) {
        // Overwritten on every attach, so it always refers to the most recently attached
        // conversation.
        targetId = extension.getTargetId();
    }

    /**
     * 从扩展栏移除时，此方法被调用
     */
    @Override
    public void onDetachedFromExtension() {
    }

    /**
     * 返回值会被加到扩展布局中
     *
     * @param conversationType 会话类型
     * @return List<IPluginModule>
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A null type returns null rather than an empty list.
        if (conversationType == null) {
            return null;
        }
        List<IPluginModule> pluginModule = new ArrayList<>();
        // Group conversations always get the group red-packet button, with no login or self check.
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            BJRedGroupEnvelopePlugin outerTransferPIDPlugin = new BJRedGroupEnvelopePlugin();
            pluginModule.add(outerTransferPIDPlugin);

        } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {

            //登陆了才显示
            if (q.c(CurrentUser.getUserId())) {
                //如果不是自己才显示
                if (!SpUtils.getString(MyApp.getInstance(), "userId", "").equals(targetId)) {
                    // This line is reached only when q.c(CurrentUser.getUserId()) is true and the
                    // stored "userId" differs from targetId. For example, stored "u1" with target
                    // "u2" adds the button, while target "u1" adds nothing.
                    BJRedSingleEnvelopePlugin sendRedEnvelopePlugin = new BJRedSingleEnvelopePlugin();
                    pluginModule.add(sendRedEnvelopePlugin);
                }
            }

        }
        // Types other than GROUP and PRIVATE, and private chats that fail either check, return an
        // empty list.
        return pluginModule;
    }

    /**
     * 返回值会被加到自定义的扩展表情中
     *
     * @return List<IEmoticonTab>
     */
    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        // No custom emoticon tabs are contributed.
        return null;
    }


}

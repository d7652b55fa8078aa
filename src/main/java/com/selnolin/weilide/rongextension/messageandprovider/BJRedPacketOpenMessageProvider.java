/*
 * Shows a centred grey notice when a red packet is claimed. describe builds the sentence by
 * comparing the current user's id with the message's opener and sender ids. bindView and
 * getContentSummary both use describe, so the bubble and the list summary read the same.
 */
package com.selnolin.weilide.rongextension.messageandprovider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * "领取了红包" 的灰色提示，居中、不显示头像。文字按当前用户是领取者还是发送者而不同，
 * 例如发送者看到 "张三领取了你的红包"，领取者看到 "你领取了李四的红包"。
 */
@ProviderTag(messageContent = BJRedPacketOpenedMessage.class, showPortrait = false,
        centerInHorizontal = true, showProgress = false)
public class BJRedPacketOpenMessageProvider extends IContainerItemProvider.MessageProvider<BJRedPacketOpenedMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView textView = new TextView(context);
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        int padding = RongUtils.dip2px(6);
        // Horizontal padding is twice the 6 dp unit and vertical padding half of it, roughly 12 dp
        // by 3 dp.
        textView.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFCCCCCC);
        background.setCornerRadius(RongUtils.dip2px(4));
        textView.setBackground(background);
        return textView;
    }

    @Override
    public void bindView(View v, int position, BJRedPacketOpenedMessage content, UIMessage message) {
        ((TextView) v).setText(describe(content));
    }

    /** 当前用户看到的提示文字。 */
    static String describe(BJRedPacketOpenedMessage content) {
        // Reads the logged-in id on every call, so the text follows whoever is signed in when it
        // is drawn.
        String me = RongIM.getInstance().getCurrentUserId();
        // A null current user id matches nobody, so the text falls to the third-person form.
        boolean iOpened = me != null && me.equals(content.getOpenUserId());
        boolean iSent = me != null && me.equals(content.getSendUserId());
        String text;
        // Opener and sender are the same user when someone claims their own packet.
        if (iOpened && iSent) {
            text = "你领取了自己的红包";
        } else if (iOpened) {
            text = "你领取了" + content.getSendUserName() + "的红包";
        } else if (iSent) {
            text = content.getOpenUserName() + "领取了你的红包";
        } else {
            text = content.getOpenUserName() + "领取了" + content.getSendUserName() + "的红包";
        }
        // The sold-out suffix is added only for the sender, and isGetDone must be exactly the
        // string 1.
        if (iSent && "1".equals(content.getIsGetDone())) {
            text += "，你的红包已被领完";
        }
        return text;
    }

    @Override
    public Spannable getContentSummary(BJRedPacketOpenedMessage data) {
        return new SpannableString(describe(data));
    }

    @Override
    public void onItemClick(View view, int position, BJRedPacketOpenedMessage content, UIMessage message) {
    }
}

/*
 * Renders the red-packet message bubble in a conversation. newView builds the view tree in code
 * once and stores its ViewHolder as the view's tag, and bindView reuses that holder to fill the
 * remark, status and type text. Status and colour come from the UIMessage extra rather than from
 * the message content, so the same message can redraw differently when its extra changes.
 * getContentSummary supplies the conversation-list text.
 */
package com.selnolin.weilide.rongextension.messageandprovider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 红包消息的气泡：上面是留言和领取状态，下面是红包类型。
 * 点击由 ConversationActivity 设置的 ConversationClickListener.onMessageClick 处理（查询红包状态、
 * 弹出拆红包对话框或进入详情），它会消费点击，所以 onItemClick 不做事。
 * 领取状态来自消息的 extra："R1" 已领取，"R2" 已被领完，"R3" 已打开（领取成功后或已过期）；
 * 有状态的红包颜色变浅。
 */
@ProviderTag(messageContent = BjRedPacketMessage.class, showProgress = false)
public class BJRedPacketMessageProvider extends IContainerItemProvider.MessageProvider<BjRedPacketMessage> {

    /**
     * Bright orange marks an untouched packet; the pale tint is used once extra carries any value.
     */
    private static final int COLOR_NEW = 0xFFFA9D3B;
    private static final int COLOR_OPENED = 0xFFFDD5A8;

    private static class ViewHolder {
        LinearLayout llTop;
        TextView tvRemark;
        TextView tvStatus;
        TextView tvType;
        GradientDrawable topBackground;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        ViewHolder holder = new ViewHolder();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Fixed 220 dp width; the height wraps the content.
        root.setLayoutParams(new ViewGroup.LayoutParams(RongUtils.dip2px(220), ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = RongUtils.dip2px(10);

        holder.llTop = new LinearLayout(context);
        holder.llTop.setOrientation(LinearLayout.VERTICAL);
        holder.llTop.setPadding(padding, padding, padding, padding);
        // The GradientDrawable is kept in the holder so bindView can recolour it without creating
        // a new background.
        holder.topBackground = new GradientDrawable();
        holder.topBackground.setColor(COLOR_NEW);
        holder.llTop.setBackground(holder.topBackground);

        holder.tvRemark = new TextView(context);
        holder.tvRemark.setTextColor(Color.WHITE);
        holder.tvRemark.setTextSize(15);
        // The remark is cut to one line with a trailing ellipsis.
        holder.tvRemark.setSingleLine(true);
        holder.tvRemark.setEllipsize(TextUtils.TruncateAt.END);
        holder.llTop.addView(holder.tvRemark);

        holder.tvStatus = new TextView(context);
        holder.tvStatus.setTextColor(Color.WHITE);
        holder.tvStatus.setTextSize(12);
        holder.llTop.addView(holder.tvStatus);
        root.addView(holder.llTop, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        holder.tvType = new TextView(context);
        holder.tvType.setTextColor(Color.GRAY);
        holder.tvType.setTextSize(11);
        holder.tvType.setBackgroundColor(Color.WHITE);
        holder.tvType.setPadding(padding, padding / 3, padding, padding / 3);
        root.addView(holder.tvType, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // bindView reads this tag back, so it must only receive views made by newView.
        root.setTag(holder);
        return root;
    }

    @Override
    public void bindView(View v, int position, BjRedPacketMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // An empty or null remark shows the default greeting instead.
        holder.tvRemark.setText(TextUtils.isEmpty(content.getBribery_Message())
                ? "恭喜发财，大吉大利" : content.getBribery_Message());

        String extra = message.getExtra();
        String status;
        if ("R1".equals(extra)) {
            status = "已领取";
        } else if ("R2".equals(extra)) {
            status = "已被领完";
        } else if ("R3".equals(extra)) {
            status = "已打开";
        } else {
            // Any other extra, including null or an unknown code, shows the unclaimed label.
            status = "领取红包";
        }
        holder.tvStatus.setText(status);
        // Colour depends only on whether extra is empty, not on which code it holds: an unknown
        // extra such as R9 shows the unclaimed label on the pale background.
        holder.topBackground.setColor(TextUtils.isEmpty(extra) ? COLOR_NEW : COLOR_OPENED);
        // An empty type falls back to the generic red-packet label.
        holder.tvType.setText(TextUtils.isEmpty(content.getBribery_Name()) ? "红包" : content.getBribery_Name());
    }

    @Override
    public Spannable getContentSummary(BjRedPacketMessage data) {
        // Without a summary, the list shows a fixed red-packet placeholder.
        return new SpannableString(TextUtils.isEmpty(data.getSummary()) ? "[红包]" : data.getSummary());
    }

    @Override
    public void onItemClick(View view, int position, BjRedPacketMessage content, UIMessage message) {
        // 由 ConversationActivity 的 onMessageClick 处理
    }
}

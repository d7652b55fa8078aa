/*
 * Renders sticker (gift) messages in a Rong IM chat list. newView inflates the item layout and
 * attaches a ViewHolder as the view's tag, which bindView reads back on every bind. bindView sizes
 * the image from the message's width and height, aligns it by message direction and loads the link
 * through a Fresco controller that autoplays animations. When a sender name is present, it also
 * shows a gift caption. getContentSummary brackets the digest for conversation previews, and
 * clicks do nothing.
 */
package com.selnolin.weilide.rongextension.messageandprovider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selnolin.weilide.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.Locale;

@ProviderTag(messageContent = BJStickerMessage.class,
        showReadState = true)
public class BJStickerMessageItemProvider extends IContainerItemProvider.MessageProvider<BJStickerMessage> {
    private static final String TAG = "BJStickerMessageItemPro";
    private static final String FORMAT = "[%s]";
    private ViewHolder holder;

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_sticker_messsage_item, group, false);
        // The ViewHolder constructor stores itself as the view's tag; bindView depends on getTag
        // returning it, so this must run before the view is returned.
        new ViewHolder(view);
        return view;
    }

    @Override
    public void bindView(View v, int position, BJStickerMessage bjStickerMessage, UIMessage message) {
        holder = (ViewHolder) v.getTag();
        ViewGroup.LayoutParams vl = holder.webpView.getLayoutParams();
        // With both dimensions known, the width is fixed at 100dp and the height keeps the aspect
        // ratio, e.g. width 200 and height 300 give 1.5 × 100dp. The float cast stops integer
        // division from truncating the ratio to 0 or 1.
        if (bjStickerMessage.getWidth() > 0 && bjStickerMessage.getHeight() > 0) {
            vl.width = RongUtils.dip2px(100);
            vl.height = (int) ((float) bjStickerMessage.getHeight() / bjStickerMessage.getWidth() * RongUtils.dip2px(100));
        } else {
            // With a missing or zero dimension, the image falls back to a fixed 120dp square.
            vl.width = RongUtils.dip2px(120);
            vl.height = RongUtils.dip2px(120);
        }
        holder.webpView.setLayoutParams(vl);
        Log.e(TAG, vl.width + "--- " + vl.height);
        ViewGroup.LayoutParams itemLl = v.getLayoutParams();
        // The item height is the image height plus 26dp, leaving room for the caption below the
        // image.
        itemLl.height = vl.height + RongUtils.dip2px(26);
        v.setLayoutParams(itemLl);
        // Received stickers sit on the left and sent ones on the right.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.llGifView.setGravity (Gravity.LEFT);
        } else {
            holder.llGifView.setGravity (Gravity.RIGHT);
        }
        // Passing the old controller lets Fresco reuse it when a recycled row is rebound.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(bjStickerMessage.getLink())
                .setAutoPlayAnimations(true)
                .setOldController(holder.webpView.getController())
                .build();
        holder.webpView.setController(controller);
        // The caption appears only when a sender name exists. Either uid matching the current user
        // is shown as "我" (me), giving text like "A 送给 我 一个礼物" (A gave me a gift).
        if (!TextUtils.isEmpty (bjStickerMessage.getSendName())) {
            String sendUid = bjStickerMessage.getSendUid ();
            String sendName = bjStickerMessage.getSendName ();
            if (sendUid.equals(RongIM.getInstance().getCurrentUserId())) {
                sendName = "我";
            }
            String toUid = bjStickerMessage.getToUid ();
            String toName = bjStickerMessage.getToName ();
            if (toUid.equals (RongIM.getInstance().getCurrentUserId())) {
                toName = "我";
            }
            holder.tvMark.setText (sendName + "送给" + toName + "一个礼物");
            holder.tvMark.setVisibility (View.VISIBLE);
        } else {
            // GONE hides the caption and frees its space, so a recycled row that showed one
            // earlier does not keep it.
            holder.tvMark.setVisibility (View.GONE);
        }
    }

    @Override
    public Spannable getContentSummary(BJStickerMessage bjStickerMessage) {
        // A digest of "smile" becomes "[smile]".
        String content = String.format(Locale.getDefault(), FORMAT, bjStickerMessage.getDigest());
        return new SpannableString(content);
    }

    @Override
    public void onItemClick(View view, int i, BJStickerMessage bjStickerMessage, UIMessage uiMessage) {

    }

    /**
     * Caches the three child views so bindView avoids repeated findViewById lookups.
     */
    private static class ViewHolder {
        private SimpleDraweeView webpView;
        private TextView tvMark;
        private LinearLayout llGifView;

        public ViewHolder(View view) {
            webpView = (SimpleDraweeView) view.findViewById(R.id.webp_view);
            tvMark = (TextView) view.findViewById (R.id.tv_mark);
            llGifView = (LinearLayout) view.findViewById (R.id.ll_gif_view);
            view.setTag(this);
        }
    }
}

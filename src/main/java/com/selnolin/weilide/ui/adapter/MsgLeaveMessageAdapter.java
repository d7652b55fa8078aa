/*
 * Fills each list row from one MessageZhiliListBean item as a left message: sender avatar, nick
 * name, time, message content, and a details line of a grey need title plus an optional media
 * icon. CommonAdapter calls convert for each bound row. setData swaps the list it renders from,
 * and taps on the details line go to the OnViewClickListener with the row's position.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MessageZhiliListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.view.MyImageSpan;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgLeaveMessageAdapter extends CommonAdapter<MessageZhiliListBean.DataBeanX.DataBean> {
    private Context mContext;
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public MsgLeaveMessageAdapter(Context context, int layoutId, List<MessageZhiliListBean.DataBeanX.DataBean> list) {
        super(context, layoutId, list);
        this.mContext = context;
        mList.clear();
        mList.addAll(list);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public void setData(List<MessageZhiliListBean.DataBeanX.DataBean> list) {
        this.mList = list;
        // mDatas is the base adapter's backing list. Assigning the caller's list by reference
        // means later edits to that list change what is shown, and the caller still has to notify
        // the adapter for the rows to redraw.
        this.mDatas = list;
    }

    @Override
    protected void convert(ViewHolder holder, MessageZhiliListBean.DataBeanX.DataBean s, final int position) {
        holder.setText(R.id.tv_name, s.getExtra_content().getNick_name());
        holder.setText(R.id.tv_time, s.getCreate_time());
        holder.setText(R.id.tv_content, s.getExtra_content().getContent());

        SpannableString spannableDescript = null;
        // The two trailing spaces separate the title from the icon, and the colour span covers the
        // padded title; a null or empty need title is skipped.
        if (!TextUtils.isEmpty(s.getExtra_content().getNeed_title())) {
            spannableDescript = new SpannableString(s.getExtra_content().getNeed_title() + "  ");
            spannableDescript.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableDescript.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        SpannableString spannable = null;
        // showtype must not be null, since a String switch throws NullPointerException; unknown
        // values add no icon.
        switch (s.getExtra_content().getShowtype()) {
            case "1":
                Drawable drawable0 = mContext.getResources().getDrawable(R.mipmap.need_voice);
                // Resource drawables start with empty bounds; the intrinsic size gives the image
                // span a size to lay out and draw.
                drawable0.setBounds(0, 0, drawable0.getIntrinsicWidth(), drawable0.getIntrinsicHeight());
                spannable = new SpannableString("[语音]");
                // The image span replaces the whole bracketed placeholder on screen.
                spannable.setSpan(new MyImageSpan(drawable0), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case "2":
                Drawable drawable1 = mContext.getResources().getDrawable(R.mipmap.need_video);
                drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
                spannable = new SpannableString("[视频]");
                spannable.setSpan(new MyImageSpan(drawable1), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "3":
                Drawable drawable2 = mContext.getResources().getDrawable(R.mipmap.need_picture);
                drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                spannable = new SpannableString("[图片]");
                spannable.setSpan(new MyImageSpan(drawable2), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (spannableDescript != null) {
            builder.append(spannableDescript);
        }
        if (spannable != null) {
            builder.append(spannable);
        }
        TextView textView = holder.getView(R.id.tv_details);
        // This is always set, even when empty, so recycled rows drop the previous item's details.
        textView.setText(builder);

        // The avatar is requested on every bind, so each recycled row asks for its own item's
        // photo.
        GlideUtils.loadImageViewUser(mContext, s.getExtra_content().getPhoto(), (ImageView) holder.getView(R.id.iv_icon));

        // position is the one passed to this bind; a null listener makes the tap a no-op.
        holder.setOnClickListener(R.id.tv_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.detailsClick(position);
                }
            }
        });
    }

    public interface OnViewClickListener {
        void detailsClick(int pos);
    }

}

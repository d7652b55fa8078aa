/*
 * Fills each list row from one MessageZhiliListBean item: title, creation time, a deadline in
 * hours, and a details line made of a grey need title followed by an optional media icon. The base
 * CommonAdapter owns the rows and calls convert with a view holder and a position for each bound
 * row. A tap on the details line is passed to the OnViewClickListener set through
 * setOnViewClickListener, along with that row's position.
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
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MessageZhiliListBean;
import com.selnolin.weilide.view.MyImageSpan;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgInvtationVoteAdapter extends CommonAdapter<MessageZhiliListBean.DataBeanX.DataBean> {
    private Context mContext;
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public MsgInvtationVoteAdapter(Context context, int layoutId, List<MessageZhiliListBean.DataBeanX.DataBean> list) {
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
    }

    @Override
    protected void convert(ViewHolder holder, MessageZhiliListBean.DataBeanX.DataBean s, final int position) {
        holder.setText(R.id.tv_name, s.getTitle());
        holder.setText(R.id.tv_time, s.getCreate_time());
        // Long.parseLong throws NumberFormatException if the deadline is null, empty or not a
        // whole number, so binding needs an integer hour count; e.g. "24" shows as 24小时.
        long deadLine = Long.parseLong(s.getExtra_content().getDeadline());
        holder.setText(R.id.tv_deadline, deadLine + "小时");

        SpannableString spannableDescript = null;
        // The title is padded with two spaces to keep the appended icon off the text, and greyed
        // over its whole length; a null or empty need title leaves this part out.
        if (!TextUtils.isEmpty(s.getExtra_content().getNeed_title())) {
            spannableDescript = new SpannableString(s.getExtra_content().getNeed_title() + "  ");
            spannableDescript.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableDescript.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        SpannableString spannable = null;
        // A String switch throws NullPointerException on a null showtype; any value other than 1,
        // 2 or 3 leaves spannable null, so the line holds the title alone or nothing.
        switch (s.getExtra_content().getShowtype()) {
            case "1":
                Drawable drawable0 = mContext.getResources().getDrawable(R.mipmap.need_voice);
                // A Drawable fresh from resources has empty bounds; giving it its intrinsic size
                // lets the span measure and draw it.
                drawable0.setBounds(0, 0, drawable0.getIntrinsicWidth(), drawable0.getIntrinsicHeight());
                spannable = new SpannableString("[语音]");
                // The span covers the whole bracketed placeholder, so the icon takes the place of
                // those characters.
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
        // This is set on every bind, even to an empty builder, so a recycled row never keeps the
        // previous item's details.
        textView.setText(builder);

        // The listener field is read at tap time, so a listener set after binding still gets taps;
        // taps before any listener is set are dropped.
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

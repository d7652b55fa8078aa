/*
 * Binds forward-notifications to RecyclerView rows with the sender's photo, nick name, time and
 * one fixed label. Unlike MsgZanAdapter, no type field is checked: every row gets a details line
 * made of the need title in gray, when present, followed by an inline icon chosen by showtype.
 * Taps on that line reach an optional OnViewClickListener with the row's bound position.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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

public class MsgZhuaunfaAdapter extends CommonAdapter<MessageZhiliListBean.DataBeanX.DataBean> {

    private Context mContext;
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public interface OnViewClickListener {
        void detailsClick(int position);
    }

    public MsgZhuaunfaAdapter(Context context, int layoutId, List<MessageZhiliListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Repoints only mList; the list the superclass received in the constructor stays the same.
     */
    public void setData(List<MessageZhiliListBean.DataBeanX.DataBean> dataBeen) {
        this.mList = dataBeen;
    }

    @Override
    protected void convert(final ViewHolder holder, final MessageZhiliListBean.DataBeanX.DataBean dataBean, final int position) {

        GlideUtils.loadImageViewUser(mContext, dataBean.getExtra_content().getPhoto(), holder.<ImageView>getView(R.id.iv_icon));

        holder.setText(R.id.tv_name, dataBean.getExtra_content().getNick_name());
        holder.setText(R.id.tv_time, dataBean.getCreate_time());

        holder.setText(R.id.tv_content, "转发了你的需求");

        SpannableString spannableDescript = null;
        if (!TextUtils.isEmpty(dataBean.getExtra_content().getNeed_title())) {
            // The two trailing spaces separate the title from any icon appended after it, and the
            // #666666 color span covers the whole string, spaces included.
            spannableDescript = new SpannableString(dataBean.getExtra_content().getNeed_title() + "  ");
            spannableDescript.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableDescript.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        SpannableString spannable = null;
        Drawable drawable = null;

        // Each of "1", "2" and "3" loads its own icon and covers a bracketed placeholder text
        // fully with a MyImageSpan; any other value leaves spannable null, so no media part is
        // added.
        switch (dataBean.getExtra_content().getShowtype()) {
            case "1":
                drawable = mContext.getResources().getDrawable(R.mipmap.need_voice);
                // Intrinsic width and height become the bounds, which start empty on a newly
                // obtained Drawable.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spannable = new SpannableString("[语音]");
                spannable.setSpan(new MyImageSpan(drawable), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case "2":
                drawable = mContext.getResources().getDrawable(R.mipmap.need_video);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spannable = new SpannableString("[视频]");
                spannable.setSpan(new MyImageSpan(drawable), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "3":
                drawable = mContext.getResources().getDrawable(R.mipmap.need_picture);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spannable = new SpannableString("[图片]");
                spannable.setSpan(new MyImageSpan(drawable), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;

        }

        // Example: an empty title with showtype "3" gives just the picture icon; title "Abc" with
        // showtype "9" gives only "Abc  " in gray; with both missing the text is empty.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (spannableDescript != null) {
            spannableStringBuilder.append(spannableDescript);
        }

        if (spannable != null) {
            spannableStringBuilder.append(spannable);
        }

        TextView tvDetails = holder.getView(R.id.tv_details);
        tvDetails.setText(spannableStringBuilder);

        // detailsClick receives the position this row was bound with; taps are ignored while no
        // listener is set.
        holder.setOnClickListener(R.id.tv_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.detailsClick(position);
                }
            }
        });

    }

}

/*
 * Binds like-notifications to RecyclerView rows: the sender's photo, nick name and time always
 * show, and click_type decides the rest. Click type "1" gets one fixed label and a details line
 * built from the need title in gray, followed by an inline icon chosen by showtype. Any other
 * click type gets a different label and hides the details line. Taps on the details line go to an
 * optional OnViewClickListener with the row's bound position.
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

public class MsgZanAdapter extends CommonAdapter<MessageZhiliListBean.DataBeanX.DataBean> {

    private Context mContext;
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public interface OnViewClickListener {
        void detailsClick(int position);
    }

    public MsgZanAdapter(Context context, int layoutId, List<MessageZhiliListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }


    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Repoints only mList; the list passed to the superclass constructor is unchanged.
     */
    public void setData(List<MessageZhiliListBean.DataBeanX.DataBean> dataBeen) {
        this.mList = dataBeen;
    }

    @Override
    protected void convert(final ViewHolder holder, final MessageZhiliListBean.DataBeanX.DataBean dataBean, final int position) {

        GlideUtils.loadImageViewUser(mContext, dataBean.getExtra_content().getPhoto(), holder.<ImageView>getView(R.id.iv_icon));

        holder.setText(R.id.tv_name, dataBean.getExtra_content().getNick_name());
        holder.setText(R.id.tv_time, dataBean.getCreate_time());

        if (dataBean.getExtra_content().getClick_type().equals("1")) {
            holder.setText(R.id.tv_content, "赞了你的需求");
            holder.setVisible(R.id.tv_details, true);

            SpannableString spannableDescript = null;
            if (!TextUtils.isEmpty(dataBean.getExtra_content().getNeed_title())) {
                // Two spaces are appended so that a media icon following the title stands apart
                // from it; the gray color span covers the title and those spaces.
                spannableDescript = new SpannableString(dataBean.getExtra_content().getNeed_title() + "  ");
                spannableDescript.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableDescript.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            SpannableString spannable = null;
            Drawable drawable = null;

            // Showtype "1", "2" and "3" each pick an icon and a bracketed placeholder text that a
            // MyImageSpan covers in full, so the icon takes the place of that text; any other
            // value adds no media part.
            switch (dataBean.getExtra_content().getShowtype()) {
                case "1":
                    drawable = mContext.getResources().getDrawable(R.mipmap.need_voice);
                    // Gives the drawable its intrinsic width and height as bounds, which start
                    // empty on a newly obtained Drawable.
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

            // Example: need title "Abc" with showtype "2" gives "Abc  " in gray followed by the
            // video icon; an empty title with showtype "4" leaves the builder empty, so tv_details
            // shows blank text while still visible.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (spannableDescript != null) {
                spannableStringBuilder.append(spannableDescript);
            }

            if (spannable != null) {
                spannableStringBuilder.append(spannable);
            }

            TextView tvDetails = holder.getView(R.id.tv_details);
            tvDetails.setText(spannableStringBuilder);
        } else {
            holder.setText(R.id.tv_content, "赞了你的留言");
            holder.setVisible(R.id.tv_details, false);
        }

        // The listener is attached in both branches and reports the position captured at bind
        // time; while no listener is set, taps do nothing.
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

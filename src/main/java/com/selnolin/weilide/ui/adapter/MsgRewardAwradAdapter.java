/*
 * Fills each reward row from one MessageZhiliListBean item: title, time, a reward amount in
 * points, money or both, and a details line of a grey need title plus an optional media icon.
 * convert picks the amount layout from two BigDecimalUtils.compare checks against "0", then builds
 * the details text the same way for every row. setData refills the base adapter's own list, and
 * taps on the details line go to OnViewClickListener with the row's position.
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
import com.selnolin.weilide.utils.BigDecimalUtils;
import com.selnolin.weilide.view.MyImageSpan;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgRewardAwradAdapter extends CommonAdapter<MessageZhiliListBean.DataBeanX.DataBean> {
    private Context mContext;
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public MsgRewardAwradAdapter(Context context, int layoutId, List<MessageZhiliListBean.DataBeanX.DataBean> list) {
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
        // The copy guards the case where list is getDatas() itself: clearing first would empty the
        // source, and addAll would then add nothing.
        List<MessageZhiliListBean.DataBeanX.DataBean> rows = new ArrayList<>(list);
        getDatas().clear();
        getDatas().addAll(rows);
    }

    @Override
    protected void convert(ViewHolder holder, MessageZhiliListBean.DataBeanX.DataBean s, final int position) {
        holder.setText(R.id.tv_name,s.getTitle());
        holder.setText(R.id.tv_time,s.getCreate_time());

        // Three layouts follow from the two checks. If both pass, the row reads coin, then 积分及,
        // then money, then 元. If only the coin check passes, it reads coin then 积分, with money
        // hidden. If the coin check fails, money takes the coin slot followed by 元. For example,
        // coin "10" and money "5" with both checks passing read 10积分及5元.
        if (BigDecimalUtils.compare(s.getExtra_content().getCoin(), "0")) {
            if (BigDecimalUtils.compare(s.getExtra_content().getMoney(), "0")) {
                holder.setText(R.id.tv_coin, s.getExtra_content().getCoin());
                holder.setText(R.id.tv_text1,"积分及");
                // These views are shown again here because a recycled row may have had them hidden
                // by one of the other branches.
                holder.setVisible(R.id.tv_money,true);
                holder.setText(R.id.tv_money, s.getExtra_content().getMoney());
                holder.setVisible(R.id.tv_text2,true);
                holder.setText(R.id.tv_text2,"元");
            } else {
                holder.setText(R.id.tv_coin, s.getExtra_content().getCoin());
                holder.setText(R.id.tv_text1,"积分");
                holder.setVisible(R.id.tv_money,false);
                holder.setVisible(R.id.tv_text2,false);
            }
        } else {
            // Here the money value goes into the coin view and tv_text1 carries the currency, so
            // tv_money and tv_text2 are hidden.
            holder.setText(R.id.tv_coin, s.getExtra_content().getMoney());
            holder.setText(R.id.tv_text1,"元");
            holder.setVisible(R.id.tv_money,false);
            holder.setVisible(R.id.tv_text2,false);
        }

        SpannableString spannableDescript = null;
        if (!TextUtils.isEmpty(s.getExtra_content().getNeed_title())) {
            spannableDescript = new SpannableString(s.getExtra_content().getNeed_title() + "  ");
            spannableDescript.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableDescript.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        SpannableString spannable = null;
        // A null showtype throws NullPointerException in this String switch; unlisted values give
        // no icon, and the line shows just the title.
        switch (s.getExtra_content().getShowtype()) {
            case "1":
                Drawable drawable0 = mContext.getResources().getDrawable(R.mipmap.need_voice);
                // Resource drawables start with empty bounds; the intrinsic size lets the span
                // draw at the image's natural size.
                drawable0.setBounds(0, 0, drawable0.getIntrinsicWidth(), drawable0.getIntrinsicHeight());
                spannable = new SpannableString("[语音]");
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
        // This is set even when empty, so a reused row loses the previous item's details.
        textView.setText(builder);

        // Taps before a listener is set do nothing; the reported position is the one passed to
        // this bind.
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

/*
 * Renders the hot ranking list. Each row gets a rank mark, a title, a hot value and a content
 * line. Rows 0 to 2 get a red_ef title and medal images. Later rows get a black title and a
 * two-digit rank number. The content line joins the description, drawn in grey, with an optional
 * inline icon chosen by showtype. mList is used only to find the last row, which shows the bottom
 * view.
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
import com.selnolin.weilide.bean.BangDanHotListBean;
import com.selnolin.weilide.view.MyImageSpan;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeBangDanHotAdapter extends CommonAdapter<BangDanHotListBean.DataBeanX.DataBean> {

    private Context mContext;
    /**
     * This is a copy of the constructor list, read only for its size. setData swaps it by
     * reference.
     */
    private List<BangDanHotListBean.DataBeanX.DataBean> mList = new ArrayList<>();

    public HomeBangDanHotAdapter(Context context, int layoutId, List<BangDanHotListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear(); 
        mList.addAll(datas);
    }

    public void setData(List<BangDanHotListBean.DataBeanX.DataBean> data) {
        this.mList = data;
    }
 
    @Override
    protected void convert(ViewHolder holder, BangDanHotListBean.DataBeanX.DataBean dataBean, int position) {
        holder.setVisible(R.id.view_bottom, (position == mList.size() - 1) ? true : false);

        // tvTitle is fetched but never used after this line. ivRank is needed because ranks past 3
        // hide it with INVISIBLE.
        TextView tvTitle = holder.getView(R.id.tv_title); 
        ImageView ivRank = holder.getView(R.id.iv_rank);
        // Each branch sets the title colour and the visibility of all three rank views, so a
        // recycled row never mixes the medal and number styles.
        if (position == 0) {
            holder.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.text_red_ef));
            holder.setVisible(R.id.iv_number, true);
            holder.setVisible(R.id.tv_number, false);
            holder.setVisible(R.id.iv_rank, true);
            holder.setImageResource(R.id.iv_number, R.mipmap.rank_icon_one);
            holder.setImageResource(R.id.iv_rank, R.mipmap.comment_icon_one);
        } else if (position == 1) {
            holder.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.text_red_ef));
            holder.setVisible(R.id.iv_number, true);
            holder.setVisible(R.id.tv_number, false);
            holder.setVisible(R.id.iv_rank, true);
            holder.setImageResource(R.id.iv_number, R.mipmap.rank_icon_two);
            holder.setImageResource(R.id.iv_rank, R.mipmap.comment_icon_two);
        } else if (position == 2) {
            holder.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.text_red_ef));
            holder.setVisible(R.id.iv_number, true);
            holder.setVisible(R.id.tv_number, false);
            holder.setVisible(R.id.iv_rank, true);
            holder.setImageResource(R.id.iv_number, R.mipmap.rank_icon_three);
            holder.setImageResource(R.id.iv_rank, R.mipmap.comment_icon_three);
        } else {
            holder.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.black));
            holder.setVisible(R.id.iv_number, false);
            holder.setVisible(R.id.tv_number, true);
            // INVISIBLE keeps the rank view's space in the layout, so rows past the top three line
            // up with the medal rows.
            ivRank.setVisibility(View.INVISIBLE);
            // The rank is the position plus one, padded to two digits. Position 4 shows "05", and
            // position 11 shows "12".
            int mingCi = position + 1;
            String mingCiStr;
            if (mingCi < 10) {
                mingCiStr = "0" + mingCi;
            } else {
                mingCiStr = String.valueOf(mingCi);
            }
            holder.setText(R.id.tv_number, mingCiStr);
        }

        // The title text is set after the colour branch, and setting it does not undo that colour.
        holder.setText(R.id.tv_title, dataBean.getTitle());
        holder.setText(R.id.tv_hot, dataBean.getHot());

        TextView tvContent = holder.getView(R.id.tv_content);
        SpannableString spannableDescript = null;
        // An empty or null description adds nothing. Otherwise two spaces are added before the
        // grey span, which separates the text from the icon that follows.
        if (!TextUtils.isEmpty(dataBean.getDescript())) {
            spannableDescript = new SpannableString(dataBean.getDescript() + "  ");
            spannableDescript.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableDescript.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        SpannableString spannable = null;
        Drawable drawable;
        // showtype 1, 2 and 3 pick the voice, video and picture icons. The icon's image span
        // covers the bracketed placeholder text, so the icon is drawn in place of that text. Any
        // other value leaves spannable null, and no icon is added.
        switch (dataBean.getShowtype()) {
            case 1:
                drawable = mContext.getResources().getDrawable(R.mipmap.need_voice);
                // An image span draws its drawable within the drawable's bounds. The bounds are
                // set to its intrinsic size here, because a drawable with no bounds set would draw
                // at zero size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spannable = new SpannableString("[语音]");
                spannable.setSpan(new MyImageSpan(drawable), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                break;
            case 2:
                drawable = mContext.getResources().getDrawable(R.mipmap.need_video);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spannable = new SpannableString("[视频]");
                spannable.setSpan(new MyImageSpan(drawable), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 3:
                drawable = mContext.getResources().getDrawable(R.mipmap.need_picture);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spannable = new SpannableString("[图片]");
                spannable.setSpan(new MyImageSpan(drawable), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }


        // The builder keeps the spans of each part it appends. If there is no description and no
        // icon, the content view is set to empty text, which clears any text left from a recycled
        // row.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (spannableDescript != null) {
            spannableStringBuilder.append(spannableDescript);
        }
        if (spannable != null) {
            spannableStringBuilder.append(spannable);
        }


        tvContent.setText(spannableStringBuilder);


    }



}

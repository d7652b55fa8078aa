/*
 * Builds the rows of a helper list from NeedInfoBean help entries. Each row shows a medal icon and
 * a head border for positions 0 to 2, then the helper's photo, nickname, sex icon and pay time. It
 * also shows optional coin and money badges. A tap on the head is passed to the
 * OnViewClickListener with the row position. The listener may be set before or after binding,
 * because it is read when the click happens.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.NeedInfoBean;
import com.selnolin.weilide.utils.BigDecimalUtils;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends CommonAdapter<NeedInfoBean.DataBean.HelpListBean> {

    private Context mContext;
    /**
     * mList is read only for its size, to find the last row. It is a copy of the constructor list,
     * and setData replaces it.
     */
    private List<NeedInfoBean.DataBean.HelpListBean> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public HelpAdapter(Context context, int layoutId, List<NeedInfoBean.DataBean.HelpListBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<NeedInfoBean.DataBean.HelpListBean> data) {
        this.mList = data;
    }


    @Override
    protected void convert(final ViewHolder holder, final NeedInfoBean.DataBean.HelpListBean dataBean, final int position) {
        // The bottom view appears only on the last row. With 5 helpers, only position 4 shows it.
        holder.setVisible(R.id.view_bottom, (position == mList.size() - 1) ? true : false);

        // Positions 0, 1 and 2 each get their own medal and border images. Positions from 3 on
        // keep the old images, but the next two lines hide those views.
        if (position == 0) {//第一个头像
            holder.setImageResource(R.id.iv_rank, R.mipmap.comment_icon_one);
            holder.setBackgroundRes(R.id.view_head_border, R.mipmap.comment_cycle_one);
        } else if (position == 1) {
            holder.setImageResource(R.id.iv_rank, R.mipmap.comment_icon_two);
            holder.setBackgroundRes(R.id.view_head_border, R.mipmap.comment_cycle_two);
        } else if (position == 2) {
            holder.setImageResource(R.id.iv_rank, R.mipmap.comment_icon_three);
            holder.setBackgroundRes(R.id.view_head_border, R.mipmap.comment_cycle_three);
        }

        // Visibility is set on every bind so that a recycled top-three row does not keep its medal
        // when it shows position 3 or later.
        holder.setVisible(R.id.iv_rank, position < 3 ? true : false);
        holder.setVisible(R.id.view_head_border, position < 3 ? true : false);

        GlideUtils.loadImageView(mContext, dataBean.getPhoto(), ((ImageView) holder.getView(R.id.civ_head)));
        holder.setText(R.id.tv_name, dataBean.getNick_name());
        // Only the value "1" gives the male icon. Any other value, including an empty string,
        // gives the female icon.
        if (dataBean.getSex().equals("1")) {
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_male);
        } else {
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_female);
        }
        holder.setText(R.id.tv_time, dataBean.getPay_time());

        // The coin badge is shown only when BigDecimalUtils.compare returns true for the coin
        // against "0". Otherwise it is hidden, so a recycled row drops an old badge.
        if (BigDecimalUtils.compare(dataBean.getCoin(),"0")){
            holder.setVisible(R.id.tv_zhuli_coin,true);
            holder.setText(R.id.tv_zhuli_coin,"助力+"+dataBean.getCoin()+"积分");
        }else{
            holder.setVisible(R.id.tv_zhuli_coin,false);
        }

        // The money badge follows the same rule as the coin badge, but uses the money value and
        // the 元 suffix.
        if (BigDecimalUtils.compare(dataBean.getMoney(),"0")){
            holder.setVisible(R.id.tv_zhuli_money,true);
            holder.setText(R.id.tv_zhuli_money,"助力+"+dataBean.getMoney()+"元");
        }else{
            holder.setVisible(R.id.tv_zhuli_money,false);
        }

        // The position captured here is the one at bind time. The row must be rebound after the
        // list changes, or the callback gets an outdated index.
        holder.setOnClickListener(R.id.civ_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.head(position);
                }
            }
        });
    }

    /**
     * These are callbacks for row actions, each taking the adapter position. Among them, convert
     * here only wires head.
     */
    public interface OnViewClickListener {
        void onZan(int pos);

        void onVote(int pos);

        void head(int pos);
    }

}

/*
 * Renders the popularity ranking. Each row shows a rank mark, the user's avatar, nickname, sex
 * icon, level and popularity count, plus a follow button. The follow button is styled from
 * if_focus and hidden on the row of the signed-in user. Taps on the info area and on the follow
 * button go to the OnViewClickListener with the bound position. The listener is read at click
 * time, so it can be set after the adapter is attached.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.BangDanRenQiListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeBangDanRenQiAdapter extends CommonAdapter<BangDanRenQiListBean.DataBeanX.ListBean.DataBean> {

    private Context mContext;
    /**
     * This is a copy of the constructor list made with addAll. Nothing in convert reads it, and
     * setData replaces it by reference.
     */
    private List<BangDanRenQiListBean.DataBeanX.ListBean.DataBean> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;


    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public HomeBangDanRenQiAdapter(Context context, int layoutId, List<BangDanRenQiListBean.DataBeanX.ListBean.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<BangDanRenQiListBean.DataBeanX.ListBean.DataBean> data) {
        this.mList = data;
    }


    @Override
    protected void convert(ViewHolder holder, BangDanRenQiListBean.DataBeanX.ListBean.DataBean dataBean, final int position) {
        // Every branch sets the visibility of all four rank views, because recycled rows move
        // between the top three and later positions.
        if (position == 0) {
            holder.setVisible(R.id.iv_number, true);
            holder.setVisible(R.id.tv_number, false);
            holder.setVisible(R.id.iv_rank, true);
            holder.setVisible(R.id.view_head_border, true);
            holder.setImageResource(R.id.iv_number, R.mipmap.rank_icon_one);
            holder.setImageResource(R.id.iv_rank, R.mipmap.comment_icon_one);
            holder.setBackgroundRes(R.id.view_head_border, R.mipmap.comment_cycle_one);
        } else if (position == 1) {
            holder.setVisible(R.id.iv_number, true);
            holder.setVisible(R.id.tv_number, false);
            holder.setVisible(R.id.iv_rank, true);
            holder.setVisible(R.id.view_head_border, true);
            holder.setImageResource(R.id.iv_number, R.mipmap.rank_icon_two);
            holder.setImageResource(R.id.iv_rank, R.mipmap.comment_icon_two);
            holder.setBackgroundRes(R.id.view_head_border, R.mipmap.comment_cycle_two);
        } else if (position == 2) {
            holder.setVisible(R.id.iv_number, true);
            holder.setVisible(R.id.tv_number, false);
            holder.setVisible(R.id.iv_rank, true);
            holder.setVisible(R.id.view_head_border, true);
            holder.setImageResource(R.id.iv_number, R.mipmap.rank_icon_three);
            holder.setImageResource(R.id.iv_rank, R.mipmap.comment_icon_three);
            holder.setBackgroundRes(R.id.view_head_border, R.mipmap.comment_cycle_three);
        } else {
            holder.setVisible(R.id.iv_number, false);
            holder.setVisible(R.id.tv_number, true);
            holder.setVisible(R.id.iv_rank, false);
            holder.setVisible(R.id.view_head_border, false);

            // The rank is padded to two digits, so position 3 shows "04" and position 9 shows
            // "10".
            int mingCi = position + 1;
            String mingCiStr;
            if (mingCi < 10) {
                mingCiStr = "0" + mingCi;
            } else {
                mingCiStr = String.valueOf(mingCi);
            }
            holder.setText(R.id.tv_number, mingCiStr);
        }


        GlideUtils.loadImageViewUser(mContext, dataBean.getPhoto(), (ImageView) holder.getView(R.id.civ_head));
        holder.setText(R.id.tv_name, dataBean.getNick_name());

        // Only "1" gives the male icon. Any other value gives the female icon.
        if (dataBean.getSex().equals("1")) {
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_male);
        } else {
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_female);
        }

        holder.setText(R.id.tv_level, dataBean.getLevel());

        holder.setText(R.id.tv_renqi, dataBean.getFocus());

        // The button is hidden when the row's id equals the userId stored through SpUtils. If no
        // userId is stored, the default is "", so the button shows unless the row id is also
        // empty.
        holder.setVisible(R.id.tv_guanzhu_status, !dataBean.getId().equals(SpUtils.getString(mContext, "userId","")));

        // "1" shows the followed style and "2" shows the mutual-follow style. Any other value
        // shows the "+关注" follow prompt, each with its own text colour and background.
        if (dataBean.getIf_focus().equals("1")) {
            holder.setText(R.id.tv_guanzhu_status, "已关注");
            holder.setTextColor(R.id.tv_guanzhu_status, mContext.getResources().getColor(R.color.text_0079ff));
            holder.setBackgroundRes(R.id.tv_guanzhu_status, R.drawable.bg_0079ff_white_16);
        } else if (dataBean.getIf_focus().equals("2")) {
            holder.setText(R.id.tv_guanzhu_status, "互相关注");
            holder.setTextColor(R.id.tv_guanzhu_status, mContext.getResources().getColor(R.color.text_orange));
            holder.setBackgroundRes(R.id.tv_guanzhu_status, R.drawable.bg_orange_white_16);
        } else {
            holder.setText(R.id.tv_guanzhu_status, "+关注");
            holder.setTextColor(R.id.tv_guanzhu_status, mContext.getResources().getColor(R.color.text_ed3b3b));
            holder.setBackgroundRes(R.id.tv_guanzhu_status, R.drawable.bg_ed3b3b_white_16);
        }

        // Listeners are set on every bind so that the captured position matches the row's current
        // data.
        holder.setOnClickListener(R.id.ll_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onItemClick(position);
                }
            }
        });

        holder.setOnClickListener(R.id.tv_guanzhu_status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onGuanZhu(position);
                }
            }
        });
    }


    /**
     * These callbacks receive the adapter position that was bound when the listener was set.
     */
    public interface OnViewClickListener {
        void onItemClick(int pos);

        void onGuanZhu(int pos);
    }


}

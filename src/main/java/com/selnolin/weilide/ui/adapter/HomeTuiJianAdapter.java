/*
 * Binds one user entry per row: avatar, name, sex icon, level, a second count, and a follow button
 * styled by the entry's follow state. Taps on the row body and on the follow button go to an
 * OnViewClickListener with the row position. The private mList serves only to find the last row.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.TuiJianUserListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeTuiJianAdapter extends CommonAdapter<TuiJianUserListBean.DataBean> {
    private Context mContext;
    /**
     * Filled from the constructor and replaced wholesale by setData; only its size is read, for
     * the last-row check.
     */
    private List<TuiJianUserListBean.DataBean> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public HomeTuiJianAdapter(Context context, int layoutId, List<TuiJianUserListBean.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public void setData(List<TuiJianUserListBean.DataBean> data) {
        this.mList = data;
    }

    @Override
    protected void convert(final ViewHolder holder, TuiJianUserListBean.DataBean dataBean, final int position) {
        // Only the row at the last index of mList shows the bottom view; with three entries, only
        // position 2 does.
        holder.setVisible(R.id.view_bottom, (position == mList.size() - 1));
        GlideUtils.loadImageViewUser(mContext, dataBean.getPhoto(), holder.<ImageView>getView(R.id.civ_head));
        holder.setText(R.id.tv_name, dataBean.getNick_name());
        if (dataBean.getSex().equals("1")) {
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_male);
        } else {
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_female);
        }
        holder.setText(R.id.tv_level, dataBean.getLevel());
        holder.setText(R.id.tv_renqi, dataBean.getFocus());
        // The follow button is hidden when the entry's id equals the "userId" string read through
        // SpUtils.
        holder.setVisible(R.id.tv_guanzhu_status, !dataBean.getId().equals(SpUtils.getString(mContext, "userId", "")));
        // Three states: "1" and "2" each get their own text, colour and background, and any other
        // value gets the "+关注" style. Every branch sets all three properties, so a recycled row
        // never keeps an earlier state's look.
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
        holder.setOnClickListener(R.id.ll_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onItemClick(position);
                }
            }
        });
        // Fires in every follow state; choosing what a tap means for "1", "2" or other is left to
        // the listener.
        holder.setOnClickListener(R.id.tv_guanzhu_status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onGuanZhu(position);
                }
            }
        });
    }

    public interface OnViewClickListener {
        void onItemClick(int position);

        void onGuanZhu(int position);
    }
}

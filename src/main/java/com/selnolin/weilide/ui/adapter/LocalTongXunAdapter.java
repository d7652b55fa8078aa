/*
 * Binds one contact per row: a name and a status button showing either "+好友" or "好友", depending on
 * whether the entry is a friend. Row taps and taps on the status button while it shows "+好友" go to
 * an OnViewClickListener with the row position.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.view.View;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.LocalTongXunBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LocalTongXunAdapter extends CommonAdapter<LocalTongXunBean.DataBean> {
    private Context mContext;
    private List<LocalTongXunBean.DataBean> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public LocalTongXunAdapter(Context context, int layoutId, List<LocalTongXunBean.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public void setData(List<LocalTongXunBean.DataBean> data) {
        this.mList = data;
    }

    @Override
    protected void convert(final ViewHolder holder, final LocalTongXunBean.DataBean dataBean, final int position) {
        holder.setText(R.id.tv_name, dataBean.getName());
        // Only an is_friend value of 0 shows the add style; any other value shows the friend
        // style. Both branches set text, colour and background, so recycled rows never mix styles.
        if (dataBean.getIs_friend() == 0) {
            holder.setText(R.id.tv_status, "+好友");
            holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_ed3b3b));
            holder.setBackgroundRes(R.id.tv_status, R.drawable.bg_ed3b3b_white_16);
        } else {
            holder.setText(R.id.tv_status, "好友");
            holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_50ed3b3b));
            holder.setBackgroundRes(R.id.tv_status, R.drawable.bg_50ed3b3b_white_10);
        }
        // Tapping anywhere on the row background reports the position as a plain item click.
        holder.setOnClickListener(R.id.ll_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onItemClick(position);
                }
            }
        });
        holder.setOnClickListener(R.id.tv_status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend state is checked again at tap time on the bound bean, so taps on an
                // entry that is already a friend produce no callback.
                if (dataBean.getIs_friend() == 0) {
                    if (onViewClickListener != null) {
                        onViewClickListener.onItemAddFriend(position);
                    }
                }
            }
        });
    }

    public interface OnViewClickListener {
        void onItemClick(int position);

        void onItemAddFriend(int position);
    }
}

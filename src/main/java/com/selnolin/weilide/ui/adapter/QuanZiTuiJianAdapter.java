/*
 * Binds each recommended-user entry into a list row showing avatar, nickname, sex icon, level,
 * popularity count and an add-friend button, with a bottom view shown only on the last row. The
 * rows come from the list handed to CommonAdapter in the constructor. A private copy in mList is
 * used only to find the last position. Taps on the info area or the add-friend button are passed
 * on by position to an OnViewClickListener set through setOnViewClickListener; with none set, taps
 * do nothing.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.QuanZiTuiJianBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class QuanZiTuiJianAdapter extends CommonAdapter<QuanZiTuiJianBean.DataBean> {

    /**
     * Copy of the entries, used only for the last-row check in convert; the constructor fills it
     * from data, and setData swaps in the caller's own list.
     */
    private List<QuanZiTuiJianBean.DataBean> mList = new ArrayList<>();
    private Context mContext;

    /**
     *CommonAdapter是一个抽象类 ，仔细看下
     *构造函数 public CommonAdapter(Context context, int layoutId, List<T> datas)
     *还有 protected abstract void convert(ViewHolder holder, T t, int position);抽象方法
     * */
    public QuanZiTuiJianAdapter(Context context, int layoutResId, List<QuanZiTuiJianBean.DataBean> data) {
        super(context, layoutResId, data);
        this.mContext = context;
        mList.clear();
        mList.addAll(data);
    }

    @Override
    protected void convert(ViewHolder holder, QuanZiTuiJianBean.DataBean item, int position) {

        // With 5 entries in mList, only position 4 shows view_bottom; if mList is empty, size - 1
        // is -1 and no row matches.
        holder.setVisible(R.id.view_bottom, position == mList.size() - 1);

        GlideUtils.loadImageViewUser(mContext, item.getPhoto(), (ImageView) holder.getView(R.id.civ_head));
        holder.setText(R.id.tv_name, item.getNick_name());
        // Sex "1" selects the male icon; every other value, including an empty string, falls to
        // the female icon.
        if (item.getSex().equals("1")) {
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_male);
        } else {
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_female);
        }
        holder.setText(R.id.tv_level, item.getLevel());
        holder.setText(R.id.tv_renqi, item.getFocus());
        // The add-friend button is hidden only when if_friend is "1" and shown for any other
        // value.
        holder.setVisible(R.id.tv_add_friend, item.getIf_friend().equals("1") ? false : true);

        // position is captured when the row is bound, so the callback reports the row's position
        // at its last bind.
        holder.setOnClickListener(R.id.ll_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onItemClick(position);
                }
            }
        });

        holder.setOnClickListener(R.id.tv_add_friend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onItemAddFriend(position);
                }
            }
        });
    }

    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public void setData(List<QuanZiTuiJianBean.DataBean> mList) {
        this.mList = mList;
    }

    public interface OnViewClickListener {
        void onItemClick(int position);

        void onItemAddFriend(int position);
    }
}

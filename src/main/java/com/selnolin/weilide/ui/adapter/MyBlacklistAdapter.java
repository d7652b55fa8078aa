/*
 * Binds blacklist rows through the base adapter's convert hook and passes each remove tap to one
 * registered listener. setData points both mList and the base adapter's item list at the caller's
 * list, and the adapter does not notify the view. The caller removes the entry and refreshes.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.BlacklistBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds blacklisted users: avatar, nickname and a remove button that reports the row position.
 */
public class MyBlacklistAdapter extends CommonAdapter<BlacklistBean.DataBean> {

    private Context mContext;
    private List<BlacklistBean.DataBean> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public MyBlacklistAdapter(Context context, int layoutId, List<BlacklistBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        // The initial data is copied, while setData later shares the caller's list instead.
        mList.addAll(datas);
    }

    public void setData(List<BlacklistBean.DataBean> dataBeen) {
        this.mList = dataBeen;
        // mDatas is the list the base adapter binds from. Assigning it makes later binds read the
        // caller's list directly.
        this.mDatas = dataBeen;
    }

    @Override
    protected void convert(final ViewHolder holder, BlacklistBean.DataBean dataBean, final int position) {
        GlideUtils.loadImageViewUser(mContext, dataBean.getPhoto(), holder.<ImageView>getView(R.id.iv_head));
        holder.setText(R.id.tv_name, dataBean.getNick_name());

        // The listener receives the position that was current when this row was bound.
        holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    // Until a listener is registered, taps on the remove button do nothing.
                    onViewClickListener.deleteClich(position);
                }
            }
        });
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void deleteClich(int position);
    }
}

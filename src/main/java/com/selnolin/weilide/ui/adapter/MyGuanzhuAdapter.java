/*
 * Shows followed users, each row with a photo loaded through GlideUtils, a nick name and a delete
 * icon. Taps on the icon are reported to an OnViewClickListener, which the public field, the
 * getter and the setter all share as one reference.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MyfoucusBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyGuanzhuAdapter extends CommonAdapter<MyfoucusBean.DataBeanX.DataBean> {

    private Context mContext;
    private List<MyfoucusBean.DataBeanX.DataBean> mList = new ArrayList<>();
    public OnViewClickListener onViewClickListener;

    /**
     * The superclass keeps the caller's list, while mList gets a copy of its elements.
     */
    public MyGuanzhuAdapter(Context context, int layoutId, List<MyfoucusBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    /**
     * Repoints only mList; the superclass's list from the constructor stays the same.
     */
    public void setData(List<MyfoucusBean.DataBeanX.DataBean> dataBeen) {
        this.mList = dataBeen;
    }

    @Override
    protected void convert(final ViewHolder holder, MyfoucusBean.DataBeanX.DataBean dataBean, final int position) {

        GlideUtils.loadImageViewUser(mContext, dataBean.getPhoto(), holder.<ImageView>getView(R.id.iv_head));

        holder.setText(R.id.tv_name, dataBean.getNick_name());

        // The callback receives the position captured when this row was bound and is skipped when
        // no listener is set, so removing the entry is left to the listener.
        holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onDeleteClick(position);
                }
            }
        });

    }

    public interface OnViewClickListener {
        void onDeleteClick(int position);
    }

    public OnViewClickListener getOnViewClickListener() {
        return onViewClickListener;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }
}

/*
 * Binds friend-help notices from MessageZhiliListBean entries, showing the title, time, coin text
 * and helper avatar from each item's extra_content. Taps on the details view are forwarded to an
 * optional OnViewClickListener with the row position.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MessageZhiliListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgHaoyouZhuliAdapter extends CommonAdapter<MessageZhiliListBean.DataBeanX.DataBean> {

    /**
     * Callback for taps on a row's details view; it receives the bound position.
     */
    public interface OnViewClickListener {
        void detailsClick(int position);
    }

    private Context mContext;
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();

    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public MsgHaoyouZhuliAdapter(Context context, int layoutId, List<MessageZhiliListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<MessageZhiliListBean.DataBeanX.DataBean> list) {
        // Stores the reference only; the base adapter's list that convert reads is unchanged.
        this.mList = list;
    }

    @Override
    protected void convert(ViewHolder holder, MessageZhiliListBean.DataBeanX.DataBean item, final int position) {
        holder.setText(R.id.tv_name,item.getTitle());
        holder.setText(R.id.tv_time,item.getCreate_time());
        // The coin value from extra_content is shown as given, with no suffix added.
        holder.setText(R.id.tv_coin,item.getExtra_content().getCoin());
        GlideUtils.loadImageViewUser(mContext, item.getExtra_content().getPhoto(), ((ImageView) holder.getView(R.id.iv_icon)));

        // Attached on every bind. The captured position stays accurate only if rows are bound
        // again after the list changes.
        holder.setOnClickListener(R.id.tv_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.detailsClick(position);
            }
        });
    }
}

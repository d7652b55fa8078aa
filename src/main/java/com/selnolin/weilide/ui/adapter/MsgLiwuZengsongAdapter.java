/*
 * Fills each list row from one MessageZhiliListBean item as a gift notice: sender avatar and nick
 * name, time, gift name and coin amount. setData replaces the base adapter's list by reference,
 * and the new list is used on the next redraw.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MessageZhiliListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgLiwuZengsongAdapter extends CommonAdapter<MessageZhiliListBean.DataBeanX.DataBean> {
    private Context mContext;
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public MsgLiwuZengsongAdapter(Context context, int layoutId, List<MessageZhiliListBean.DataBeanX.DataBean> list) {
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
        // Assigning mDatas by reference makes the caller's list the one convert reads from; edits
        // to it show up after the adapter is notified.
        this.mDatas = list;
    }

    @Override
    protected void convert(ViewHolder holder, MessageZhiliListBean.DataBeanX.DataBean s, final int position) {
        GlideUtils.loadImageViewUser(mContext, s.getExtra_content().getPhoto(), (ImageView) holder.getView(R.id.iv_icon));
        holder.setText(R.id.tv_name, s.getExtra_content().getNick_name());
        holder.setText(R.id.tv_time, s.getCreate_time());
        holder.setText(R.id.tv_content, s.getExtra_content().getPresent_name());
        // Name, gift and coin text are set on every bind, so a reused row shows only this item's
        // values.
        holder.setText(R.id.tv_coin, s.getExtra_content().getCoin());
    }

    public interface OnViewClickListener {
        void detailsClick(int pos);
    }
}

/*
 * Binds feedback notices, filling each row's title, extra content text and creation time from a
 * MessageFeedBackListBean entry.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MessageFeedBackListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgFeedbackAdapter extends CommonAdapter<MessageFeedBackListBean.DataBeanX.DataBean> {

    private Context mContext;
    private List<MessageFeedBackListBean.DataBeanX.DataBean> mList = new ArrayList<>();

    public MsgFeedbackAdapter(Context context, int layoutId, List<MessageFeedBackListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<MessageFeedBackListBean.DataBeanX.DataBean> list) {
        // Keeps the reference only; the rows shown still come from the base adapter's list.
        this.mList = list;
    }

    @Override
    protected void convert(ViewHolder holder, MessageFeedBackListBean.DataBeanX.DataBean item, int position) {

        holder.setText(R.id.tv_name,item.getTitle());
        // The body text comes from the nested extra_content object, not from the item itself.
        holder.setText(R.id.tv_content,item.getExtra_content().getContent());
        holder.setText(R.id.tv_time,item.getCreate_time());
    }
}

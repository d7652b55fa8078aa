/*
 * Shows each group-invitation notice as a list row: the title, a sentence saying the named user
 * has added you to the group chat, and the creation time.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MessageRuqunYaoqingListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgRuQunYaoqingAdapter extends CommonAdapter<MessageRuqunYaoqingListBean.DataBeanX.DataBean> {
    private Context mContext;
    private List<MessageRuqunYaoqingListBean.DataBeanX.DataBean> mList = new ArrayList<>();

    public MsgRuQunYaoqingAdapter(Context context, int layoutId, List<MessageRuqunYaoqingListBean.DataBeanX.DataBean> list) {
        super(context, layoutId, list);
        this.mContext = context;
        mList.clear();
        mList.addAll(list);
    }

    public void setData(List<MessageRuqunYaoqingListBean.DataBeanX.DataBean> list) {
        this.mList = list;
    }

    @Override
    protected void convert(ViewHolder holder, MessageRuqunYaoqingListBean.DataBeanX.DataBean s, int position) {
        holder.setText(R.id.tv_name, s.getTitle());
        // getExtra_content() must not be null, or binding this row throws NullPointerException; a
        // null nick name itself just prints as "null".
        holder.setText(R.id.tv_content, "用户“" + s.getExtra_content().getNick_name() + "”已将你加入群聊！");
        holder.setText(R.id.tv_time, s.getCreate_time());
    }
}

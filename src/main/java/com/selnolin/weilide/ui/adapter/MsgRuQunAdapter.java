/*
 * Shows each join-request notice as a list row: the title, a sentence naming the user who asked to
 * join the group chat, and the creation time.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MessageRuqunListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgRuQunAdapter extends CommonAdapter<MessageRuqunListBean.DataBeanX.DataBean> {
    private Context mContext;
    private List<MessageRuqunListBean.DataBeanX.DataBean> mList = new ArrayList<>();

    public MsgRuQunAdapter(Context context, int layoutId, List<MessageRuqunListBean.DataBeanX.DataBean> list) {
        super(context, layoutId, list);
        this.mContext = context;
        mList.clear();
        mList.addAll(list);
    }

    public void setData(List<MessageRuqunListBean.DataBeanX.DataBean> list) {
        this.mList = list;
    }

    @Override
    protected void convert(ViewHolder holder, MessageRuqunListBean.DataBeanX.DataBean s, int position) {
        holder.setText(R.id.tv_name, s.getTitle());
        // The nick name sits inside Chinese quotation marks; a null nick name is printed as the
        // text "null" by string concatenation rather than failing.
        holder.setText(R.id.tv_content, "用户“" + s.getExtra_content().getNick_name() + "”申请加入群聊，请查看消息！");
        holder.setText(R.id.tv_time, s.getCreate_time());
    }
}

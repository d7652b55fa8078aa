/*
 * Shows each group-owner notice as one list row: a fixed congratulation sentence built around the
 * group title, plus the creation time.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MessageQunzhuListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgQunzhuAdapter extends CommonAdapter<MessageQunzhuListBean.DataBeanX.DataBean> {
    private Context mContext;
    private List<MessageQunzhuListBean.DataBeanX.DataBean> mList = new ArrayList<>();

    public MsgQunzhuAdapter(Context context, int layoutId, List<MessageQunzhuListBean.DataBeanX.DataBean> list) {
        super(context, layoutId, list);
        this.mContext = context;
        mList.clear();
        mList.addAll(list);
    }

    public void setData(List<MessageQunzhuListBean.DataBeanX.DataBean> list) {
        this.mList = list;
        // Copying first keeps this working when list is the adapter's own data list. For example,
        // passing getDatas() itself would otherwise be emptied by clear() before addAll, leaving
        // zero rows.
        List<MessageQunzhuListBean.DataBeanX.DataBean> copy = new ArrayList<>(list);
        getDatas().clear();
        getDatas().addAll(copy);
    }

    @Override
    protected void convert(ViewHolder holder, MessageQunzhuListBean.DataBeanX.DataBean s, int position) {
        // String concatenation turns a null title into the text "null" rather than failing.
        holder.setText(R.id.tv_content, "恭喜您，被"+s.getExtra_content().getTitle() + "群荣幸推选为群主，请查看消息！");
        holder.setText(R.id.tv_time, s.getCreate_time());
    }
}

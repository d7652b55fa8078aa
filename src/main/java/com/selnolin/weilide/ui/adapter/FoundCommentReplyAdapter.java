/*
 * Renders the replies under one comment as single text lines. The comment adapters create one of
 * these for each comment row that has replies. Each line is the reply content prefixed by a role
 * label, and the adapter has no click handling.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.FoundCommonBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FoundCommentReplyAdapter extends CommonAdapter<FoundCommonBean.DataBeanX.DataBean.ReplyListBean> {
    private List<FoundCommonBean.DataBeanX.DataBean.ReplyListBean> mList = new ArrayList<>();
    private Context mContext;

    public FoundCommentReplyAdapter(Context context, int layoutId, List<FoundCommonBean.DataBeanX.DataBean.ReplyListBean> data) {
        super(context, layoutId, data);
        mContext = context;
        mList.clear();
        mList.addAll(data);
    }

    public void setData(List<FoundCommonBean.DataBeanX.DataBean.ReplyListBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final FoundCommonBean.DataBeanX.DataBean.ReplyListBean dataBean, final int position) {
        String roleString;
        // A role of "1" gets the "作者回复：" (author reply) prefix. Any other value gets "助力者回复："
        // (helper reply). Example: role "1" with content "Thanks" shows "作者回复：Thanks". Because
        // equals is called on role, it has to be non-null.
        if (dataBean.getRole().equals("1")) {
            roleString = "作者回复：";
        } else {
            roleString = "助力者回复：";
        }
        TextView tvReply = (TextView) holder.getView(R.id.tv_reply);
        tvReply.setText(roleString + dataBean.getContent());
    }
}

/*
 * Binds friend-request notices, showing the nickname, remark and avatar from each item's
 * extra_content. An action button changes with status: status 1 shows it dimmed and labelled
 * "已添加", any other status shows it opaque and labelled "同意". Taps on the button go to an
 * OnViewClickListener with the row position. The listener can be set through the public field or
 * through the setter.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.MessageFriendsRequestListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MsgFriendsRequestAdapter extends CommonAdapter<MessageFriendsRequestListBean.DataBeanX.DataBean> {
    /**
     * Null until assigned; taps are ignored while it is null.
     */
    public OnViewClickListener onViewClickListener;

    private Context mContext;
    private  List<MessageFriendsRequestListBean.DataBeanX.DataBean> mList = new ArrayList<>();

    public MsgFriendsRequestAdapter(Context context, int layoutId, List<MessageFriendsRequestListBean.DataBeanX.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<MessageFriendsRequestListBean.DataBeanX.DataBean> list) {
        // Stores the reference only; the displayed rows come from the base adapter's list.
        this.mList = list;
    }

    @Override
    protected void convert(ViewHolder holder, MessageFriendsRequestListBean.DataBeanX.DataBean item, final int position) {
        holder.setText(R.id.tv_name,item.getExtra_content().getNick_name());
        holder.setText(R.id.tv_content,item.getExtra_content().getRemark());
        GlideUtils.loadImageViewUser(mContext, item.getExtra_content().getPhoto(), ((ImageView) holder.getView(R.id.iv_head)));

        // Both branches set alpha, clickable state and label, because holders are reused for rows
        // with the other status.
        if (item.getExtra_content().getStatus() == 1){
            // mutate gives this view its own drawable state, so the alpha change does not dim
            // other views that share the same background resource. The value 125 of 255 is about
            // half opacity.
            holder.getView(R.id.tv_add_friend).getBackground().mutate().setAlpha(125);
            holder.getView(R.id.tv_add_friend).setClickable(false);
            holder.setText(R.id.tv_add_friend,"已添加");
        }else{
            holder.getView(R.id.tv_add_friend).getBackground().mutate().setAlpha(255);
            holder.getView(R.id.tv_add_friend).setClickable(true);
            holder.setText(R.id.tv_add_friend,"同意");
        }

        // Attached for every status; the position passed on is the one captured when the row was
        // bound.
        holder.setOnClickListener(R.id.tv_add_friend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.agreefriendClick(position);
            }
        });
    }


    /**
     * Callback for the agree button; it receives the bound row position.
     */
    public interface OnViewClickListener {
        void agreefriendClick(int postion);
    }

    public OnViewClickListener getOnViewClickListener() {
        return onViewClickListener;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }
}

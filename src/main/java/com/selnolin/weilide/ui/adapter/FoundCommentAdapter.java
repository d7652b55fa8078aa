/*
 * Renders comments with rank marks for the top three, an avatar loaded through loadImageViewUser,
 * name, text, praise count and praise state, plus a nested reply list. Only the praise box reports
 * clicks. It reports through onViewOnClickListener, which the host can assign directly as a public
 * field or through its setter, and passes the row position. Unlike CommentAdapter, it has no vote
 * box, no accepted tag and no content masking.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.FoundCommonBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FoundCommentAdapter extends CommonAdapter<FoundCommonBean.DataBeanX.DataBean> {
    private List<FoundCommonBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private Context mContext;
    private FoundCommentReplyAdapter commonReplyAdapter;
    public OnViewOnClickListener onViewOnClickListener;

    public FoundCommentAdapter(Context context, int layoutId, List<FoundCommonBean.DataBeanX.DataBean> data) {
        super(context, layoutId, data);
        mContext = context;
        mList.clear();
        mList.addAll(data);
    }

    public void setData(List<FoundCommonBean.DataBeanX.DataBean> mList) {
        this.mList = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final FoundCommonBean.DataBeanX.DataBean dataBean, final int position) {
        holder.setText(R.id.tv_name, dataBean.getNick_name());
        // Positions 0 to 2 get the first, second and third medal and border. The setVisible calls
        // below hide both views for every other position, so recycled rows never keep a medal.
        if (position == 0) {
            holder.setImageResource(R.id.iv_rank, R.mipmap.comment_icon_one);
            holder.setBackgroundRes(R.id.view_head_border, R.mipmap.comment_cycle_one);
        } else if (position == 1) {
            holder.setImageResource(R.id.iv_rank, R.mipmap.comment_icon_two);
            holder.setBackgroundRes(R.id.view_head_border, R.mipmap.comment_cycle_two);
        } else if (position == 2) {
            holder.setImageResource(R.id.iv_rank, R.mipmap.comment_icon_three);
            holder.setBackgroundRes(R.id.view_head_border, R.mipmap.comment_cycle_three);
        }
        holder.setVisible(R.id.iv_rank, position == 0 || position == 1 || position == 2);
        holder.setVisible(R.id.view_head_border, position == 0 || position == 1 || position == 2);

        GlideUtils.loadImageViewUser(mContext, dataBean.getPhoto(), (ImageView) holder.getView(R.id.iv_head));
        holder.setText(R.id.tv_name, dataBean.getNick_name());
        holder.setText(R.id.tv_content, dataBean.getContent());

        // The praise count is set here and set again after the praise-state block. The later call
        // is the one that stays on screen.
        holder.setText(R.id.tv_zan_count, dataBean.getClick() + "");

        // A value of 1 means already praised: the box is disabled and shows the filled icon. Both
        // branches set enabled state and icon so that recycled holders are reset.
        if (dataBean.getIf_click() == 1) {
            holder.getView(R.id.ll_zan).setEnabled(false);
            ImageView ivZan = (ImageView) holder.getView(R.id.iv_zan);
            ivZan.setImageResource(R.mipmap.found_icon_praise2);
        } else {
            holder.getView(R.id.ll_zan).setEnabled(true);
            ImageView ivZan = (ImageView) holder.getView(R.id.iv_zan);
            ivZan.setImageResource(R.mipmap.found_icon_praise);
        }
        holder.setText(R.id.tv_zan_count, dataBean.getClick());

        // Passes the position captured at bind time. The tap is dropped if no listener has been
        // set.
        holder.setOnClickListener(R.id.ll_zan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewOnClickListener != null) {
                    onViewOnClickListener.zanComment(position);
                }
            }
        });

        RecyclerView rclReply = (RecyclerView) holder.getView(R.id.rcl_reply);
        // As in CommentAdapter, a fresh reply adapter and layout manager are built on each bind of
        // a row with replies. The field keeps only the last one built.
        if (dataBean.getReply_list().size() > 0) {
            rclReply.setVisibility(View.VISIBLE);
            rclReply.setLayoutManager(new LinearLayoutManager(mContext));
            commonReplyAdapter = new FoundCommentReplyAdapter(mContext, R.layout.item_found_comment_reply, dataBean.getReply_list());
            commonReplyAdapter.setData(dataBean.getReply_list());
            rclReply.setAdapter(commonReplyAdapter);
            rclReply.setItemAnimator(null);
            rclReply.setNestedScrollingEnabled(false);  //禁止滑动
        } else {
            rclReply.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the reply adapter created most recently by convert, or null if no row with replies
     * has been bound.
     */
    public FoundCommentReplyAdapter getCommonReplyAdapter() {
        return commonReplyAdapter;
    }

    public void setCommonReplyAdapter(FoundCommentReplyAdapter commonReplyAdapter) {
        this.commonReplyAdapter = commonReplyAdapter;
    }

    public OnViewOnClickListener getOnViewOnClickListener() {
        return onViewOnClickListener;
    }

    public void setOnViewOnClickListener(OnViewOnClickListener onViewOnClickListener) {
        this.onViewOnClickListener = onViewOnClickListener;
    }

    /**
     * Called with the position of the comment whose praise box was tapped.
     */
    public interface OnViewOnClickListener {
        void zanComment(int position);
    }
}

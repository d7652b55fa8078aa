/*
 * Renders a ranked comment list. Each row has an avatar, nickname, sex icon, praise box, an
 * optional vote box, an "accepted" tag, the comment text and a nested list of replies. Clicks on
 * the info area, vote box, praise box and avatar go to the host's OnViewClickListener with the row
 * position. The adapter itself never changes vote or praise data. needType is set at construction
 * and can be replaced through setData; it decides for every row whether the vote box is shown. The
 * first three positions get medal icons and head borders.
 */
package com.selnolin.weilide.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.FoundCommonBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends CommonAdapter<FoundCommonBean.DataBeanX.DataBean> {
    private List<FoundCommonBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private Context mContext;
    private OnViewClickListener onViewClickListener;
    private FoundCommentReplyAdapter commonReplyAdapter;
    /**
     * "1" shows the vote box on every row, and any other value hides it. Because convert calls
     * equals on it, it has to be non-null.
     */
    private String needType;

    public CommentAdapter(Context context, int layoutId, List<FoundCommonBean.DataBeanX.DataBean> data, String needType) {
        super(context, layoutId, data);
        mContext = context;
        mList.clear();
        mList.addAll(data);
        this.needType = needType;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Copies the new rows into the base adapter's own list from getDatas, so the adapter shows
     * them without being re-created. The identity check matters: if the caller passes the list
     * that getDatas already returns, clearing it first would also empty the source and leave
     * nothing to copy. This method does not notify the RecyclerView, so a refresh has to follow.
     */
    public void setData(List<FoundCommonBean.DataBeanX.DataBean> mList, String type) {
        this.mList = mList;
        List<FoundCommonBean.DataBeanX.DataBean> datas = getDatas();
        if (datas != mList) {
            datas.clear();
            datas.addAll(mList);
        }
        this.needType = type;
    }

    @Override
    protected void convert(ViewHolder holder, final FoundCommonBean.DataBeanX.DataBean dataBean, final int position) {
        // Positions 0, 1 and 2 pick the first, second and third medal icon and head border. Rows
        // from position 3 on skip this block, and the two setVisible calls below hide both views
        // for them.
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
        holder.setVisible(R.id.iv_rank, position < 3);
        holder.setVisible(R.id.view_head_border, position < 3);

        GlideUtils.loadImageView(mContext, dataBean.getPhoto(), (ImageView) holder.getView(R.id.civ_head));
        holder.setText(R.id.tv_name, dataBean.getNick_name());
        // A sex value of "1" shows the male icon. Any other string, including an empty one, shows
        // the female icon.
        if (dataBean.getSex().equals("1")) {
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_male);
        } else {
            holder.setImageResource(R.id.iv_sex, R.mipmap.sex_icon_female);
        }

        LinearLayout llVote = (LinearLayout) holder.getView(R.id.ll_vote);
        // An if_vote value of 1 means the user already voted, so the box is disabled and shows the
        // checked icon. Both branches set the enabled state explicitly because a recycled holder
        // may still carry the opposite state from another row.
        if (needType.equals("1")) {
            llVote.setVisibility(View.VISIBLE);
            if (dataBean.getIf_vote() == 1) {
                llVote.setEnabled(false);
                holder.setImageResource(R.id.iv_vote, R.mipmap.content_icon_data_check);
            } else {
                llVote.setEnabled(true);
                holder.setImageResource(R.id.iv_vote, R.mipmap.content_icon_data);
            }
            holder.setText(R.id.tv_vote, dataBean.getVote());
        } else {
            llVote.setVisibility(View.GONE);
        }
        // The "accepted" tag is shown only when if_accept is 1.
        holder.setVisible(R.id.tv_caina, dataBean.getIf_accept() == 1);

        LinearLayout llZan = (LinearLayout) holder.getView(R.id.ll_zan);
        // An if_click value of 1 means the comment is already praised, so the box is disabled and
        // shows the checked icon. The else branch re-enables the box for recycled holders.
        if (dataBean.getIf_click() == 1) {
            llZan.setEnabled(false);
            holder.setImageResource(R.id.iv_zan, R.mipmap.content_icon_praise_check);
        } else {
            llZan.setEnabled(true);
            holder.setImageResource(R.id.iv_zan, R.mipmap.content_icon_praise);
        }
        holder.setText(R.id.tv_zan, dataBean.getClick());

        // When is_right is 1, the content is replaced by asterisks and the real text is not shown.
        if (dataBean.getIs_right() == 1) {
            holder.setText(R.id.tv_content, "********");
        } else {
            holder.setText(R.id.tv_content, dataBean.getContent());
        }

        RecyclerView rclReply = (RecyclerView) holder.getView(R.id.rcl_reply);
        // A new layout manager and reply adapter are built every time a row with replies is bound.
        // As a result, commonReplyAdapter holds the reply adapter of the most recently bound row
        // that had replies. Turning off the item animator stops inner rows from animating during
        // rebinds.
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

        // Every listener below passes on the position captured when this row was bound. Each null
        // check lets clicks arrive before a listener has been set.
        holder.setOnClickListener(R.id.ll_info, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.onItem(position);
            }
        });

        holder.setOnClickListener(R.id.ll_vote, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.onVote(position);
            }
        });

        holder.setOnClickListener(R.id.ll_zan, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.onZan(position);
            }
        });

        holder.setOnClickListener(R.id.civ_head, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null)
                    onViewClickListener.head(position);
            }
        });
    }

    /**
     * Returns the reply adapter created last by convert, or null if no row with replies has been
     * bound yet.
     */
    public FoundCommentReplyAdapter getCommonReplyAdapter() {
        return commonReplyAdapter;
    }

    public void setCommonReplyAdapter(FoundCommentReplyAdapter commonReplyAdapter) {
        this.commonReplyAdapter = commonReplyAdapter;
    }

    /**
     * Each callback receives the position of the row whose area was tapped: the info area, the
     * vote box, the praise box or the avatar.
     */
    public interface OnViewClickListener {
        void onItem(int position);

        void onVote(int position);

        void onZan(int position);

        void head(int position);
    }
}

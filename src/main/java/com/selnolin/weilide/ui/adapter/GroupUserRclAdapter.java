/*
 * Shows group members followed by an optional trailing "add" tile. getItemCount reports one extra
 * slot for that tile while the member count is below maxCount, and getItemViewType sends that last
 * slot to the footer layout. memberList is held by reference, so changes the caller makes to the
 * list show up after the adapter is notified. Taps on members report their position, and taps on
 * the add tile report the clicked view, both through OnViewClickListener.
 */
package com.selnolin.weilide.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.DiscussionMembersBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.view.SquareLayout;

import java.util.List;

public class GroupUserRclAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "Adapter";

    private Activity context;
    private List<DiscussionMembersBean.DataBean.ListBean> memberList;
    private LayoutInflater mLayoutInflater;
    /**
     * These view-type constants are returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int ITEM_FOOTER = 0;
    private final int ITEM_CONTENT = 1;
    private String group_id;
    private OnViewClickListener onViewClickListener;
    /**
     * The default of Integer.MAX_VALUE means the add tile always shows. Example: with maxCount 9,
     * a group of 9 members shows 9 items and no tile, and a group of 8 shows 9 items with the tile
     * at position 8.
     */
    int maxCount = Integer.MAX_VALUE;

    public GroupUserRclAdapter(Activity context, List<DiscussionMembersBean.DataBean.ListBean> list, String group_id) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.group_id = group_id;
        this.memberList = list;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == ITEM_FOOTER) {
            viewHolder = new FootViewHolder(mLayoutInflater.inflate(R.layout.item_group_add, parent, false));
        } else {
            viewHolder = new ViewHolder(mLayoutInflater.inflate(R.layout.item_group_list, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // For a master ("1"), the name gets "(组长)" (group leader) when group_id starts with "s",
        // or "(群主)" (group owner) when it starts with "n", and is drawn in red. Other members get
        // the plain name in the normal text color, which also resets recycled holders.
        if (holder instanceof ViewHolder) {
            GlideUtils.loadImageView(context, memberList.get(position).getPhoto(), ((ViewHolder) holder).iv_photo);

            if (memberList.get(position).getIs_master().equals("1")) {
                if (group_id.startsWith("s")) {
                    ((ViewHolder) holder).tv_name.setText(memberList.get(position).getNick_name() + "(组长)");
                } else if (group_id.startsWith("n")) {
                    ((ViewHolder) holder).tv_name.setText(memberList.get(position).getNick_name() + "(群主)");
                }

                ((ViewHolder) holder).tv_name.setTextColor(context.getResources().getColor(R.color.text_red_ef));

            } else {
                ((ViewHolder) holder).tv_name.setText(memberList.get(position).getNick_name());
                ((ViewHolder) holder).tv_name.setTextColor(context.getResources().getColor(R.color.text_444));
            }

            //点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onViewClickListener != null) {
                        onViewClickListener.onItemViewClick(position);
                    }
                }
            });
        } else if (holder instanceof FootViewHolder) {

            // The add tile gets its click handler only if a listener exists when the footer is
            // bound. setOnViewClickListener has to be called before the list is first shown, or
            // the tile stays unclickable until it is rebound.
            if (onViewClickListener != null) {
                ((FootViewHolder) holder).rlAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onViewClickListener != null) {
                            onViewClickListener.onAddViewClick(v);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 members and maxCount 9, positions 0 to 4 are content and position 5 is
        // the footer. With no members, getItemCount is 1 and position 0 is the footer.
        if (memberList.size() <= maxCount) {
            if (memberList.size() == 0 || position == memberList.size()) {
                return ITEM_FOOTER;
            }
            return ITEM_CONTENT;
        } else {
            return ITEM_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 members and maxCount 4 gives 4 items, the last being the add tile. 4 members
        // gives 4 items and no tile.
        return memberList.size() < maxCount ? memberList.size() + 1 : memberList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_photo;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);

        }
    }

    /**
     * The field initializers call findViewById on itemView. This works because Java runs field
     * initializers after super(footView) has set itemView.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {

        SquareLayout rlAdd = (SquareLayout) itemView.findViewById(R.id.rl_add);
        ImageView mImageAdd = (ImageView) itemView.findViewById(R.id.imageview_add);

        public FootViewHolder(View footView) {
            super(footView);
        }
    }


    /**
     * Positions are the adapter positions of member rows. The add tile passes the view that was
     * clicked.
     */
    public interface OnViewClickListener {
        void onItemViewClick(int position);

        void onAddViewClick(View view);

        void onDeleteViewClick(View view);
    }


}

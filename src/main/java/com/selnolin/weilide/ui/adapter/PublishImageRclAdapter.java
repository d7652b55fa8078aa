/*
 * Shows the images and videos chosen for a post in a RecyclerView, followed by an add cell while
 * fewer than maxCount items are chosen. getItemCount and getItemViewType together decide where
 * that footer goes, and onCreateViewHolder inflates the matching layout. onBindViewHolder loads
 * thumbnails through GlideUtils and wires the delete and add taps. The adapter keeps the caller's
 * list by reference, so a delete here also removes the item from the host's list; the host learns
 * of it through onDeleteViewClick.
 */
package com.selnolin.weilide.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.ImageListBean;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.view.SquareLayout;

import java.util.List;

public class PublishImageRclAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "Adapter";
    private final int ITEM_FOOTER = 0;
    private final int ITEM_CONTENT = 1;
    private Activity context;
    private LayoutInflater mLayoutInflater;
    private List<ImageListBean> pathList;
    private OnViewClickListener onViewClickListener;

    /**
     * Upper limit on chosen items, 9 unless setMaxCount changes it; setMaxCount does not refresh
     * the list, so the host must notify afterwards.
     */
    int maxCount = 9;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public PublishImageRclAdapter(Activity context, List<ImageListBean> pathList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        // Kept by reference, not copied, so the host and adapter share one list.
        this.pathList = pathList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ITEM_FOOTER ? new FootViewHolder(mLayoutInflater.inflate(R.layout.item_photo_publish_add, parent, false))
                : new ViewHolder(mLayoutInflater.inflate(R.layout.item_photo_publish_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Content cells get the thumbnail, delete button and video badge; the footer gets an add
        // tap only when a listener is already set.
        if (holder instanceof ViewHolder) {
            GlideUtils.loadImageView(context, pathList.get(position).getPath(), ((ViewHolder) holder).iv_photo);
            ((ViewHolder) holder).iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the item from the shared list, then redraws every row so each cell
                    // rebinds with its new position before the host is told.
                    pathList.remove(position);
                    notifyDataSetChanged();
                    onViewClickListener.onDeleteViewClick(view);
                }
            });

            // A play badge overlays items flagged as video; both branches set visibility so a
            // recycled cell loses an old badge.
            if (pathList.get(position).isVideo())
                ((ViewHolder) holder).iv_video_play.setVisibility(View.VISIBLE);
            else
                ((ViewHolder) holder).iv_video_play.setVisibility(View.GONE);
        } else if (holder instanceof FootViewHolder && onViewClickListener != null) {
            ((FootViewHolder) holder).rlAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {onViewClickListener.onAddViewClick(v);}
            });
        }
    }

    /**
     * With an empty list, position 0 is the footer. Once the size reaches maxCount, getItemCount
     * no longer offers position size, so every row is content.
     */
    @Override
    public int getItemViewType(int position) {
        // The add footer sits after the last image while there is still room for more
        return ((pathList.size() <= maxCount) && (pathList.size() == 0 || position == pathList.size())) ?
                ITEM_FOOTER : ITEM_CONTENT;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer while below the limit, e.g. 3 items with maxCount 9 give 4
        // rows with the footer at position 3; at 9 items there are 9 rows and no footer.
        return pathList.size() < maxCount ? pathList.size() + 1 : pathList.size();
    }

    /**
     * Holds one content cell's thumbnail, delete button and video badge.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo, iv_delete, iv_video_play;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            iv_video_play = (ImageView) itemView.findViewById(R.id.iv_video_play);

        }
    }

    /**
     * Holds the add cell; rlAdd is the view that takes the tap.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {

        SquareLayout rlAdd;
        ImageView mImageAdd;

        public FootViewHolder(View itemView) {
            super(itemView);
            rlAdd = (SquareLayout) itemView.findViewById(R.id.rl_add);
            mImageAdd = (ImageView) itemView.findViewById(R.id.imageview_add);
        }
    }

    /**
     * onDeleteViewClick fires after the item has already been removed and the list redrawn.
     */
    public interface OnViewClickListener {
        void onDeleteViewClick(View v);

        void onAddViewClick(View v);
    }
}

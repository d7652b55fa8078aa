/*
 * Shows a grid of picked image paths with a delete button on each, plus a trailing add tile while
 * fewer than maxCount paths exist. The list passed in is the one that gets changed: deletes remove
 * entries from it in place. Add and delete taps go to an OnViewClickListener.
 */
package com.selnolin.weilide.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.view.SquareLayout;

import java.util.List;

public class ImageRclAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "Adapter";
    /**
     * View types: ITEM_FOOTER marks the add tile and ITEM_CONTENT a photo.
     */
    private final int ITEM_FOOTER = 0;
    private final int ITEM_CONTENT = 1;
    private LayoutInflater mLayoutInflater;
    private Activity context;
    private OnViewClickListener onViewClickListener;
    private List<String> pathList;
    /**
     * Upper limit on paths before the add tile disappears. setMaxCount does not notify, so a
     * change shows only after a rebind.
     */
    int maxCount = 9;

    public ImageRclAdapter(Activity context, List<String> mList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.pathList = mList;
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
        // The footer type inflates the add-tile layout; every other type inflates a photo cell
        // with a delete button.
        return viewType == ITEM_FOOTER ? new FootViewHolder(mLayoutInflater.inflate(R.layout.item_photo_add, parent, false)) : new ViewHolder(mLayoutInflater.inflate(R.layout.item_photo_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            GlideUtils.loadImageView(context, pathList.get(position), ((ViewHolder) holder).iv_photo);
            ((ViewHolder) holder).iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the index captured at bind time, then rebinds every row, so each
                    // delete listener picks up its new index before the next tap. Only after that
                    // is the listener told.
                    pathList.remove(position);
                    notifyDataSetChanged();
                    onViewClickListener.onDeleteViewClick(view);
                }
            });
        } else if (holder instanceof FootViewHolder) {
            // The add tile is wired only if a listener exists at bind time; one set later takes
            // effect only after the tile is rebound.
            if (onViewClickListener != null) {
                ((FootViewHolder) holder).rlAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onViewClickListener.onAddViewClick(v);
                    }
                });
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // With maxCount 9 and 3 paths, positions 0 to 2 are photos and position 3, equal to the
        // size, is the add tile. With no paths, position 0 is the add tile. With 9 paths,
        // getItemCount stops at 9, so position 9 is never asked for.
        if (pathList.size() <= maxCount) {
            return pathList.size() == 0 || position == pathList.size() ? ITEM_FOOTER : ITEM_CONTENT;
        } else if (pathList.size() > maxCount) {
            return ITEM_CONTENT;
        }
        return ITEM_CONTENT;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add tile only while the list is below maxCount: 3 paths give 4
        // items, 9 paths give 9.
        return pathList.size() < maxCount ? pathList.size() + 1 : pathList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        ImageView iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageAdd;
        SquareLayout rlAdd;

        public FootViewHolder(View footView) {
            super(footView);
            rlAdd = (SquareLayout) itemView.findViewById(R.id.rl_add);
            mImageAdd = (ImageView) itemView.findViewById(R.id.imageview_add);
        }
    }

    public interface OnViewClickListener {
        void onAddViewClick(View v);

        void onDeleteViewClick(View v);
    }

}

// Part of the IndexableRecyclerView stand-in: the RecyclerView adapter behind an IndexableLayout.
// It shows the sorted rows (titles and items) through the user's IndexableAdapter and reports
// item clicks to its OnItemContentClickListener.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RealAdapter<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<EntityWrapper> mItems = new ArrayList<>();
    private IndexableAdapter<T> mAdapter;

    void setIndexableAdapter(IndexableAdapter<T> adapter) {
        mAdapter = adapter;
    }

    void setItems(ArrayList<EntityWrapper<T>> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /** The displayed rows, titles included, in display order. */
    public ArrayList<EntityWrapper> getItems() {
        return mItems;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mAdapter == null ? 0 : mItems.size();
    }

    /**
     * Only content rows get a click listener here, and no row gets a long-click listener, while
     * the library's RealAdapter also reports title clicks and long clicks to the
     * IndexableAdapter's listeners.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EntityWrapper.TYPE_TITLE) {
            return mAdapter.onCreateTitleViewHolder(parent);
        }
        final RecyclerView.ViewHolder holder = mAdapter.onCreateContentViewHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                IndexableAdapter.OnItemContentClickListener<T> listener = mAdapter.getOnItemContentClickListener();
                if (listener == null || position == RecyclerView.NO_POSITION || position >= mItems.size()) {
                    return;
                }
                EntityWrapper<T> wrapper = mItems.get(position);
                listener.onItemClick(v, wrapper.getOriginalPosition(), position, wrapper.getData());
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntityWrapper<T> wrapper = mItems.get(position);
        if (wrapper.getItemType() == EntityWrapper.TYPE_TITLE) {
            mAdapter.onBindTitleViewHolder(holder, wrapper.getIndexTitle());
        } else {
            mAdapter.onBindContentViewHolder(holder, wrapper.getData());
        }
    }
}

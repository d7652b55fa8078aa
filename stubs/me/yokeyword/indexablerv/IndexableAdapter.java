// Stand-in for IndexableRecyclerView's IndexableAdapter: holds the items of an IndexableLayout
// and makes/binds the section-title and item views; the layout sorts the items into sections.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {
    private List<T> mDatas;
    private OnItemContentClickListener<T> mContentClickListener;
    private final List<DataObserver> mObservers = new ArrayList<>();

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** Sets the items; the list is read again on every notifyDataSetChanged(). */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    List<T> getDatas() {
        return mDatas;
    }

    /** Sorts the current items into sections again and redraws the list. */
    public void notifyDataSetChanged() {
        for (DataObserver observer : new ArrayList<>(mObservers)) {
            observer.onChanged();
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mContentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return mContentClickListener;
    }

    void registerDataObserver(DataObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    void unregisterDataObserver(DataObserver observer) {
        mObservers.remove(observer);
    }

    interface DataObserver {
        void onChanged();
    }

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition position of entity in the list given to setDatas
         * @param currentPosition  position of the row in the displayed list (titles included)
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }
}

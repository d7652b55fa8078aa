// Stand-in for this app's local fork IndexableLayout2 of IndexableRecyclerView: an
// IndexableLayout whose item rows can be swiped to the left to reveal a delete action, which is
// reported to OnSwipViewClick.deleteClick(row position) (the row then slides back). Rows for
// which the swipe menu is disabled, and title rows, do not swipe.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

public class IndexableLayout2 extends IndexableLayout {
    private OnSwipViewClick mOnSwipViewClick;

    public IndexableLayout2(Context context) {
        this(context, null);
    }

    public IndexableLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION
                        || viewHolder.getItemViewType() == EntityWrapper.TYPE_TITLE
                        || !getRecyclerView().isSwipeItemMenuEnabled(position)) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // The row comes back; removing the item is up to the listener.
                mRealAdapter.notifyItemChanged(position);
                clickSwipeMenu(position);
            }
        }).attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected RecyclerView createRecyclerView(Context context) {
        return new SwipeRecyclerView(context);
    }

    public SwipeRecyclerView getRecyclerView() {
        return (SwipeRecyclerView) mRecyclerView;
    }

    public RealAdapter getmRealAdapter() {
        return mRealAdapter;
    }

    public RecyclerView.LayoutManager getmLayoutManager() {
        return mLayoutManager;
    }

    public void setOnSwipViewClick(OnSwipViewClick onSwipViewClick) {
        mOnSwipViewClick = onSwipViewClick;
    }

    /** What the delete action of the row at position does: tells the OnSwipViewClick. */
    public void clickSwipeMenu(int position) {
        if (mOnSwipViewClick != null && position != RecyclerView.NO_POSITION
                && getRecyclerView().isSwipeItemMenuEnabled(position)) {
            mOnSwipViewClick.deleteClick(position);
        }
    }

    public interface OnSwipViewClick {
        void deleteClick(int position);
    }
}

// Part of the IndexableLayout2 stand-in: the list of IndexableLayout2, which remembers for which
// rows the swipe menu (a delete action revealed by swiping a row to the left) is enabled.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

public class SwipeRecyclerView extends RecyclerView {
    private boolean mSwipeItemMenuEnabled = true;
    private final SparseBooleanArray mDisabledPositions = new SparseBooleanArray();

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    /** Turns the swipe menu on or off for every row. */
    public void setSwipeItemMenuEnabled(boolean enabled) {
        mSwipeItemMenuEnabled = enabled;
    }

    /** Turns the swipe menu on or off for the row at position. */
    public void setSwipeItemMenuEnabled(int position, boolean enabled) {
        if (enabled) {
            mDisabledPositions.delete(position);
        } else {
            mDisabledPositions.put(position, true);
        }
    }

    public boolean isSwipeItemMenuEnabled(int position) {
        return mSwipeItemMenuEnabled && !mDisabledPositions.get(position, false);
    }
}

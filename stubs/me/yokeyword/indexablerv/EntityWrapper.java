// Stand-in for IndexableRecyclerView's EntityWrapper: one row of an indexed list, either a
// section title (a letter) or an item together with its position in the adapter's data list.
package me.yokeyword.indexablerv;

public class EntityWrapper<T> {
    public static final int TYPE_TITLE = Integer.MAX_VALUE - 1;
    public static final int TYPE_CONTENT = Integer.MAX_VALUE;

    private final String mIndexTitle;
    private final T mData;
    private final int mOriginalPosition;
    private final int mItemType;

    EntityWrapper(String indexTitle, T data, int originalPosition, int itemType) {
        mIndexTitle = indexTitle;
        mData = data;
        mOriginalPosition = originalPosition;
        mItemType = itemType;
    }

    /** The section letter ("#" for names that do not start with a letter). */
    public String getIndexTitle() {
        return mIndexTitle;
    }

    /** The item, or null for a title row. */
    public T getData() {
        return mData;
    }

    /** Position of the item in the list given to IndexableAdapter.setDatas; -1 for a title row. */
    public int getOriginalPosition() {
        return mOriginalPosition;
    }

    /** TYPE_TITLE or TYPE_CONTENT. */
    public int getItemType() {
        return mItemType;
    }
}

// Replaces the IndexableRecyclerView library's IndexableEntity interface: an item of an
// IndexableAdapter names the text it is indexed by, and receives that text's pinyin.
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /** The text the item is sorted and grouped by (e.g. a name). */
    String getFieldIndexBy();

    /** Writes the (possibly normalised) index text back to the item. */
    void setFieldIndexBy(String indexField);

    /** Receives the pinyin of the index text. */
    void setFieldPinyinIndexBy(String indexPinyin);
}

// Stand-in for flowlayout-lib's TagFlowLayout: a FlowLayout filled from a TagAdapter (one child
// per tag, rebuilt on notifyDataChanged) that reports taps on a tag to its OnTagClickListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        if (mTagAdapter != null) {
            mTagAdapter.setOnDataChangedListener(null);
        }
        mTagAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(new TagAdapter.OnDataChangedListener() {
                @Override
                public void onChanged() {
                    changeAdapter();
                }
            });
        }
        changeAdapter();
    }


    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        if (mTagAdapter == null) {
            return;
        }
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final int position = i;
            tagView.setClickable(true);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            // This stub adds the adapter's view directly and keeps no selection state, and it
            // ignores onTagClick's return value. The library wraps each tag in a TagView, passes
            // that wrapper to onTagClick and toggles selection on a tap, up to its max_select
            // limit.
            addView(tagView);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}

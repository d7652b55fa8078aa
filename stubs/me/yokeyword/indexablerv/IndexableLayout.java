// Stand-in for IndexableRecyclerView's IndexableLayout (with this app's local additions): a
// RecyclerView whose items are sorted by the pinyin of IndexableEntity.getFieldIndexBy() into
// lettered sections A-Z (then "#" for names not starting with a letter), with a title row per
// section and a letter bar on the right that scrolls to a section (showing the letter in a
// centred overlay while touched).
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * setAdapter moves the data observer to the new adapter, installs a LinearLayoutManager if none
 * was set and runs processData, which runs again on each notifyDataSetChanged. processData gives
 * every item its upper-case pinyin, files it under that pinyin's first letter or "#", sorts each
 * non-empty section by the compare mode, hands title and item rows to mRealAdapter, then rebuilds
 * the letter bar. A touch on the bar maps the finger's height to a letter, 16 dp per letter.
 * scrollToLetter then jumps to the last title at or before that letter in A-Z# order, so with no B
 * section, B lands on an A title if there is one.
 */
public class IndexableLayout extends FrameLayout {
    /** Items of a section are ordered by the pinyin of their first character. */
    public static final int MODE_FAST = 0;
    /** Items of a section are ordered by their whole pinyin. */
    public static final int MODE_ALL_LETTERS = 1;
    /** Items of a section keep the order of the data list. */
    public static final int MODE_NONE = 2;

    private static final String INDEX_SIGN = "#";
    private static final String ALL_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    protected final RecyclerView mRecyclerView;
    private final IndexBar mIndexBar;
    private TextView mCenterOverlay;
    protected final RealAdapter mRealAdapter = new RealAdapter();
    protected RecyclerView.LayoutManager mLayoutManager;
    private IndexableAdapter mAdapter;

    private int mCompareMode = MODE_FAST;
    private boolean mShowAllLetter = true;

    private final IndexableAdapter.DataObserver mDataObserver = new IndexableAdapter.DataObserver() {
        @Override
        public void onChanged() {
            processData();
        }
    };

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = createRecyclerView(context);
        mRecyclerView.setVerticalScrollBarEnabled(false);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mIndexBar = new IndexBar(context);
        addView(mIndexBar, new LayoutParams(dp2px(24), ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /** The list view; IndexableLayout2 uses one with a swipe menu. */
    protected RecyclerView createRecyclerView(Context context) {
        return new RecyclerView(context);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /** MODE_FAST, MODE_ALL_LETTERS or MODE_NONE. */
    public void setCompareMode(int mode) {
        mCompareMode = mode;
    }

    /** true: the letter bar lists A-Z and #; false: only the letters that have items. */
    public void showAllLetter(boolean show) {
        mShowAllLetter = show;
        updateIndexBar();
    }

    @SuppressWarnings("unchecked")
    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        mRealAdapter.setIndexableAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataObserver(mDataObserver);
        }
        if (mLayoutManager == null) {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
        mRecyclerView.setAdapter(mRealAdapter);
        processData();
    }

    /** A large letter in the middle of the layout shows the section picked on the letter bar. */
    public void setOverlayStyle_Center() {
        if (mCenterOverlay == null) {
            mCenterOverlay = new TextView(getContext());
            mCenterOverlay.setBackgroundColor(0xAA000000);
            mCenterOverlay.setTextColor(Color.WHITE);
            mCenterOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
            mCenterOverlay.setGravity(Gravity.CENTER);
            mCenterOverlay.setVisibility(GONE);
            int size = dp2px(70);
            addView(mCenterOverlay, new LayoutParams(size, size, Gravity.CENTER));
        }
    }

    /**
     * Local addition: the letter bar's width and its top margin, both in dp.
     */
    public void setmIndexBarLayoutParams(int widthDp, int topMarginDp) {
        LayoutParams lp = (LayoutParams) mIndexBar.getLayoutParams();
        lp.width = dp2px(widthDp);
        lp.topMargin = dp2px(topMarginDp);
        mIndexBar.setLayoutParams(lp);
    }

    /** Sorts the adapter's items into lettered sections and shows them. */
    @SuppressWarnings("unchecked")
    private void processData() {
        ArrayList<EntityWrapper<IndexableEntity>> rows = new ArrayList<>();
        List<IndexableEntity> datas = mAdapter == null ? null : mAdapter.getDatas();
        if (datas != null) {
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                IndexableEntity entity = datas.get(i);
                String name = entity.getFieldIndexBy();
                String pinyin = TextUtils.isEmpty(name) ? "" : Pinyin.toPinyin(name, "").toUpperCase();
                entity.setFieldPinyinIndexBy(pinyin);
                String first = TextUtils.isEmpty(name) ? "" : Pinyin.toPinyin(name.charAt(0)).toUpperCase();
                String letter = pinyin.length() > 0 && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z'
                        ? String.valueOf(pinyin.charAt(0)) : INDEX_SIGN;
                entries.add(new Entry(entity, i, letter, first, pinyin));
            }
            // Sections A-Z, then "#".
            Map<String, List<Entry>> sections = new LinkedHashMap<>();
            for (int k = 0; k < ALL_LETTERS.length(); k++) {
                sections.put(String.valueOf(ALL_LETTERS.charAt(k)), new ArrayList<Entry>());
            }
            for (Entry entry : entries) {
                sections.get(entry.letter).add(entry);
            }
            for (Map.Entry<String, List<Entry>> section : sections.entrySet()) {
                List<Entry> list = section.getValue();
                if (list.isEmpty()) {
                    continue;
                }
                if (mCompareMode == MODE_FAST) {
                    Collections.sort(list, new Comparator<Entry>() {
                        @Override
                        public int compare(Entry a, Entry b) {
                            return a.firstPinyin.compareTo(b.firstPinyin);
                        }
                    });
                } else if (mCompareMode == MODE_ALL_LETTERS) {
                    Collections.sort(list, new Comparator<Entry>() {
                        @Override
                        public int compare(Entry a, Entry b) {
                            return a.pinyin.compareTo(b.pinyin);
                        }
                    });
                }
                rows.add(new EntityWrapper<IndexableEntity>(section.getKey(), null, -1, EntityWrapper.TYPE_TITLE));
                for (Entry entry : list) {
                    rows.add(new EntityWrapper<>(section.getKey(), entry.entity, entry.originalPosition,
                            EntityWrapper.TYPE_CONTENT));
                }
            }
        }
        mRealAdapter.setItems(rows);
        updateIndexBar();
    }

    private void updateIndexBar() {
        List<String> letters = new ArrayList<>();
        if (mShowAllLetter) {
            for (int k = 0; k < ALL_LETTERS.length(); k++) {
                letters.add(String.valueOf(ALL_LETTERS.charAt(k)));
            }
        } else {
            ArrayList<EntityWrapper> items = mRealAdapter.getItems();
            for (EntityWrapper wrapper : items) {
                if (wrapper.getItemType() == EntityWrapper.TYPE_TITLE) {
                    letters.add(wrapper.getIndexTitle());
                }
            }
        }
        mIndexBar.setLetters(letters);
    }

    /** Scrolls the list to the title row of the section letter (or the nearest one before it). */
    private void scrollToLetter(String letter) {
        ArrayList<EntityWrapper> items = mRealAdapter.getItems();
        int target = -1;
        int wanted = ALL_LETTERS.indexOf(letter);
        for (int i = 0; i < items.size(); i++) {
            EntityWrapper wrapper = items.get(i);
            if (wrapper.getItemType() != EntityWrapper.TYPE_TITLE) {
                continue;
            }
            if (ALL_LETTERS.indexOf(wrapper.getIndexTitle()) <= wanted) {
                target = i;
            }
        }
        if (target < 0) {
            return;
        }
        if (mLayoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mLayoutManager).scrollToPositionWithOffset(target, 0);
        } else {
            mRecyclerView.scrollToPosition(target);
        }
    }

    private static final class Entry {
        final IndexableEntity entity;
        final int originalPosition;
        final String letter;
        final String firstPinyin;
        final String pinyin;

        Entry(IndexableEntity entity, int originalPosition, String letter, String firstPinyin, String pinyin) {
            this.entity = entity;
            this.originalPosition = originalPosition;
            this.letter = letter;
            this.firstPinyin = firstPinyin;
            this.pinyin = pinyin;
        }
    }

    /** The vertical letter bar on the right. */
    private final class IndexBar extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mLetterHeight;
        private List<String> mLetters = new ArrayList<>();

        IndexBar(Context context) {
            super(context);
            mPaint.setColor(0xFF666666);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                    context.getResources().getDisplayMetrics()));
            mLetterHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
        }

        void setLetters(List<String> letters) {
            mLetters = letters;
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = (int) (mLetterHeight * mLetters.size()) + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float x = getWidth() / 2f;
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            for (int i = 0; i < mLetters.size(); i++) {
                float centerY = getPaddingTop() + mLetterHeight * i + mLetterHeight / 2;
                canvas.drawText(mLetters.get(i), x, centerY - (fm.ascent + fm.descent) / 2, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mLetters.isEmpty()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int index = (int) ((event.getY() - getPaddingTop()) / mLetterHeight);
                    index = Math.max(0, Math.min(index, mLetters.size() - 1));
                    String letter = mLetters.get(index);
                    if (mCenterOverlay != null) {
                        mCenterOverlay.setText(letter);
                        mCenterOverlay.setVisibility(VISIBLE);
                    }
                    scrollToLetter(letter);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mCenterOverlay != null) {
                        mCenterOverlay.setVisibility(GONE);
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}

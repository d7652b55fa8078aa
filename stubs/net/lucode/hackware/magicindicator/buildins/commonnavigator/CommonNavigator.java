// Stand-in for MagicIndicator's CommonNavigator: a row of the adapter's title views (sharing
// the width in adjust mode, otherwise scrolling horizontally) with the adapter's indicator drawn
// over them. Page events pick the selected title (onSelected/onDeselected, onEnter/onLeave while
// scrolling) and move the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;

    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private final List<PositionData> mPositionDataList = new ArrayList<>();
    private int mCurrentIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private float mLastPosition = -1;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        init();
    }

    /** Builds the title row and the indicator from the adapter. */
    private void init() {
        removeAllViews();
        mTitles.clear();
        mPositionDataList.clear();
        mIndicator = null;

        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer = new FrameLayout(getContext());

        FrameLayout content = new FrameLayout(getContext());
        content.addView(mTitleContainer, new LayoutParams(
                mAdjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The indicator container is added after the title row, so the indicator is drawn over the
        // titles; the library's CommonNavigator draws it beneath them unless it is set to draw on
        // top.
        content.addView(mIndicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (mAdjustMode) {
            mScrollView = null;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            mTitles.add(title);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp;
                if (mAdjustMode) {
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                mTitleContainer.addView((View) title, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (count > 0) {
            mCurrentIndex = Math.min(Math.max(mCurrentIndex, 0), count - 1);
        } else {
            mCurrentIndex = 0;
        }
        selectTitles(mCurrentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            // Put the indicator under the selected title now that the titles have positions.
            if (mIndicator != null) {
                mIndicator.onPageScrolled(mCurrentIndex, 0, 0);
            }
            scrollToTitle(mCurrentIndex, 0);
        }
    }

    /** Reads where every title and its content sits, in the title row's coordinates. */
    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) v;
                data.mContentLeft = m.getContentLeft();
                data.mContentTop = m.getContentTop();
                data.mContentRight = m.getContentRight();
                data.mContentBottom = m.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
    }

    /** Marks index as the selected title: it fully enters, every other title fully leaves. */
    private void selectTitles(int index) {
        int count = mTitles.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mTitles.get(i);
            if (i == index) {
                title.onEnter(i, count, 1f, false);
                title.onSelected(i, count);
            } else {
                title.onLeave(i, count, 1f, false);
                title.onDeselected(i, count);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }
        int count = mTitles.size();
        float current = position + positionOffset;
        boolean leftToRight = mLastPosition <= current;
        mLastPosition = current;
        if (positionOffset > 0 && position >= 0 && position + 1 < count) {
            // The page at position is leaving and the next one is entering by positionOffset.
            mTitles.get(position).onLeave(position, count, positionOffset, leftToRight);
            mTitles.get(position + 1).onEnter(position + 1, count, positionOffset, leftToRight);
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToTitle(position, positionOffset);
    }

    /** Keeps the title being scrolled to near the middle of the visible row. */
    private void scrollToTitle(int position, float positionOffset) {
        if (mScrollView != null && position >= 0 && position < mPositionDataList.size()) {
            PositionData from = mPositionDataList.get(position);
            PositionData to = mPositionDataList.get(Math.min(position + 1, mPositionDataList.size() - 1));
            float center = from.horizontalCenter() + (to.horizontalCenter() - from.horizontalCenter()) * positionOffset;
            mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) {
            return;
        }
        mCurrentIndex = position;
        selectTitles(position);
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mAdapter == null) {
            return;
        }
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}

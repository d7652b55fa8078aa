/*
 * Callbacks for a pager: setup done, a page released with its direction, a page selected.
 */
package com.selnolin.weilide.view.videoplay;

public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 释放
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 滑动到
     */
    void onPageSelected(int position, boolean isBottom);
}

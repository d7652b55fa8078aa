/*
 * Offers the back key to the visible fragment tree, newest fragment first and nested children
 * before their parent. The search stops at the first BaseFragment whose onBackPressed returns
 * true, and false tells the activity to handle back itself.
 */
package com.selnolin.weilide.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.selnolin.weilide.base.BaseFragment;

import java.util.List;

/**
 * 把返回键交给可见的 BaseFragment（先子 Fragment）处理
 */
public class HandleBackUtil {

    /**
     * @return 有 Fragment 处理了返回键时为 true
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Walking from the end of the list gives the most recently added fragment the first
        // chance.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // Fragments that are detached, hidden or have no user-visible hint, such as off-screen
            // pager pages, are skipped together with their whole subtree.
            if (fragment == null || !fragment.isAdded() || fragment.isHidden() || !fragment.getUserVisibleHint()) {
                continue;
            }
            // The child fragments are asked first, so a child that handles the key stops the
            // search before its parent is asked.
            if (handleBackPress(fragment.getChildFragmentManager())) {
                return true;
            }
            if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}

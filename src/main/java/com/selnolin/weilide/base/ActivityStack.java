/*
 * Keeps one shared, ordered stack of activities that can be finished one at a time, by class, or
 * all at once. pushActivity adds entries without duplicates, removeActivity drops one without
 * finishing it, and popActivity drops one and finishes it unless it is already finishing. The bulk
 * methods loop over a snapshot copy, because popActivity removes from the stack inside the loop.
 */
package com.selnolin.weilide.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理（单例）。BaseActivity 在 onCreate 入栈、onDestroy 出栈。
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityStack() {
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized ActivityStack getScreenManager() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /** 入栈 */
    public void pushActivity(Activity activity) {
        // The contains check keeps each activity in the stack at most once.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /** 出栈（不结束） */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** 结束某个 Activity 并出栈 */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 结束栈中该类的 Activity */
    public void popOneActivity(Class<?> cls) {
        for (Activity activity : snapshot()) {
            // Compares exact classes, so subclasses of cls do not match.
            if (activity.getClass().equals(cls)) {
                popActivity(activity);
            }
        }
    }

    /** 结束全部 Activity */
    public void popAllActivitys() {
        for (Activity activity : snapshot()) {
            popActivity(activity);
        }
    }

    /** 结束除该类以外的全部 Activity */
    public void popAllButExceptOne(Class<?> cls) {
        for (Activity activity : snapshot()) {
            if (!activity.getClass().equals(cls)) {
                popActivity(activity);
            }
        }
    }

    /** 同 popAllButExceptOne */
    public void popAllActivityExceptOne(Class<?> cls) {
        popAllButExceptOne(cls);
    }

    /**
     * Used by the bulk pops; looping directly over the Stack while popActivity removes would throw
     * ConcurrentModificationException.
     */
    private List<Activity> snapshot() {
        return new ArrayList<>(activityStack);
    }
}

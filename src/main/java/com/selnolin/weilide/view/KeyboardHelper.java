package com.selnolin.weilide.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's visible frame and reports when the soft keyboard opens or closes.
 * Call onCreate() to start watching and onDestroy() to stop.
 */
public class KeyboardHelper {

    private Activity activity;
    private View rootView;
    private OnKeyboardStatusChangeListener onKeyboardStatusChangeListener;
    /**
     * Height of the keyboard while it is open, 0 while it is closed.
     */
    private int keyboardHeight;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void onDestroy() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int screenHeight = rootView.getRootView().getHeight();
            int height = screenHeight - rect.bottom;
            // Anything shorter than a sixth of the screen is a navigation bar, not a keyboard.
            boolean isOpen = height > screenHeight / 6;
            if (isOpen) {
                if (keyboardHeight != height) {
                    keyboardHeight = height;
                    if (onKeyboardStatusChangeListener != null) {
                        onKeyboardStatusChangeListener.onKeyboardPop(height);
                    }
                }
            } else if (keyboardHeight != 0) {
                int oldHeight = keyboardHeight;
                keyboardHeight = 0;
                if (onKeyboardStatusChangeListener != null) {
                    onKeyboardStatusChangeListener.onKeyboardClose(oldHeight);
                }
            }
        }
    };

    public void setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener onKeyboardStatusChangeListener) {
        this.onKeyboardStatusChangeListener = onKeyboardStatusChangeListener;
    }

    public interface OnKeyboardStatusChangeListener {

        void onKeyboardPop(int keyboardHeight);

        void onKeyboardClose(int defaultHeight);
    }
}

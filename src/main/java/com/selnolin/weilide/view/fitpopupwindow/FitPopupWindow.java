/*
 * The popup is built with a size, given its content and anchor through setView, and then placed by
 * show(). show() measures the content itself and turns the anchor's screen position into absolute
 * window coordinates. The activity is used only to skip showing when it is finishing and to read
 * the screen size.
 */
package com.selnolin.weilide.view.fitpopupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup shown next to an anchor view: below it when the content fits under it on screen,
 * otherwise above it; horizontally centred on the screen. Touching outside closes it.
 */
public class FitPopupWindow extends PopupWindow {

    private Activity context;
    private View anchorView;

    public FitPopupWindow(Activity context, int width, int height) {
        super(width, height);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background together with focusable and outside-touchable lets outside touches
        // and the back key close the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setView(View contentView, View anchorView) {
        setContentView(contentView);
        this.anchorView = anchorView;
    }

    public void show() {
        if (anchorView == null || context.isFinishing()) {
            return;
        }
        View contentView = getContentView();
        // A positive width fixes the content width; 0 or a negative value such as WRAP_CONTENT
        // lets the content choose its own width. The height is always measured without a bound.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : 0,
                getWidth() > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = getWidth() > 0 ? getWidth() : contentView.getMeasuredWidth();

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int x = (screenWidth - popupWidth) / 2;
        int belowY = location[1] + anchorView.getHeight();
        // Example: an anchor at y 1500 that is 100 tall, a 400-pixel popup and a 1920-pixel screen
        // give 1600 + 400 > 1920, so y = 1500 - 400 = 1100 and the popup sits above the anchor.
        int y = belowY + popupHeight <= screenHeight ? belowY : location[1] - popupHeight;
        // A negative y is raised to 0, so a popup taller than the space above the anchor starts at
        // the top of the screen and may overlap the anchor.
        showAtLocation(anchorView, Gravity.TOP | Gravity.START, x, Math.max(0, y));
    }
}

// Stand-in for the pickerview fork's DefaultCenterDecoration: the two lines drawn above and below
// the selected row of a PickerView.
package org.jaaksi.pickerview.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class DefaultCenterDecoration {
    public static float sDefaultLineWidth = 1;
    public static int sDefaultLineColor = Color.parseColor("#e5e5e5");
    /** Left and right insets of the lines; top and bottom move them off the row edges. */
    public static Rect sDefaultMarginRect;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect margin;

    public DefaultCenterDecoration() {
        paint.setColor(sDefaultLineColor);
        paint.setStrokeWidth(sDefaultLineWidth);
        margin = sDefaultMarginRect == null ? new Rect() : new Rect(sDefaultMarginRect);
    }

    /** Draws the lines around the row [top, bottom] of a wheel spanning [left, right]. */
    public void drawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
        float y1 = top + margin.top;
        float y2 = bottom - margin.bottom;
        canvas.drawLine(left + margin.left, y1, right - margin.right, y1, paint);
        canvas.drawLine(left + margin.left, y2, right - margin.right, y2, paint);
    }
}

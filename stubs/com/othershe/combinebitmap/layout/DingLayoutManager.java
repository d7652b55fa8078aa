// Stand-in for CombineBitmap's DingLayoutManager: the DingTalk-style group avatar, a circle split
// into up to four parts (1: whole; 2: halves; 3: left half and two right quarters; 4: quarters).
package com.othershe.combinebitmap.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class DingLayoutManager implements ILayoutManager {

    @Override
    public Bitmap combineBitmap(int size, int gap, int gapColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Path circle = new Path();
        circle.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        if (gapColor != 0) {
            canvas.drawColor(gapColor);
        }
        int count = Math.min(4, bitmaps.length);
        float half = size / 2f;
        float g = gap / 2f;
        RectF[] cells;
        switch (count) {
            case 1:
                cells = new RectF[]{new RectF(0, 0, size, size)};
                break;
            case 2:
                cells = new RectF[]{new RectF(0, 0, half - g, size), new RectF(half + g, 0, size, size)};
                break;
            case 3:
                cells = new RectF[]{new RectF(0, 0, half - g, size),
                        new RectF(half + g, 0, size, half - g), new RectF(half + g, half + g, size, size)};
                break;
            default:
                cells = new RectF[]{new RectF(0, 0, half - g, half - g), new RectF(half + g, 0, size, half - g),
                        new RectF(0, half + g, half - g, size), new RectF(half + g, half + g, size, size)};
                break;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < count && i < cells.length; i++) {
            if (bitmaps[i] != null) {
                canvas.drawBitmap(bitmaps[i], centerCrop(bitmaps[i], cells[i]), cells[i], paint);
            }
        }
        return result;
    }

    /** The part of the source with the cell's aspect ratio, centred. */
    private static Rect centerCrop(Bitmap b, RectF cell) {
        float cellRatio = cell.width() / Math.max(1f, cell.height());
        int w = b.getWidth();
        int h = b.getHeight();
        if (w > h * cellRatio) {
            int cw = Math.round(h * cellRatio);
            return new Rect((w - cw) / 2, 0, (w - cw) / 2 + cw, h);
        }
        int ch = Math.round(w / cellRatio);
        return new Rect(0, (h - ch) / 2, w, (h - ch) / 2 + ch);
    }
}

// Stand-in for the pickerview fork's PickerView: one wheel of text items, built on
// android.widget.NumberPicker, with the fork's global defaults and its centre decoration.
package org.jaaksi.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.List;

public class PickerView extends NumberPicker {

    public static int sDefaultVisibleItemCount = 5;
    /** Height of one row, in dp. */
    public static int sDefaultItemSize = 50;
    public static boolean sDefaultIsCirculation = false;
    /** Text sizes in sp. */
    public static int sOutTextSize = 18;
    public static int sCenterTextSize = 22;
    public static int sCenterColor = Color.BLUE;
    public static int sOutColor = Color.GRAY;

    public interface OnSelectedListener {
        void onSelected(PickerView view, int index);
    }

    private final DefaultCenterDecoration decoration = new DefaultCenterDecoration();
    private OnSelectedListener listener;
    private int count;

    public PickerView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Text colour and size are set only from API 29, where NumberPicker gained these setters,
        // and alike for every row; sOutColor and sOutTextSize are never applied, unlike the
        // library's wheel, which draws the outer items with them.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(sCenterColor);
            setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sCenterTextSize,
                    getResources().getDisplayMetrics()));
            setSelectionDividerHeight(0);
        }
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onSelected(PickerView.this, newVal);
                }
            }
        });
        setItems(null, 0);
    }

    /** Height the wheel asks for: the visible rows (NumberPicker shows three) times the row size. */
    public int getPreferredHeight() {
        float density = getResources().getDisplayMetrics().density;
        return (int) (Math.min(3, sDefaultVisibleItemCount) * sDefaultItemSize * density + 0.5f);
    }

    public void setItems(List<? extends CharSequence> items, int selected) {
        count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(1, count)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setValue(selected >= 0 && selected < labels.length ? selected : 0);
        setWrapSelectorWheel(sDefaultIsCirculation && count > 2);
    }

    public int getSelectedPosition() {
        return count == 0 ? -1 : getValue();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int row = getHeight() / 3;
        decoration.drawIndicator(canvas, 0, row, getWidth(), 2 * row);
    }
}

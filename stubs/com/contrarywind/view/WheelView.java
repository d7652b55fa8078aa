// Stand-in for Android-PickerView's com.contrarywind.view.WheelView: a wheel of text items built on
// android.widget.NumberPicker, so scrolling, flinging and selection are the platform's own.
package com.contrarywind.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {

    /** Told the index of the item left in the middle of the wheel. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private int itemCount;
    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Items are picked by scrolling only; the edit field of NumberPicker stays closed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setItems(null);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(newVal);
                }
            }
        });
    }

    /** Replaces the items; the selection is kept when still in range, otherwise it goes to 0. */
    public void setItems(List<String> items) {
        int old = getValue();
        itemCount = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(1, itemCount)];
        labels[0] = "";
        for (int i = 0; i < itemCount; i++) {
            labels[i] = items.get(i);
        }
        // The displayed values must be cleared before the range shrinks.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setValue(old < itemCount ? old : 0);
        setWrapSelectorWheel(false);
    }

    public int getItemsCount() {
        return itemCount;
    }

    public int getCurrentItem() {
        return itemCount == 0 ? 0 : getValue();
    }

    public void setCurrentItem(int index) {
        if (index >= 0 && index < Math.max(1, itemCount)) {
            setValue(index);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Colour and size of the item texts (applied where the platform allows it, API 29+). */
    public void setTextStyle(int color, float textSizeSp) {
        if (Build.VERSION.SDK_INT >= 29) {
            if (color != 0) {
                setTextColor(color);
            }
            if (textSizeSp > 0) {
                setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                        getResources().getDisplayMetrics()));
            }
        }
    }
}

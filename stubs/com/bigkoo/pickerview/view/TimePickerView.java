// Stand-in for Android-PickerView's TimePickerView: wheels for the year, month, day, hour, minute
// and second chosen by setType, kept inside the range; confirm reports the date to the listener.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final WheelView[] wheels = new WheelView[6];
    /** First value of each wheel's items (e.g. the first year shown). */
    private final int[] firstValue = new int[6];
    private final Calendar start;
    private final Calendar end;
    /** The date the wheels show. */
    private final Calendar current = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        start = copyOrDefault(options.startDate, 1900, 0, 1, 0, 0, 0);
        end = copyOrDefault(options.endDate, 2100, 11, 31, 23, 59, 59);
        if (options.date != null) {
            current.setTimeInMillis(options.date.getTimeInMillis());
        }
        current.set(Calendar.MILLISECOND, 0);
        List<WheelView> built = buildContent(6, new Runnable() {
            @Override
            public void run() {
                returnData();
            }
        });
        for (int i = 0; i < 6; i++) {
            final int level = i;
            wheels[i] = built.get(i);
            boolean shown = options.type == null || (i < options.type.length && options.type[i]);
            wheels[i].setVisibility(shown ? WheelView.VISIBLE : WheelView.GONE);
            wheels[i].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    setField(level, firstValue[level] + index);
                    refreshWheels();
                }
            });
        }
        refreshWheels();
    }

    private static Calendar copyOrDefault(Calendar c, int y, int m, int d, int h, int min, int s) {
        Calendar copy = Calendar.getInstance();
        if (c != null) {
            copy.setTimeInMillis(c.getTimeInMillis());
        } else {
            copy.set(y, m, d, h, min, s);
        }
        copy.set(Calendar.MILLISECOND, 0);
        return copy;
    }

    private void setField(int level, int value) {
        if (level == 1 || level == 0) {
            // Changing year or month keeps the day inside the new month.
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(FIELDS[level], value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(FIELDS[level], value);
        }
    }

    /** Clamps the date into the range and rebuilds every wheel from the year down. */
    private void refreshWheels() {
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        }
        if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
        for (int level = 0; level < 6; level++) {
            int min = current.getActualMinimum(FIELDS[level]);
            int max = current.getActualMaximum(FIELDS[level]);
            if (level == 0) {
                min = start.get(Calendar.YEAR);
                max = end.get(Calendar.YEAR);
            } else {
                if (sameUpTo(current, start, level)) {
                    min = start.get(FIELDS[level]);
                }
                if (sameUpTo(current, end, level)) {
                    max = end.get(FIELDS[level]);
                }
            }
            int value = Math.max(min, Math.min(max, current.get(FIELDS[level])));
            setField(level, value);
            List<String> items = new ArrayList<>();
            int shift = level == 1 ? 1 : 0; // months are shown from 1
            for (int v = min; v <= max; v++) {
                items.add((v + shift) + LABELS[level]);
            }
            firstValue[level] = min;
            wheels[level].setItems(items);
            wheels[level].setCurrentItem(value - min);
        }
    }

    /** True when a and b agree on every field above the given level. */
    private static boolean sameUpTo(Calendar a, Calendar b, int level) {
        for (int i = 0; i < level; i++) {
            if (a.get(FIELDS[i]) != b.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    /** Calls the listener with the date on the wheels. */
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar chosen = (Calendar) current.clone();
            // Fields without a wheel are not part of the choice.
            for (int level = 3; level < 6; level++) {
                if (wheels[level].getVisibility() != WheelView.VISIBLE) {
                    chosen.set(FIELDS[level], 0);
                }
            }
            mPickerOptions.timeSelectListener.onTimeSelect(chosen.getTime(), clickView);
        }
    }
}

// Stand-in for the pickerview fork's TimePicker, with the two columns the app uses: a date column
// (TYPE_MIXED_DATE, one item per day) and a time column (TYPE_MIXED_TIME, one item per
// timeMinuteOffset minutes from midnight) over the range [start, end] (end excluded when
// setContainsEndDate(false)). Labels come from the formatter; confirm reports the chosen instant.
package org.jaaksi.pickerview.picker;

import android.content.Context;

import org.jaaksi.pickerview.util.DateUtil;
import org.jaaksi.pickerview.widget.PickerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimePicker extends BasePicker {

    public static final int TYPE_MIXED_DATE = 32;
    public static final int TYPE_MIXED_TIME = 64;
    public static final DateFormat DEFAULT_TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final long MINUTE = 60L * 1000;

    public interface OnTimeSelectListener {
        void onTimeSelect(TimePicker picker, Date date);
    }

    public interface Formatter {
        CharSequence format(TimePicker picker, int type, int position, long value, Date selectDate);
    }

    public static class DefaultFormatter implements Formatter {
        @Override
        public CharSequence format(TimePicker picker, int type, int position, long value, Date selectDate) {
            if (type == TYPE_MIXED_TIME) {
                return DEFAULT_TIME_FORMAT.format(new Date(value));
            }
            return DEFAULT_DATE_FORMAT.format(new Date(value));
        }
    }

    private final int type;
    private final OnTimeSelectListener listener;
    private Formatter formatter = new DefaultFormatter();
    private boolean containsEndDate = true;
    private int timeMinuteOffset = 1;
    private long startMillis;
    private long endMillis;
    private PickerView dateColumn;
    private PickerView timeColumn;
    /** Start of each selectable day, and the selectable instants of the chosen day. */
    private final List<Long> days = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private int dayIndex;
    private int timeIndex;

    private TimePicker(Context context, int type, OnTimeSelectListener listener) {
        super(context);
        this.type = type;
        this.listener = listener;
    }

    public static class Builder {
        private final TimePicker picker;
        private long start = 0;
        private long end = 0;

        public Builder(Context context, int type, OnTimeSelectListener listener) {
            picker = new TimePicker(context, type, listener);
        }

        public Builder setContainsEndDate(boolean containsEndDate) {
            picker.containsEndDate = containsEndDate;
            return this;
        }

        /** Step of the time column in minutes (60 gives whole hours). */
        public Builder setTimeMinuteOffset(int minutes) {
            picker.timeMinuteOffset = Math.max(1, minutes);
            return this;
        }

        public Builder setRangDate(long startMillis, long endMillis) {
            start = startMillis;
            end = endMillis;
            return this;
        }

        public Builder setFormatter(Formatter formatter) {
            if (formatter != null) {
                picker.formatter = formatter;
            }
            return this;
        }

        public TimePicker create() {
            if (end <= start) {
                // No range given: from now on for a year.
                start = System.currentTimeMillis();
                end = start + 366L * 24 * 60 * MINUTE;
            }
            picker.startMillis = picker.alignUp(start);
            picker.endMillis = end;
            picker.buildColumns();
            return picker;
        }
    }

    /** First instant on the time grid (midnight + k * offset) at or after t. */
    private long alignUp(long t) {
        long dayStart = DateUtil.dayStart(t);
        long step = timeMinuteOffset * MINUTE;
        long k = (t - dayStart + step - 1) / step;
        long aligned = dayStart + k * step;
        // A grid that does not divide the day restarts at the next midnight.
        return DateUtil.sameDay(aligned, t) ? aligned : DateUtil.dayStart(aligned);
    }

    private boolean selectable(long t) {
        return t >= startMillis && (containsEndDate ? t <= endMillis : t < endMillis);
    }

    private void buildColumns() {
        if ((type & TYPE_MIXED_DATE) != 0) {
            dateColumn = addPicker(1.2f);
            dateColumn.setOnSelectedListener(new PickerView.OnSelectedListener() {
                @Override
                public void onSelected(PickerView view, int index) {
                    long time = times.isEmpty() ? 0 : times.get(timeIndex);
                    selectDay(index, time);
                }
            });
        }
        if ((type & TYPE_MIXED_TIME) != 0) {
            timeColumn = addPicker(1f);
            timeColumn.setOnSelectedListener(new PickerView.OnSelectedListener() {
                @Override
                public void onSelected(PickerView view, int index) {
                    timeIndex = index;
                    refreshTimeLabels();
                }
            });
        }
        days.clear();
        for (long day = DateUtil.dayStart(startMillis); ; ) {
            if (!timesOf(day).isEmpty()) {
                days.add(day);
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(day);
            c.add(Calendar.DAY_OF_MONTH, 1);
            day = c.getTimeInMillis();
            if (day > endMillis) {
                break;
            }
        }
        setSelectedDate(startMillis);
    }

    /** The grid instants of the day starting at dayStart that lie in the range. */
    private List<Long> timesOf(long dayStart) {
        List<Long> list = new ArrayList<>();
        long step = timeMinuteOffset * MINUTE;
        for (long t = dayStart; DateUtil.sameDay(t, dayStart); t += step) {
            if (selectable(t)) {
                list.add(t);
            }
        }
        return list;
    }

    /** Selects the day holding the given instant (clamped into the range) and the nearest time. */
    public void setSelectedDate(long millis) {
        if (days.isEmpty()) {
            return;
        }
        long t = Math.max(startMillis, Math.min(millis, endMillis));
        int index = days.size() - 1;
        for (int i = 0; i < days.size(); i++) {
            if (DateUtil.sameDay(days.get(i), t)) {
                index = i;
                break;
            }
            if (days.get(i) > t) {
                index = i;
                break;
            }
        }
        selectDay(index, t);
    }

    private void selectDay(int index, long wantedTime) {
        dayIndex = index;
        long day = days.get(index);
        times.clear();
        times.addAll(timesOf(day));
        // Keep the same clock time on the new day when it exists, else the nearest one.
        long wantedOffset = wantedTime - DateUtil.dayStart(wantedTime);
        timeIndex = 0;
        long best = Long.MAX_VALUE;
        for (int i = 0; i < times.size(); i++) {
            long d = Math.abs(times.get(i) - day - wantedOffset);
            if (d < best) {
                best = d;
                timeIndex = i;
            }
        }
        if (dateColumn != null) {
            List<CharSequence> labels = new ArrayList<>();
            Date selected = new Date(day);
            for (int i = 0; i < days.size(); i++) {
                labels.add(formatter.format(this, TYPE_MIXED_DATE, i, days.get(i), selected));
            }
            dateColumn.setItems(labels, dayIndex);
        }
        refreshTimeLabels();
    }

    /**
     * Labels the time column for the chosen day. Like a wheel redrawing its centre row last, the
     * selected item is formatted after the others.
     */
    private void refreshTimeLabels() {
        if (timeColumn == null) {
            return;
        }
        Date selectDate = new Date(days.get(dayIndex));
        CharSequence[] labels = new CharSequence[times.size()];
        for (int i = 0; i < times.size(); i++) {
            if (i != timeIndex) {
                labels[i] = formatter.format(this, TYPE_MIXED_TIME, i, times.get(i), selectDate);
            }
        }
        if (!times.isEmpty()) {
            labels[timeIndex] = formatter.format(this, TYPE_MIXED_TIME, timeIndex, times.get(timeIndex), selectDate);
        }
        List<CharSequence> list = new ArrayList<>();
        for (CharSequence label : labels) {
            list.add(label);
        }
        timeColumn.setItems(list, timeIndex);
    }

    /** The chosen instant: the selected time, or the selected day without a time column. */
    public Date getSelectedDate() {
        if (days.isEmpty()) {
            return new Date(startMillis);
        }
        if (timeColumn != null && !times.isEmpty()) {
            return new Date(times.get(timeIndex));
        }
        return new Date(Math.max(days.get(dayIndex), startMillis));
    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            listener.onTimeSelect(this, getSelectedDate());
        }
    }
}

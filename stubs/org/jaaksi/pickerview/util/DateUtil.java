// Stand-in for the pickerview fork's DateUtil: calendar arithmetic on epoch milliseconds, in the
// default time zone.
package org.jaaksi.pickerview.util;

import java.util.Calendar;

public class DateUtil {

    private static final long HOUR = 60L * 60 * 1000;
    private static final long DAY = 24 * HOUR;

    /** True when both instants fall on the same calendar day. */
    public static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /** Calendar days from the day of b to the day of a (tomorrow gives 1). */
    public static int getDayOffset(long a, long b) {
        return (int) Math.round((dayStart(a) - dayStart(b)) / (double) DAY);
    }

    /** Whole hours elapsed from b to a, rounded down (15:00 vs 13:23 gives 1). */
    public static int getHourOffset(long a, long b) {
        return (int) Math.floor((a - b) / (double) HOUR);
    }

    /** Elapsed hours from b to a, a started hour counting as a whole one (1h37m gives 2). */
    public static int getHourOffset2(long a, long b) {
        return (int) Math.ceil((a - b) / (double) HOUR);
    }

    /** Start of the day of t. */
    public static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}

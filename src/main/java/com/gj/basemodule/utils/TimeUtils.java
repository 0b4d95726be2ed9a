package com.gj.basemodule.utils;

import java.util.Calendar;

/**
 * Dates.
 */
public class TimeUtils {

    /** Whether the time (millis) falls on today's date. */
    public static boolean isToday(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether the time (millis) is not today's, so a cache stamped then is stale. */
    public static boolean isExpired(long millis) {
        return !isToday(millis);
    }

    /** Seconds as minutes and seconds, e.g. 75 → "01:15". */
    public static String formatSeconds(long seconds) {
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

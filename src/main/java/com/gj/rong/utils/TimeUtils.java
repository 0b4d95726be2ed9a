package com.gj.rong.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of chat rows.
 */
public class TimeUtils {

    /** Whether the two times (ms) lie at most gap ms apart. */
    public static boolean isWithinGap(long time, long otherTime, long gap) {
        return Math.abs(time - otherTime) <= gap;
    }

    /** Whether the two times (ms) lie more than interval ms apart. */
    public static boolean isOverInterval(long time, long otherTime, int interval) {
        return Math.abs(time - otherTime) > interval;
    }

    /** A message's time (ms): the hour and minute today, else with the date. */
    public static String formatMessageTime(long time, android.content.Context context) {
        boolean today = android.text.format.DateUtils.isToday(time);
        return format(time, today ? "HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /** The time (ms) in the pattern, e.g. "yyyy-MM-dd HH:mm". */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}

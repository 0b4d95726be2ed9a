package com.gj.basemodule.utils;

import com.bc.voicceapp.R;

import java.util.Calendar;

/**
 * Dates: the current year and the constellation (as a string resource) of a birthday.
 */
public class DateUtils {
    /** First day of each constellation, from Capricorn's end: month index 0 = January. */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final int[] SIGNS = {R.string.capricorn, R.string.aquarius, R.string.pisces, R.string.aries,
            R.string.taurus, R.string.gemini, R.string.cancer, R.string.leo, R.string.virgo, R.string.libra,
            R.string.scorpio, R.string.sagittarius, R.string.capricorn};

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** month 1-12, day 1-31. */
    public static int getConstellation(int month, int day) {
        int index = Math.max(0, Math.min(11, month - 1));
        return day < START_DAYS[index] ? SIGNS[index] : SIGNS[index + 1];
    }
}

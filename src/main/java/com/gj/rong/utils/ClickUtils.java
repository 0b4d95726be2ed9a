package com.gj.rong.utils;

import tv.zenlemex.core.util.AppUtils;

/**
 * Drops repeated taps: a tap within interval ms of the last one counts as fast.
 */
public class ClickUtils {
    public static boolean isFastClick(long interval) {
        return AppUtils.isFastClick(interval);
    }
}

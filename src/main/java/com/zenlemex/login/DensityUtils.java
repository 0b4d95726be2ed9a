/*
 * Static helpers that turn dp into pixels by delegating to AppUtils.dp2px; the double overload
 * narrows its value to float first.
 */
package com.zenlemex.login;

import tv.zenlemex.core.util.AppUtils;

/**
 * Converts dp to pixels for the current screen.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(int dp) {
        return AppUtils.dp2px(dp);
    }

    public static int dp2px(double dp) {
        return AppUtils.dp2px((float) dp);
    }

    public static int dpToPx(int dp) {
        return AppUtils.dp2px(dp);
    }
}

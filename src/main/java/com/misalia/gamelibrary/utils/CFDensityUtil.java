/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.misalia.gamelibrary.utils;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public final class CFDensityUtil {
    private CFDensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.625 is 26.25, so the
        // result is 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

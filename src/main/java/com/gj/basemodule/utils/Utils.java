package com.gj.basemodule.utils;

import tv.zenlemex.core.util.AppUtils;

/** Click guards under the name the friends rows use (AppUtils's). */
public final class Utils {
    private Utils() {
    }

    public static boolean isFastDoubleClick() {
        return AppUtils.isFastDoubleClick();
    }

    public static boolean isFastDoubleClick(long interval) {
        return AppUtils.isFastDoubleClick(interval);
    }
}

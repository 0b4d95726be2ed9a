package com.chinapay.mobilepayment.utils;

import tv.zenlemex.core.util.AppUtils;

/** Stand-in for the ChinaPay SDK's Utils (not served): its double-tap guard, as the app's own. */
public final class Utils {
    private Utils() {
    }

    public static boolean isFastDoubleClick() {
        return AppUtils.isFastDoubleClick();
    }
}

package tv.zenlemex.core.util;

import android.content.Context;

/**
 * Screen sizes and click pacing for views.
 */
public class UIUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Whether a click comes within 500 ms of the one before (a double tap to ignore). */
    public static boolean isFastDoubleClick() {
        return AppUtils.isFastDoubleClick();
    }
}

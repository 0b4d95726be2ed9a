/*
 * Forwards to AppUtils for strings, colours, toasts, dp conversion and click pacing, so every
 * fast-click check here shares AppUtils' single last-click time; only getScreenHeight reads the
 * display metrics itself.
 */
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

    public static boolean isFastClick() {
        return AppUtils.isFastClick();
    }

    /**
     * Each check also records this click's time, so checking the same tap twice makes the second
     * call compare against the first and read as fast.
     */
    public static boolean isFastClick(long interval) {
        return AppUtils.isFastClick(interval);
    }

    public static String getString(int resId) {
        return AppUtils.getString(resId);
    }

    public static void showToast(String text) {
        AppUtils.showToast(text);
    }

    public static void setOnClickListener(android.view.View view, android.view.View.OnClickListener listener) {
        AppUtils.setOnClickListener(view, listener);
    }

    public static int getColor(int resId) {
        return AppUtils.getColor(resId);
    }

    public static int dp2px(int dp) {
        return AppUtils.dp2px(dp);
    }

    public static int dp2px(float dp) {
        return AppUtils.dp2px(dp);
    }

    public static boolean isFastDoubleClick(long interval) {
        return AppUtils.isFastDoubleClick(interval);
    }

    public static void showToastRes(int resId) {
        AppUtils.showToastRes(resId);
    }

    /**
     * The arguments fill the string's format slots before the toast shows, e.g. a string "%1$d
     * coins" with 5 gives "5 coins".
     */
    public static void showFormattedToast(int resId, Object... args) {
        AppUtils.showToast(AppUtils.getString(resId, args));
    }
}

package tv.zenlemex.core.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Application-wide helpers: the application context, resources, toasts and clicks.
 */
public class AppUtils {
    private static Context context;
    private static long lastClickTime = -1000;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static int getColor(int resId) {
        return context.getColor(resId);
    }

    /** A colour resource by name. */
    public static int getColor(String name) {
        return getColor(context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }

    /** A drawable resource's id by name (0 when there is none). */
    public static int getDrawableId(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int dp2px(float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** dp2px under the name the broadcast lines use. */
    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    /** dp2px under the name the chat rows use. */
    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static android.content.res.Resources getResources() {
        return context.getResources();
    }

    /** The pattern times in chats are shown with, e.g. 2024-05-01 13:45. */
    public static String getDefaultDateFormat() {
        return "yyyy-MM-dd HH:mm";
    }

    /** Whether a click comes within 500 ms of the one before (a double tap to ignore). */
    public static boolean isFastDoubleClick() {
        return isFastClick(500);
    }

    public static boolean isFastDoubleClick(long interval) {
        return isFastClick(interval);
    }

    public static boolean isFastClick() {
        return isFastClick(500);
    }

    /** Whether a click comes within the interval (ms) of the one before. */
    public static synchronized boolean isFastClick(long interval) {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }

    public static void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dp(int dp) {
        return dp2px((float) dp);
    }

    /** Runs the action on the main thread (now when already there). */
    public static void runOnMainThread(Runnable action) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            action.run();
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(action);
        }
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dpToPx(int dp) {
        return dp2px((float) dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** getString with format arguments, under the name the red-packet dialogs use. */
    public static String getFormatString(int resId, Object... args) {
        return getString(resId, args);
    }

    /** setOnClickListener under the name the family lists use. */
    public static void onClick(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /** A click listener that skips taps within 500 ms of the one before (the seats' taps). */
    public static void clickByThrottle(View view, View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            if (!isFastClick(500)) {
                listener.onClick(v);
            }
        });
    }

    /** clickByThrottle under the name the gift panel uses. */
    public static void setThrottleClickListener(View view, View.OnClickListener listener) {
        clickByThrottle(view, listener);
    }

    /** getFormatString under the name the gift panel uses. */
    public static String getFormattedString(int resId, Object... args) {
        return getFormatString(resId, args);
    }

    /** dp in px, unrounded (corner radii, line spacing). */
    public static float dp2pxFloat(float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** A colour resource as "#rrggbb". */
    public static String getColorString(int resId) {
        return String.format("#%06x", getColor(resId) & 0xffffff);
    }
}

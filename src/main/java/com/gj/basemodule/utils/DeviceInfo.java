package com.gj.basemodule.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * This device's identifiers and its keyboard.
 */
public class DeviceInfo {

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Since Android 10 apps can't read the IMEI; it is reported empty. */
    public static String getImei(Context context) {
        return "";
    }

    /** Since Android 10 apps can't read the IMSI; it is reported empty. */
    public static String getImsi() {
        return "";
    }

    /** The device in one line: maker, model and Android version, as the stat server's reports carry it. */
    public static String getInfo() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " Android " + android.os.Build.VERSION.RELEASE;
    }
}

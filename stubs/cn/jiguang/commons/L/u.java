package cn.jiguang.commons.L;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the JPush core's permission checks: k() whether a location permission is granted,
 * n() whether READ_PHONE_STATE is.
 */
public class u {

    public static boolean k() {
        return granted("android.permission.ACCESS_FINE_LOCATION") || granted("android.permission.ACCESS_COARSE_LOCATION");
    }

    public static boolean n() {
        return granted("android.permission.READ_PHONE_STATE");
    }

    private static boolean granted(String permission) {
        Context context = h.a();
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

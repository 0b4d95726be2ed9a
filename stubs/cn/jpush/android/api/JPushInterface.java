package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the JPush push SDK (its cloud can't be had here). init registers this device with
 * a registration id of its own, kept across starts; the alias is kept too. No push arrives.
 */
public class JPushInterface {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        cn.jiguang.commons.L.h.init(context);
        if (!prefs(context).contains("registrationId")) {
            prefs(context).edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The registration id; empty before init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, Object callback) {
        prefs(context).edit().putString("alias", alias).apply();
    }
}

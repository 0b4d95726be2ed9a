package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng analytics: events go to the log instead of Umeng's servers.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, java.util.Map<String, String> map) {
        Log.i("MobclickAgent", "event " + eventId + " " + map);
    }
}

/*
 * Reads one raw value, of whatever type was stored, from the "prefs" shared preferences; the
 * result is null when the key is absent.
 */
package com.gj.basemodule.utils;

import android.content.Context;

import tv.zenlemex.core.util.AppUtils;

/**
 * The app's general key-value preferences.
 */
public class Prefs {

    public static Object get(String key) {
        return AppUtils.getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE).getAll().get(key);
    }
}

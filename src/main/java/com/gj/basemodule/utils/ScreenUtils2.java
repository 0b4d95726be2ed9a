package com.gj.basemodule.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils2 {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

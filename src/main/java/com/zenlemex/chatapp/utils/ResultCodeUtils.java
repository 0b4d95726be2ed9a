package com.zenlemex.chatapp.utils;

import android.content.Context;

import com.bc.voicceapp.R;

import tv.zenlemex.core.util.AppUtils;

/**
 * Tells the user why the server refused an action, by the refusal's code.
 */
public class ResultCodeUtils {

    public static void handleCode(int code, Context context) {
        AppUtils.showToast(context.getString(R.string.result_code_refused, code));
    }
}

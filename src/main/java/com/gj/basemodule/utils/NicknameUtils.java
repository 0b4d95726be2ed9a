package com.gj.basemodule.utils;

import android.text.TextUtils;

/** The name shown for a user: the current user's remark for them if set, else their nickname. */
public final class NicknameUtils {
    private NicknameUtils() {
    }

    public static String getDisplayName(String nickname, String remark) {
        return TextUtils.isEmpty(remark) ? (nickname == null ? "" : nickname) : remark;
    }
}

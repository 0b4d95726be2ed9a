package com.gj.rong.message;

import com.gj.rong.model.CustomExtra;

/** Rules on private-chat payloads. */
public class CustomMessageUtils {
    /** A payload without a message part has nothing to announce in an in-app notice. */
    public static boolean isIgnoreNotice(CustomExtra extra) {
        return extra == null || extra.msgInfo == null;
    }
}

package com.lormedex.feizao.common.util;

/**
 * Value checks.
 */
public class CheckUtils {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }
}

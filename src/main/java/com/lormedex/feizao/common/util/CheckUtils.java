package com.lormedex.feizao.common.util;

/**
 * Value checks.
 */
public class CheckUtils {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    /**
     * The share text's content as it is to be parsed. No decoding scheme is in this tree, so the
     * content is handed on as the server sent it.
     */
    public static String decode(String content) {
        return content;
    }
}

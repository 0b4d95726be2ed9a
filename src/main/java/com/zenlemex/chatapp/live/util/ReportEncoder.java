package com.zenlemex.chatapp.live.util;

/**
 * Encodes a reported user's id for /report/view. The server's scheme isn't in this tree, so the
 * id goes out as given (null as "").
 */
public class ReportEncoder {

    public static String encode(String id) {
        return id == null ? "" : id;
    }
}

/*
 * Plain field holders for the token refresh call: RefreshTokenReq carries c_id, c_uid and the
 * current token, and RefreshTokenRes carries a code, a message and Data with the new token and
 * left_time.
 */
package com.misalia.gamelibrary.module;

/**
 * The token refresh (refresh_token).
 */
public class CFRefreshToken {

    public static class RefreshTokenReq {
        public int c_id;
        public String c_uid;
        public String token;
    }

    public static class RefreshTokenRes {
        public int code;
        public String msg;
        public Data data;

        public static class Data {
            public String token;
            public long left_time;
            public int report_log;
            public String report_desc;
            public String report_creator;
        }
    }
}

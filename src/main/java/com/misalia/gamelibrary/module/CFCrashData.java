/*
 * Data shapes for the log upload: a request with its signature, nonce and context ids plus a list
 * of log maps, and an answer of a code and a message.
 */
package com.misalia.gamelibrary.module;

import java.util.List;
import java.util.Map;

/**
 * The signed client log (client_log/log) and the log service's answer.
 */
public class CFCrashData {

    public static class CFCrashReqData {
        public String sign;
        public String nonce;
        public String code;
        public String app_id;
        public String game_id;
        public String user_id;
        public String room_id;
        public String env;
        public String os;
        public String unix;
        public List<Map> logs;
    }

    public static class CFCrashResData {
        public int code;
        public String message;
    }
}

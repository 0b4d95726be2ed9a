package com.misalia.gamelibrary.module;

import java.util.List;

/**
 * The token exchange (get_token): a login code for an access token, the game list and the
 * channel's config.
 */
public class CFGetToken {

    public static class GetTokenReq {
        public int c_id;
        public String c_uid;
        public String code;
        public String version;
    }

    public static class GetTokenRes {
        public int code;
        public String msg;
        public Data data;

        public static class Data {
            public String token;
            public long left_time;
            public int report_log;
            public String report_desc;
            public String report_creator;
            public List<CFGameList.SDKGameInfo> game_list;
            public CFGetConfig.ConfigData channel_ext;
        }
    }
}

package com.misalia.gamelibrary.module;

import java.util.List;

/**
 * The game service's game list answer (get_game_list) and the entries it lists.
 */
public class CFGameList {
    public int code;
    public String msg;
    public List<SDKGameInfo> data;

    /** A game as the picker shows it. */
    public static class GameInfo {
        public int g_id;
        public String g_url;
        public String g_icon;
        public String g_name;
    }

    /** A game with its package (zip url, named by its ETag), audio config and window size. */
    public static class SDKGameInfo extends GameInfo {
        public String g_zip_url = "";
        public String audio_config = "";
        public int screen_half;
    }

    /** A game's audio list, as its audio_config JSON holds it. */
    public static class GameSoundList {
        public List<AudioInfo> list;
    }

    public static class AudioInfo {
        public int id;
        public String name;
        public String url;
    }

    public static class GameListReq {
        public int c_id;
        public String c_uid;
        public String token;
        public String version;
    }
}

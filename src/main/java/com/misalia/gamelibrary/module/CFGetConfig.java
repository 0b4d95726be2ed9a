package com.misalia.gamelibrary.module;

/**
 * The channel's config for the game view: whether the loading view is hidden and whether the
 * close button shows.
 */
public class CFGetConfig {

    public static class ConfigData {
        public int is_hide_loading;
        public Screen screen;

        public static class Screen {
            public boolean is_open_close;
        }
    }
}

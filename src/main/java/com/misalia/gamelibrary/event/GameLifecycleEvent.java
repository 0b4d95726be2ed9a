package com.misalia.gamelibrary.event;

/**
 * Host commands for the game, posted on the SDK's bus and turned into CFGame.GameLife calls by
 * the game view.
 */
public class GameLifecycleEvent {

    public static class GameSoundSet {
        public final boolean mode;

        public GameSoundSet(boolean mode) {
            this.mode = mode;
        }
    }

    public static class GameBackgroundMusicSet {
        public final boolean mode;

        public GameBackgroundMusicSet(boolean mode) {
            this.mode = mode;
        }
    }

    public static class KickOutPlayer {
        public final String uid;

        public KickOutPlayer(String uid) {
            this.uid = uid;
        }
    }

    public static class StartGame {
    }
}

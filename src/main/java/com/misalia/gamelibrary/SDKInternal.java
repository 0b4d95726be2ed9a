package com.misalia.gamelibrary;

import android.content.Context;

/**
 * The SDK's current state as its parts read it: app id, user, token, context and the game
 * started in its own screen (0: none).
 */
public final class SDKInternal {
    private static int currentGameId;

    private SDKInternal() {
    }

    public static int getAppId() {
        return GameEngineAccess.getPlatformId();
    }

    public static String getUid() {
        return GameEngineAccess.getUserId();
    }

    public static String getAccessToken() {
        return GameEngineAccess.getUserToken();
    }

    public static Context getContext() {
        return CFGameSDK.gApplication;
    }

    public static void setCurrentGameId(int gameId) {
        currentGameId = gameId;
    }

    public static int getCurrentGameId() {
        return currentGameId;
    }
}

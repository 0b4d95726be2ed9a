/*
 * Parses JSON messages from the game with Gson into CFGameData (state, data and, for players, uid)
 * and forwards them to the registered game lifecycle callback. Nothing happens when no callback is
 * registered. Game exception messages are also reported through the engine's log upload before
 * they are forwarded.
 */
package com.misalia.gamelibrary;

import com.misalia.gamelibrary.module.CFGameMsg;
import com.misalia.gamelibrary.utils.CFL;
import com.google.gson.Gson;
import com.misalia.WarningResult;
import com.misalia.NoOpResultCallback;

public abstract class GameMessageDispatcher {

    public static void dispatchGameState(String stateMsg) {
        if (CFGameSDK.gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gameStateChange is null!");
            return;
        }

        CFGameMsg.CFGameData gameData = new Gson().fromJson(stateMsg, CFGameMsg.CFGameData.class);
        String state = gameData.state;
        String data = gameData.data;

        // Codes 200000 and 210001 are not uploaded, 240000 is sent as WAR and any other code as
        // ERR. The state is forwarded to the callback in every case.
        if (state.equals("cf_game_call_game_exception_msg")) {
            CFL.debug("cf_game_call_game_exception_msg", stateMsg);
            CFGameMsg.dataData dd = new Gson().fromJson(gameData.data, CFGameMsg.dataData.class);
            int code = dd.code;
            if (code != 200000 && code != 210001) {
                if (code == 240000) {
                    CFGameSDK.gGameEngine.uploadLog(String.valueOf(code), dd.msg, "WAR", new WarningResult());
                } else {
                    CFGameSDK.gGameEngine.uploadLog(String.valueOf(code), dd.msg, "ERR", new NoOpResultCallback());
                }
            }
        }
        CFGameSDK.gCFGameLifecycle.onGameStateChangeState(state, data);
    }

    /**
     * 处理玩家状态变化的消息
     */
    public static void dispatchPlayerState(String userData) {
        if (CFGameSDK.gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
            return;
        }

        CFGameMsg.CFGameData gameData = new Gson().fromJson(userData, CFGameMsg.CFGameData.class);
        String state = gameData.state;
        String data = gameData.data;
        String uid = gameData.uid;
        // A null uid is turned into "", so the callback never receives null.
        uid = uid == null || uid.isEmpty() ? "" : uid;

        // the callback takes the uid first
        CFGameSDK.gCFGameLifecycle.onPlayerStateChangeState(uid, state, data);
    }
}

package com.zenlemex.chatapp.utils;

import android.app.Activity;

import com.zenlemex.chatapp.live.LiveRoomActivity;
import com.zenlemex.chatapp.live.ReadyToLiveActivity;
import com.zenlemex.chatapp.live.model.LiveState;

/**
 * Opens the live screens.
 */
public class LiveNavigator {

    /**
     * The screen where the user gets ready to go live in the room the live state names.
     * The flags are that screen's own (outside this tree) and are not handed on.
     */
    public static void toReadyToLive(Activity activity, LiveState liveState, boolean fromRoom, boolean isSocialLive, boolean onlyAudio) {
        ReadyToLiveActivity.start(activity, liveState.roomId);
    }

    /** Enters the live room rid (its screen is outside this tree, as for getting ready). */
    public static void enterRoom(Activity activity, int rid) {
        LiveRoomActivity.start(activity, String.valueOf(rid));
    }
}

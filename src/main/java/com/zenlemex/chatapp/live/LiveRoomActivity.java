package com.zenlemex.chatapp.live;

import android.app.Activity;
import android.content.Intent;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;

/**
 * A live room one watches. Outside this tree: opens with its title.
 */
public class LiveRoomActivity extends OutsideTreeActivity {
    public static final String EXTRA_ROOM_ID = "roomId";

    public static void start(Activity activity, String roomId) {
        activity.startActivity(new Intent(activity, LiveRoomActivity.class).putExtra(EXTRA_ROOM_ID, roomId));
    }

    @Override
    protected int getTitleRes() {
        return R.string.live_room;
    }
}

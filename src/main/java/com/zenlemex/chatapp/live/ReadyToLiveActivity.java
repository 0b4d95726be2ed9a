package com.zenlemex.chatapp.live;

import android.app.Activity;
import android.content.Intent;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;

/**
 * Getting ready to go live (camera preview, title, start). Outside this tree: opens with its title.
 */
public class ReadyToLiveActivity extends OutsideTreeActivity {
    public static final String EXTRA_ROOM_ID = "roomId";

    public static void start(Activity activity, String roomId) {
        activity.startActivity(new Intent(activity, ReadyToLiveActivity.class).putExtra(EXTRA_ROOM_ID, roomId));
    }

    @Override
    protected int getTitleRes() {
        return R.string.ready_to_live;
    }
}

package com.zenlemex.chatapp.mine.others;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;
import android.app.Activity;
import android.content.Intent;

/**
 * The users a user follows. Outside this tree: opens with its title.
 */
public class FollowingActivity extends OutsideTreeActivity {

    public static void start(Activity activity, String uid, boolean isMine, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FollowingActivity.class).putExtra("uid", uid), requestCode);
    }
    @Override
    protected int getTitleRes() {
        return R.string.following;
    }
}

/*
 * Starts the followers screen for a result, passing the user id as the "uid" extra. getTitleRes
 * supplies the screen's title.
 */
package com.lormedex.feizao.user.act;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;
import android.app.Activity;
import android.content.Intent;

/**
 * A user's followers. Outside this tree: opens with its title.
 */
public class FollowersActivity extends OutsideTreeActivity {

    /**
     * requestCode identifies the answer in the caller's onActivityResult.
     */
    public static void start(Activity activity, String uid, boolean isMine, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FollowersActivity.class).putExtra("uid", uid), requestCode);
    }
    @Override
    protected int getTitleRes() {
        return R.string.followers;
    }
}

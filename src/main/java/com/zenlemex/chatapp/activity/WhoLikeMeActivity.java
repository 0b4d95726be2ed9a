package com.zenlemex.chatapp.activity;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;
import android.app.Activity;
import android.content.Intent;

/**
 * The users who like this one. Outside this tree: opens with its title.
 */
public class WhoLikeMeActivity extends OutsideTreeActivity {

    public static void start(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getTitleRes() {
        return R.string.who_likes_me;
    }
}

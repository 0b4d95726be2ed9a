package com.zenlemex.chatapp.mine.edituser.ui;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;
import android.app.Activity;
import android.content.Intent;

/**
 * Profile editing. Outside this tree: opens with its title.
 */
public class EditUserInfoActivity extends OutsideTreeActivity {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserInfoActivity.class), requestCode);
    }

    @Override
    protected int getTitleRes() {
        return R.string.edit_profile;
    }
}

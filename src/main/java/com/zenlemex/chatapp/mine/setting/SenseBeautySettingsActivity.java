/*
 * A launcher for the beauty settings screen, together with the title resource its base activity
 * asks for; apart from the title, the screen's content is left to that base.
 */
package com.zenlemex.chatapp.mine.setting;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;
import android.app.Activity;
import android.content.Intent;

/**
 * Camera beauty settings. Outside this tree: opens with its title.
 */
public class SenseBeautySettingsActivity extends OutsideTreeActivity {

    /**
     * Uses a plain startActivity, so no result comes back, and the intent carries no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SenseBeautySettingsActivity.class));
    }

    @Override
    protected int getTitleRes() {
        return R.string.beauty_settings;
    }
}

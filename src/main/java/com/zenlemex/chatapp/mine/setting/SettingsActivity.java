package com.zenlemex.chatapp.mine.setting;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;

/**
 * Settings. Outside this tree: opens with its title.
 */
public class SettingsActivity extends OutsideTreeActivity {

    @Override
    protected int getTitleRes() {
        return R.string.settings;
    }
}

package com.zenlemex.chatapp.mine.setting;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;

/**
 * Call and message charge settings. Outside this tree: opens with its title.
 */
public class ChargeSettingActivity extends OutsideTreeActivity {

    @Override
    protected int getTitleRes() {
        return R.string.charge_settings;
    }
}

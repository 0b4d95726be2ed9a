package com.zenlemex.login.activitys;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;

/**
 * Binding a phone number. Outside this tree: opens with its title.
 */
public class PhoneBindActivity extends OutsideTreeActivity {

    /** Posted once a phone number is bound. */
    public static class BindPhoneEvent {
    }

    @Override
    protected int getTitleRes() {
        return R.string.bind_phone;
    }
}

package com.zenlemex.chatapp.mine.setting;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;

/**
 * The feedback form. Outside this tree: opens with its title.
 */
public class FeedbackActivity extends OutsideTreeActivity {

    @Override
    protected int getTitleRes() {
        return R.string.feedback;
    }
}

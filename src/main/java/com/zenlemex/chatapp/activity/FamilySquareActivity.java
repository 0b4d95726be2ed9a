package com.zenlemex.chatapp.activity;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;

/**
 * The family square. Outside this tree: opens with its title.
 */
public class FamilySquareActivity extends OutsideTreeActivity {

    @Override
    protected int getTitleRes() {
        return R.string.family_square;
    }
}

package com.zenlemex.chatapp.activity;

import com.gj.basemodule.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.fragments.FamilySquareFragment;

/**
 * The family square screen the home tab and the me tab open: hosts FamilySquareFragment.
 */
public class FamilySquareActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_fragment;
    }

    @Override
    protected void initViews() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentLayout) == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), new FamilySquareFragment(), R.id.fragmentLayout);
        }
    }
}

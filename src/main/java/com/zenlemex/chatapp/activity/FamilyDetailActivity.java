package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;

import com.bc.voicceapp.R;

/**
 * A family's detail page (members, admin). Outside this tree: opens with its title.
 */
public class FamilyDetailActivity extends OutsideTreeActivity {
    public static final String EXTRA_FID = "fid";

    public static void start(Context context, String fid) {
        context.startActivity(new Intent(context, FamilyDetailActivity.class).putExtra(EXTRA_FID, fid));
    }

    @Override
    protected int getTitleRes() {
        return R.string.family_detail;
    }
}

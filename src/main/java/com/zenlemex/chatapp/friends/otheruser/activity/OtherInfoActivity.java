/*
 * Opens another user's profile page. start puts the user id into the Intent, and initData reads it
 * back together with the TYPE extra and places an OtherUserFragment built from both into the
 * layout's container.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherUserFragment;

/**
 * Another user's profile (ARouter /chat/OtherInfoActivity, the user in USER_ID, where the page
 * was opened from in "type"): hosts OtherUserFragment.
 */
@Route(path = "/chat/OtherInfoActivity")
public class OtherInfoActivity extends BaseMFragmentActivity {
    public static final String USER_ID = "USER_ID";
    public static final String TYPE = "type";

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, OtherInfoActivity.class).putExtra(USER_ID, userId);
        // An Activity context starts the page in its own task. Any other context, such as the
        // application, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_other_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs only on first creation: after a recreation the fragment manager restores the
        // fragment, and replacing it would drop the restored one.
        if (savedInstanceState == null) {
            // A missing id becomes an empty string and a missing TYPE becomes 0. start never sets
            // TYPE, so pages opened through it get 0.
            String userId = getIntent().getStringExtra(USER_ID);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, OtherUserFragment.newInstance(userId == null ? "" : userId,
                            getIntent().getIntExtra(TYPE, 0)))
                    .commitNow();
        }
    }

}

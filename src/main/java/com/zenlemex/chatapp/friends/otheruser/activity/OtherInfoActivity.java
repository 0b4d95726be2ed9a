package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bc.voicceapp.R;
import com.zenlemex.chatapp.activity.OutsideTreeActivity;

/**
 * Another user's profile (ARouter /chat/OtherInfoActivity, the user in USER_ID). Outside this
 * tree: opens with its title.
 */
@Route(path = "/chat/OtherInfoActivity")
public class OtherInfoActivity extends OutsideTreeActivity {

    @Override
    protected int getTitleRes() {
        return R.string.other_info;
    }

    /** Opens the profile of uid through its route. */
    public static void start(Context context, String uid) {
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", uid).navigation(context);
    }
}

package com.zenlemex.login;

import android.content.Context;
import android.content.Intent;

import com.gj.basemodule.account.AccountManager;
import com.zenlemex.login.activitys.PhoneLoginActivity;
import com.zenlemex.login.http.ChatAppConfigDataHelper;

/**
 * Where the app sends a user who has to log in.
 */
public class LoginHelper {

    /**
     * Opens the phone login screen. reportFlag tells whether the push id was reported already;
     * the login screens report it again once the user is in.
     */
    public static void startLogin(Context context, boolean reportFlag) {
        context.startActivity(new Intent(context, PhoneLoginActivity.class));
    }

    /** Whether the user has to log in first; if so the login screen opens. */
    public static boolean needLogin(Context context) {
        if (AccountManager.getInstance().isLoggedIn) {
            return false;
        }
        startLogin(context, ChatAppConfigDataHelper.getInstance().getReportFlag());
        return true;
    }

    /** Runs action once the user is logged in; otherwise the login screen opens. */
    public static void judgeAutoLogin(Context context, Runnable action) {
        if (!needLogin(context)) {
            action.run();
        }
    }
}

package com.zenlemex.login.activitys;

import android.app.Activity;

import com.zenlemex.chatapp.activity.ChatGuideUploadAvatarActivity;

/**
 * Where the login flow sends a user whose profile is not complete yet.
 */
public class LoginNavigator {

    public static void openProfile(Activity activity, int requestCode) {
        ChatGuideUploadAvatarActivity.startForResult(activity, requestCode);
    }
}

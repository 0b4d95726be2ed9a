package com.gj.rong.conversations.provider;

import com.gj.basemodule.model.UserInfoConfig;

/** The logged-in user as the chat rows ask for it. */
public final class UserInfoManager {
    private UserInfoManager() {
    }

    public static String getUserID() {
        return UserInfoConfig.getInstance().id;
    }
}

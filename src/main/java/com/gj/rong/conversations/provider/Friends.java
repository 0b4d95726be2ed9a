package com.gj.rong.conversations.provider;

import com.gj.basemodule.model.UserInfoConfig;

/** The logged-in user's id under the name the room rows use. */
public final class Friends {
    private Friends() {
    }

    public static String getSelfID() {
        return UserInfoConfig.getInstance().id;
    }
}

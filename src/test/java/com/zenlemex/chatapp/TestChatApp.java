package com.zenlemex.chatapp;

import com.bc.voicceapp.backend.Backend;

import java.lang.reflect.Field;

/**
 * The app as Robolectric starts it for each test (it takes this class by its name): a fresh
 * process, so no singleton of an earlier test survives, pointed at the backend replacement.
 */
public class TestChatApp extends ChatApp {
    private static final String[] SINGLETONS = {
            "com.gj.basemodule.account.AccountManager",
            "com.gj.basemodule.common.AppConfig",
            "com.gj.basemodule.model.UserInfoConfig",
            "com.gj.basemodule.api.SessionStore",
            "com.zenlemex.login.http.ChatAppConfigDataHelper",
            "com.zenlemex.login.LoginSessionManager",
    };

    @Override
    public void onCreate() {
        try {
            Backend.shared();
            for (String singleton : SINGLETONS) {
                Field instance = Class.forName(singleton).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

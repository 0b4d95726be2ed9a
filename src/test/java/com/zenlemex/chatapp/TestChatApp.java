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
            "com.zenlemex.login.model.MFConfig",
    };

    /** ARouter keeps its first application for good; each test's app initialises it anew. */
    private static final String[] INIT_FLAGS = {
            "com.alibaba.android.arouter.launcher.ARouter",
            "com.alibaba.android.arouter.launcher._ARouter",
    };

    @Override
    public void onCreate() {
        try {
            Backend.shared();
            for (String singleton : SINGLETONS) {
                set(singleton, "instance", null);
            }
            for (String flag : INIT_FLAGS) {
                set(flag, "hasInit", false);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void set(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}

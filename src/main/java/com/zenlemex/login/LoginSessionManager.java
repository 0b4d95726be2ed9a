package com.zenlemex.login;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The login flow's open screens; clearing the session closes those still open once the user is in.
 */
public class LoginSessionManager {
    private static LoginSessionManager instance;
    private final List<Activity> screens = new ArrayList<>();

    public static synchronized LoginSessionManager getInstance() {
        if (instance == null) {
            instance = new LoginSessionManager();
        }
        return instance;
    }

    public void add(Activity screen) {
        screens.add(screen);
    }

    public void remove(Activity screen) {
        screens.remove(screen);
    }

    public void clearSession() {
        for (Activity screen : new ArrayList<>(screens)) {
            screen.finish();
        }
        screens.clear();
    }
}

package com.misalia.gamelibrary;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Log;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.gameservice.GameService;
import com.zenlemex.chatapp.utils.GameSdkHelper;

import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The running app (started as Android starts it, on its main screen) with the game service
 * stand-in; the game user logs in through GameSdkHelper with a code the service issued.
 */
public abstract class GameSdkTestBase {
    protected AppDriver app;
    protected GameService service;
    protected String uid;
    protected Activity main;

    @Before
    public void startApp() throws Exception {
        app = new AppDriver();
        service = GameService.shared();
        service.reset();
        uid = app.logIn("13800000071", "Gamer");
        main = app.mainScreen();
    }

    /** GameSdkHelper.setUserInfo with the code; what its block received. */
    protected int setUserInfo(String code) throws Exception {
        List<Integer> result = new ArrayList<>();
        GameSdkHelper.INSTANCE.setUserInfo(uid, code, r -> {
            result.add(r);
            return kotlin.Unit.INSTANCE;
        });
        app.idleUntil(() -> !result.isEmpty());
        return result.get(0);
    }

    protected void logIn() throws Exception {
        assertEquals(0, setUserInfo(service.codeFor(uid)));
    }

    /** What GameSdkHelper logged (its callbacks log what they are told). */
    protected static List<String> helperLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LUKSDKUtil")) {
            if (item.type >= Log.DEBUG) {
                lines.add(item.msg);
            }
        }
        return lines;
    }
}

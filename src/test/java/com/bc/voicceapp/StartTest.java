package com.bc.voicceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.gj.basemodule.common.AppConfig;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.activity.ChatWelcomeActivity;
import com.zenlemex.login.activitys.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loggedOutStartSyncsConfigThenLandsOnPhoneLoginAfterTwoSeconds() throws Exception {
        AppDriver app = new AppDriver();
        app.backend.config().addProperty("adPicJumpType", 2);
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChatApp);

        Activity splash = app.launch();
        assertEquals(ChatWelcomeActivity.class, splash.getClass());
        app.idleUntil(() -> AppConfig.getInstance().adPicJumpType == 2);

        app.advance(Duration.ofMillis(1900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        app.advance(Duration.ofMillis(100));
        Activity login = app.next();
        assertEquals(PhoneLoginActivity.class, login.getClass());
        assertTrue(splash.isFinishing());
        assertTrue(AppDriver.texts(login).contains("Log in with your phone"));
    }
}

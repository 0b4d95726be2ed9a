/*
 * Starts the app under Robolectric through AppDriver and checks where the splash leads: a
 * logged-out start waits for the backend's config and then opens phone login between 1.9 and 2
 * seconds, while a logged-in user with a complete profile reaches the main screen.
 */
package com.bc.voicceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.activity.ChatMainActivity;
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
        // Putting 2 into the backend's config lets the wait below tell when the splash's config
        // sync has reached AppConfig.
        app.backend.config().addProperty("adPicJumpType", 2);
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChatApp);

        Activity splash = app.launch();
        assertEquals(ChatWelcomeActivity.class, splash.getClass());
        app.idleUntil(() -> AppConfig.getInstance().adPicJumpType == 2);

        // At 1.9 s nothing has started yet, and the next 100 ms must start the login screen, which
        // pins the splash delay between those two times.
        app.advance(Duration.ofMillis(1900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        app.advance(Duration.ofMillis(100));
        Activity login = app.next();
        assertEquals(PhoneLoginActivity.class, login.getClass());
        assertTrue(splash.isFinishing());
        assertTrue(AppDriver.texts(login).contains("Log in with your phone"));
    }

    @Test
    public void loggedInUserWithACompleteProfileLandsOnTheMainScreen() throws Exception {
        AppDriver app = new AppDriver();
        // Set before launch, so the start sees a logged-in user whose profile has updateInfo set.
        AccountManager.getInstance().setLoggedIn(true);
        UserInfoConfig complete = new UserInfoConfig();
        complete.updateInfo = true;
        UserInfoConfig.getInstance().updateFromInfo(complete);

        app.launch();
        app.advance(Duration.ofSeconds(2));
        Activity main = app.next();
        assertEquals(ChatMainActivity.class, main.getClass());
        // With a default of true, this passes only when the extra is present and false.
        assertFalse(main.getIntent().getBooleanExtra("welcome_ad_need_jump", true));
    }
}

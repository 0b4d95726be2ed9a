/*
 * Opens SettingsActivity from the me tab's settings entry and works its RecyclerView rows by
 * title: toggles a switch, enters a price in a dialog and opens the feedback screen, checking both
 * the row's button text and what the backend holds. button searches only the rows currently
 * attached to the RecyclerView, so a row off screen must be scrolled into view first, as the
 * feedback test does. openSettings asserts the screen that app.next() returns is SettingsActivity.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.event.GoPageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppDriver app;
    private String uid;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        uid = app.logIn("13800000021", "Bob");
        main = app.mainScreen();
        EventBus.getDefault().post(new GoPageEvent(GoPageEvent.getTAB_ME()));
        app.idle();
    }

    private Activity openSettings() throws Exception {
        app.advance(Duration.ofSeconds(1));
        app.click(main, R.id.tvSettings);
        Activity settings = app.next();
        assertEquals(SettingsActivity.class, settings.getClass());
        return settings;
    }

    /** The button of the row with that title. */
    private static TextView button(Activity settings, String title) {
        // getChildCount and getChildAt cover laid-out rows only, not every adapter position.
        RecyclerView list = settings.findViewById(R.id.rvSettings);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tvTitle)).getText().toString())) {
                return row.findViewById(R.id.tvSet);
            }
        }
        // A missing row fails the test with its title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void aChangedSettingIsSavedAndShownAgainOnReopening() throws Exception {
        Activity settings = openSettings();
        // Video calls start switched off for a new user.
        assertEquals("Off", button(settings, "Accept video calls").getText().toString());

        button(settings, "Accept video calls").performClick();
        app.idleUntil(() -> "On".equals(button(settings, "Accept video calls").getText().toString()));
        // The toggle is saved on the backend as videoAllow 1.
        assertEquals(1, app.backend.profileOf(uid).get("videoAllow").getAsInt());

        settings.finish();
        // Clearing the cached value means the "On" shown on reopening has to come from the server,
        // not from the local copy.
        UserInfoConfig.getInstance().videoAllow = 0;
        Activity again = openSettings();
        app.idleUntil(() -> "On".equals(button(again, "Accept video calls").getText().toString()));
    }

    @Test
    public void aPriceAboveTheMaximumIsRefusedWithTheServersMessage() throws Exception {
        Activity settings = openSettings();
        button(settings, "Message price").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPrice)).setText("1000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        app.idleUntil(() -> "The price must be between 0 and 100 coins".equals(ShadowToast.getTextOfLatestToast()));
        // The refused price leaves the row at "0" and no msgPrice key on the backend profile.
        assertEquals("0", button(settings, "Message price").getText().toString());
        assertFalse(app.backend.profileOf(uid).has("msgPrice"));
    }

    @Test
    public void feedbackIsSentFromTheSettingsList() throws Exception {
        Activity settings = openSettings();
        RecyclerView list = settings.findViewById(R.id.rvSettings);
        // Scrolls to the last row so the Feedback row is attached; the short clock advance lets
        // the layout run before the search.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.advance(Duration.ofMillis(100));
        button(settings, "Feedback").performClick();
        Activity feedback = app.next();
        assertEquals(FeedbackActivity.class, feedback.getClass());

        app.type(feedback, R.id.etContent, "The call button is hard to find");
        app.type(feedback, R.id.etContact, "bob@example.com");
        app.click(feedback, R.id.tvSend);
        app.idleUntil(feedback::isFinishing);
        // The first feedback stored for uid holds the typed content and contact, plus a system
        // field the app fills with a value starting "Android".
        Map<String, String> sent = app.backend.settings.feedbackOf(uid).get(0);
        assertEquals("The call button is hard to find", sent.get("content"));
        assertEquals("bob@example.com", sent.get("contactWay"));
        assertTrue(sent.get("system").startsWith("Android"));
    }
}

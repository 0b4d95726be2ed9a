package com.bc.voicceapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.AppConfig;
import com.bc.voicceapp.backend.Backend;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.api.SessionStore;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.event.HistoryMsgEvent;
import com.lormedex.user.account.UserApi;
import com.zenlemex.chatapp.voiceroom.VocieRoomActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as Android would: the launcher from the manifest, then each
 * screen the app starts, with the main looper run in between. The app talks to the shared
 * in-memory backend.
 */
public class AppDriver {
    public final Backend backend;
    private final Map<Activity, Intent> openedWith = new HashMap<>();

    public AppDriver() throws Exception {
        backend = Backend.shared();
        backend.reset();
    }

    /**
     * A registered user logged in through the app's own password login call, as the login screen
     * does it; the app's next start lands on the main screen.
     */
    public String logIn(String mobile, String nickname) throws Exception {
        String uid = backend.addUser(mobile, nickname, "secret1");
        UserApi.getInstance().login(mobile, "secret1", null).subscribe(response -> {
            AccountManager.getInstance().setLoggedIn(true);
            UserInfoConfig.getInstance().updateUserId(SessionStore.getInstance().getValue("uid"));
        });
        idleUntil(() -> AccountManager.getInstance().isLoggedIn);
        UserInfoConfig.getInstance().updateInfo = true;
        return uid;
    }

    /** The app from its start to the main screen, for a logged-in user. */
    public Activity mainScreen() throws Exception {
        launch();
        advance(Duration.ofSeconds(2));
        return next();
    }

    /**
     * The main screen once the splash's app config has arrived, with the push server that the main
     * screen connects to (on a slow machine it may come after the splash's 2 seconds).
     */
    public Activity mainScreenWithPush() throws Exception {
        launch();
        idleUntil(() -> !AppConfig.getInstance().getWs().isEmpty());
        advance(Duration.ofSeconds(2));
        return next();
    }

    /** Whether the room screen has shown the room's history (which replaces the rows shown before it). */
    public static class HistoryShown {
        volatile boolean shown;

        @Subscribe
        public void onHistory(HistoryMsgEvent event) {
            shown |= event.getMsg() == null;
        }
    }

    /**
     * From the main screen: the voice-room list, then its only room; waits until the push reaches the
     * user and the room's history is shown, so that later room events stay on the screen.
     */
    public Activity enterListedVoiceRoom(Activity main, String uid) throws Exception {
        HistoryShown history = new HistoryShown();
        EventBus.getDefault().register(history);
        advance(Duration.ofSeconds(1));
        main.findViewById(R.id.rlVR).performClick();
        Activity list = next();
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        advanceUntil(() -> grid.getAdapter().getItemCount() == 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        advance(Duration.ofSeconds(2));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity room = next();
        assertTrue(room instanceof VocieRoomActivity);
        // the push socket is open, so the room's events reach this app
        advanceUntil(() -> backend.push.isConnected(uid) && history.shown);
        EventBus.getDefault().unregister(history);
        return room;
    }

    /** Starts the app's launcher activity, as the home screen would. */
    public Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launcher);
    }

    /** Opens a screen from its intent, as the system does when the app starts one. */
    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        openedWith.put(activity, intent);
        idle();
        return activity;
    }

    /** The screen the app starts next (waiting for it), opened. */
    public Activity next() throws Exception {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Hands the result the finished screen set back to the screen that started it for one. */
    public void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(openedWith.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Types into the view, as the user would. */
    public void type(Activity screen, int viewId, String text) {
        ((EditText) screen.findViewById(viewId)).setText(text);
        idle();
    }

    public void click(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        idle();
    }

    /** Runs the main looper until nothing is due now. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets that much time pass on the main looper. */
    public void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets time pass on the main looper, 50 ms a step, until the condition holds. */
    public void advanceUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
            advance(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** The texts a user sees on the screen: each shown TextView's text, or its hint when empty. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

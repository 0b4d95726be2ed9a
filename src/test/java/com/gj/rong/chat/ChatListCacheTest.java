/*
 * Loads the activity list through ChatListCache against a controllable clock. The first call
 * fetches from the backend. A call 29 seconds later answers from memory without the newly added
 * third activity. A call past 30 seconds refetches and sees all three.
 */
package com.gj.rong.chat;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LifecycleOwner;

import com.bc.voicceapp.AppDriver;
import com.gj.rong.model.ActivityItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity list is loaded once and served from memory until its shortest expireSeconds runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListCacheTest {

    @Test
    public void keepsTheActivitiesUntilTheShortestExpiryThenReloads() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13800000022", "Alice");
        app.backend.chat.addActivity("Weekend party", 30);
        app.backend.chat.addActivity("Lucky draw", 120);
        LifecycleOwner main = (LifecycleOwner) app.mainScreen();
        List<List<ActivityItem>> loaded = new ArrayList<>();

        // The first load is asynchronous, hence the wait on the list size.
        ChatListCache.getInstance().loadConversations(main, loaded::add);
        app.idleUntil(() -> loaded.size() == 1);
        assertEquals(2, loaded.get(0).size());

        app.backend.chat.addActivity("New season", 300);
        // 29 s is under 30 s, the shorter of the two expiries (30 and 120), so the next load
        // answers from memory synchronously: loaded reaches 2 without any idle and still holds 2
        // items.
        app.advance(Duration.ofSeconds(29));
        ChatListCache.getInstance().loadConversations(main, loaded::add);
        assertEquals(2, loaded.size());
        assertEquals(2, loaded.get(1).size());

        // 31 s have now passed, beyond the 30 s expiry, so this load goes back to the backend and
        // returns three activities.
        app.advance(Duration.ofSeconds(2));
        ChatListCache.getInstance().loadConversations(main, loaded::add);
        app.idleUntil(() -> loaded.size() == 3);
        assertEquals(3, loaded.get(2).size());
    }
}

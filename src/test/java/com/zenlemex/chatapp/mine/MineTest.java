/*
 * Checks the main screen's me tab (UserFragment) against AppDriver's backend: setUp seeds three
 * followers, 120 coins and VIP level 2 before the main screen exists, and the tests read them off
 * the tab, refresh after changing follows, and click header buttons and menu items to see which
 * activity starts. mainScreenMeTab switches tabs by posting a GoPageEvent on EventBus and idling.
 * nextStarted pops one intent from the application's started-activity queue, so each call consumes
 * it and order matters.
 */
package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.basemodule.websocket.service.GPushService;
import com.google.gson.JsonObject;
import com.lormedex.feizao.teenmode.activity.TeenModeExplainActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.activity.FamilySquareActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.event.GoPageEvent;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.setting.SettingsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private AppDriver app;
    private String uid;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        uid = app.logIn("13800000011", "Alice");
        JsonObject profile = app.backend.profileOf(uid);
        for (int i = 0; i < 3; i++) {
            // Each fanN follows uid, giving the follower count "3" the tab shows.
            app.backend.follows().set("fan" + i, uid, true);
        }
        profile.addProperty("mf_coin", 120);
        // VIP level 2 is what the membership text asserted in the tab's texts comes from.
        profile.addProperty("vipLevel", 2);
    }

    private UserFragment meTab(Activity main) {
        // findFirst().get() throws NoSuchElementException when no UserFragment is attached yet.
        return (UserFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserFragment).findFirst().get();
    }

    /** The main screen on its me tab (the messages tab comes first). */
    private Activity mainScreenMeTab() throws Exception {
        Activity main = app.mainScreen();
        // The tab switch only happens once the posted event is handled, hence the idle.
        EventBus.getDefault().post(new GoPageEvent(GoPageEvent.getTAB_ME()));
        app.idle();
        return main;
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mainScreenShowsTheMeTabBindsThePushServiceAndFollowsGoPageEvent() throws Exception {
        Activity main = app.mainScreen();
        assertEquals(ChatMainActivity.class, main.getClass());
        // Starting the main screen also starts GPushService, the first service in the queue.
        assertEquals(GPushService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The me tab sits directly after the messages tab.
        assertEquals(GoPageEvent.getTAB_MESSAGE() + 1, GoPageEvent.getTAB_ME());
        assertTrue(AppDriver.texts(main).contains("Me"));

        EventBus.getDefault().post(new GoPageEvent(GoPageEvent.getTAB_ME()));
        app.idle();
        assertTrue(meTab(main).isVisible());
    }

    @Test
    public void meTabShowsTheLoggedInUserAndPullToRefreshReloadsIt() throws Exception {
        Activity main = mainScreenMeTab();
        app.idleUntil(() -> AppDriver.texts(main).contains("Alice"));
        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.contains("ID: " + uid));
        assertTrue(texts.contains("3"));
        assertTrue(texts.contains("120"));
        assertTrue(texts.contains("已开通季会员"));
        long settled = System.currentTimeMillis() + 1000; // the start's own info requests answer first
        app.idleUntil(() -> System.currentTimeMillis() > settled);

        // uid now follows fan0 and fan3 follows uid, so after the refresh following becomes 1 and
        // followers 3 + 1 = 4.
        app.backend.follows().set(uid, "fan0", true);
        app.backend.follows().set("fan3", uid, true);
        SwipeRefreshLayout refresh = main.findViewById(R.id.swipe_refresh);
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly,
        // the callback a pull gesture would trigger; if the library renames that field,
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        app.idleUntil(() -> "4".equals(((TextView) main.findViewById(R.id.tv_followers_count)).getText().toString()));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_following_count)).getText().toString());
    }

    @Test
    public void headerButtonsAndMenuItemsOpenTheirScreens() throws Exception {
        Activity main = mainScreenMeTab();
        app.idleUntil(() -> AppDriver.texts(main).contains("Alice"));
        // Discards one pending started intent, so the next nextStarted returns the intent from the
        // rlEdit click.
        nextStarted();

        app.click(main, R.id.rlEdit);
        assertEquals(EditUserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        app.click(main, R.id.tvSettings);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        app.advance(java.time.Duration.ofSeconds(1));
        app.click(main, R.id.tvVipDes);
        Intent vip = nextStarted();
        assertEquals(UrlActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP page is opened as a UrlActivity whose URL ends with WebConstants.VIP_CENTER.
        assertTrue(vip.getStringExtra(UrlActivity.EXTRA_URL).endsWith(com.gj.basemodule.common.WebConstants.VIP_CENTER));

        GridView menu = main.findViewById(R.id.gridViewMenuChat);
        // The position is looked up by title, so the menu's order can change without breaking the
        // test; the view argument is null and the id 0.
        menu.performItemClick(null, itemTitled(menu, "Family square"), 0);
        assertEquals(FamilySquareActivity.class.getName(), nextStarted().getComponent().getClassName());
        app.advance(java.time.Duration.ofSeconds(1));
        menu.performItemClick(null, itemTitled(menu, "Teen mode"), 0);
        // Teen mode needs an idle before its activity is started, unlike Family square, which is
        // checked at once.
        app.idle();
        assertEquals(TeenModeExplainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Position of the first adapter item whose UserMenuBean title matches; items of another type
     * throw ClassCastException, and no match fails with an AssertionError naming the title.
     */
    private static int itemTitled(GridView menu, String title) {
        for (int i = 0; i < menu.getCount(); i++) {
            if (title.equals(((com.zenlemex.chatapp.model.UserMenuBean) menu.getAdapter().getItem(i)).title)) {
                return i;
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}

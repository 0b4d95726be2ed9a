/*
 * Drives the home screen through AppDriver and its backend to check which users each friends-list
 * tab shows. setUp logs Alice in and adds Bob and Carol, giving Alice and Bob one city and Carol
 * another. The test switches to the home tab by posting a GoPageEvent. openPage then taps a tab by
 * its title, waits until that tab's page has rows, and reads the uids from the page's adapter. The
 * first tab checked must list Bob alone, and the second must include both Bob and Carol.
 */
package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.zenlemex.chatapp.event.GoPageEvent;
import com.zenlemex.chatapp.friends.fragments.HomeTopFragment;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.viewbinder.FriendsListBaseAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home tab's friends-list pages: each business tab lists the users its name stands for. */
@RunWith(RobolectricTestRunner.class)
public class FriendTabsTest {
    /**
     * Rebuilt before each test, so no backend state carries over between tests.
     */
    private AppDriver app;
    /**
     * Uids returned by addUser; the assertions compare page contents against them.
     */
    private String bob;
    private String carol;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Alice is the logged-in viewer, so her city is the one the city-filtered tab compares
        // with.
        String alice = app.logIn("13800000091", "Alice");
        bob = app.backend.addUser("13800000092", "Bob", "secret1");
        carol = app.backend.addUser("13800000093", "Carol", "secret1");
        // Alice and Bob share a city and Carol does not, so the city-filtered tab should narrow to
        // Bob.
        app.backend.profileOf(alice).addProperty("city", "Hangzhou");
        app.backend.profileOf(bob).addProperty("city", "Hangzhou");
        app.backend.profileOf(carol).addProperty("city", "Beijing");
    }

    private static HomeTopFragment homeTop(Activity main) {
        // get() throws NoSuchElementException if the activity has no HomeTopFragment attached yet.
        return (HomeTopFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeTopFragment).findFirst().get();
    }

    /** Taps the page's tab title, then waits for the page's first answer: the uids it lists. */
    private List<String> openPage(Activity main, String title) throws Exception {
        HomeTopFragment top = homeTop(main);
        ViewGroup tabs = top.getView().findViewById(R.id.fixTabIndicator);
        // Stays -1 when no tab title matches, which the assertion below reports together with the
        // title.
        int position = -1;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // A later match overwrites an earlier one, so a repeated title resolves to its last
            // tab.
            if (title.contentEquals(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_text)).getText())) {
                position = i;
            }
        }
        assertTrue("no tab " + title, position >= 0);
        tabs.getChildAt(position).performClick();
        // This is the tag format FragmentPagerAdapter gives its pages, so it finds the fragment
        // for the tapped position in the child manager.
        String tag = "android:switcher:" + R.id.viewPager + ":" + position;
        // Each poll moves the clock 50 ms so delayed tab-switch and loading work can run. The wait
        // ends only when the page is resumed, has a view and its list holds at least one row, so
        // this helper does not return an empty list.
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(50));
            Fragment page = top.getChildFragmentManager().findFragmentByTag(tag);
            return page != null && page.isResumed() && page.getView() != null
                    && ((RecyclerView) page.getView().findViewById(R.id.recyclerViewUser)).getAdapter().getItemCount() > 0;
        });
        // Looked up again because the page found inside the lambda is not visible here.
        Fragment page = top.getChildFragmentManager().findFragmentByTag(tag);
        List<String> uids = new ArrayList<>();
        for (FriendsUserBean bean : ((FriendsListBaseAdapter) ((RecyclerView) page.getView().findViewById(R.id.recyclerViewUser)).getAdapter()).getItems()) {
            uids.add(bean.getUid());
        }
        return uids;
    }

    @Test
    public void theNearbyPageListsOnlyUsersOfOnesOwnCityAndTheActivePageEveryone() throws Exception {
        Activity main = app.mainScreen();
        // Makes sure the main screen shows the home tab before any page is opened.
        EventBus.getDefault().post(new GoPageEvent(GoPageEvent.getTAB_FOUND()));
        app.idle();

        // Bob shares Alice's city; Carol, in another city, and Alice herself are absent.
        assertEquals(List.of(bob), openPage(main, "附近"));
        // Checked only by membership, so the order of the rows and any extra users do not matter.
        List<String> active = openPage(main, "活跃");
        assertTrue(active.contains(bob) && active.contains(carol));
    }
}

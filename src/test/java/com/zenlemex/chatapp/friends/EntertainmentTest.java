/*
 * Exercises the main screen's entertainment tab: its video dating, family and voice room pages,
 * the dating filter, the dating detail pages and a woman's dating switch. setUp seeds the backend
 * so that Bob (25) and Carol (40, online, with a dating video) take video dates and Dave (30) does
 * not, which fixes the list sizes the tests expect. Tests reach the tab by posting a GoPageEvent
 * and find nested fragments with page. They wait with advanceUntil for asynchronous loads and lay
 * lists out before tapping rows.
 */
package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.event.GoPageEvent;
import com.zenlemex.chatapp.friends.fragments.EntertainmentFragment;
import com.zenlemex.chatapp.friends.otheruser.fragment.VideoDateVerticalPagerFragment;
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity;
import com.zenlemex.chatapp.match.fragment.VideoDateFragment;
import com.zenlemex.chatapp.match.fragment.VideoDateSettingFragment;
import com.zenlemex.chatapp.match.fragment.VideoDateWrapperFragment;
import com.zenlemex.chatapp.voiceroom.VocieRoomActivity;
import com.zenlemex.chatapp.voiceroom.VoiceRoomListFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EntertainmentTest {
    private AppDriver app;
    private String alice;
    private String bob;
    private String carol;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        alice = app.logIn("13800000111", "Alice");
        bob = app.backend.addUser("13800000112", "Bob", "secret1");
        carol = app.backend.addUser("13800000113", "Carol", "secret1");
        String dave = app.backend.addUser("13800000114", "Dave", "secret1");
        // Only Bob and Carol get dating set to 1; Dave has an age but no dating flag, so the
        // dating list must leave him out.
        app.backend.profileOf(bob).addProperty("dating", 1);
        app.backend.profileOf(bob).addProperty("age", 25);
        app.backend.profileOf(carol).addProperty("dating", 1);
        app.backend.profileOf(carol).addProperty("age", 40);
        app.backend.profileOf(carol).addProperty("online", 1);
        // Carol's online flag and video URL are what the detail page test reads back.
        app.backend.profileOf(carol).addProperty("datingVideo", "http://127.0.0.1/carol.mp4");
        app.backend.profileOf(dave).addProperty("age", 30);
    }

    /** The main screen on its entertainment tab. */
    private EntertainmentFragment entertainmentTab(Activity main) {
        // The tab is switched by posting on the default bus, which TestChatApp makes fresh for
        // each test; idling lets the main screen handle the event before the fragment is looked
        // up.
        EventBus.getDefault().post(new GoPageEvent(GoPageEvent.getTAB_DATING()));
        app.idle();
        EntertainmentFragment tab = page(((FragmentActivity) main).getSupportFragmentManager().getFragments(), EntertainmentFragment.class);
        assertTrue(tab.isVisible());
        return tab;
    }

    private static <T extends Fragment> T page(java.util.List<Fragment> fragments, Class<T> type) {
        // Returns the first fragment of the wanted type; if none is found, the AssertionError
        // names the class instead of a bare NoSuchElementException.
        return type.cast(fragments.stream().filter(type::isInstance).findFirst()
                .orElseThrow(() -> new AssertionError("no " + type.getSimpleName())));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Exact 1080 by 1920 specs give the list a real size, so layout creates holders and
        // findViewHolderForAdapterPosition(0) finds one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private VideoDateFragment datingGrid(EntertainmentFragment tab) throws InterruptedException {
        VideoDateWrapperFragment dating = page(tab.getChildFragmentManager().getFragments(), VideoDateWrapperFragment.class);
        // The dating wrapper adds its inner page later, so this waits until the wrapper's child
        // fragment manager holds something before looking for the VideoDateFragment.
        app.advanceUntil(() -> !dating.getChildFragmentManager().getFragments().isEmpty());
        return page(dating.getChildFragmentManager().getFragments(), VideoDateFragment.class);
    }

    private static RecyclerView grid(VideoDateFragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void theTabHoldsVideoDatingFamiliesAndVoiceRoomsWithTheRankOnTheVoiceRoomPage() throws Exception {
        String logId = app.backend.voiceRooms.open(bob, "Bob's room");
        Activity main = app.mainScreen();
        EntertainmentFragment tab = entertainmentTab(main);
        View view = tab.getView();
        assertTrue(AppDriver.texts(main).containsAll(java.util.List.of("视频交友", "家族", "语音房")));
        // The rank icon is hidden on the first page and shows only on page 2, the voice room page.
        assertEquals(View.GONE, view.findViewById(R.id.ivRank).getVisibility());

        ((ViewPager) view.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        app.idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ivRank).getVisibility());
        VoiceRoomListFragment rooms = page(tab.getChildFragmentManager().getFragments(), VoiceRoomListFragment.class);
        RecyclerView list = rooms.getView().findViewById(R.id.recyclerView);
        // Bob's room is the only one open on the backend, hence a count of 1.
        app.advanceUntil(() -> list.getAdapter().getItemCount() == 1);
        // Two seconds pass on the test clock, keeping this tap apart in time from earlier ones.
        app.advance(Duration.ofSeconds(2));
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(app.next() instanceof VocieRoomActivity);
        // The backend now lists Alice inside Bob's room under its log id.
        assertTrue(app.backend.voiceRooms.isInside(logId, alice));

        app.advance(Duration.ofSeconds(2));
        view.findViewById(R.id.ivRank).performClick();
        Activity rank = app.next();
        assertTrue(rank instanceof UrlActivity);
        // The rank icon opens the web page screen with a URL whose path ends at the voice room
        // rank page.
        assertTrue(rank.getIntent().getStringExtra(UrlActivity.EXTRA_URL).endsWith("/dist/makeFriends/vocalRoom/rank.html"));
    }

    @Test
    public void videoDatingListsWhoTakesDatesAndTheFilterNarrowsIt() throws Exception {
        Activity main = app.mainScreen();
        VideoDateFragment page = datingGrid(entertainmentTab(main));
        // Bob and Carol take dates, so the grid holds two items and Dave is not among them.
        app.advanceUntil(() -> grid(page).getAdapter().getItemCount() == 2);
        assertTrue(AppDriver.texts(main).containsAll(java.util.List.of("Bob", "Carol")));

        VideoDateWrapperFragment dating = (VideoDateWrapperFragment) page.getParentFragment();
        app.advance(Duration.ofSeconds(2));
        dating.getView().findViewById(R.id.ivFilterType).performClick();
        app.idle();
        // The filter is a dialog fragment added under this tag to the wrapper's child fragments,
        // and that is how it is found.
        DialogFragment filter = (DialogFragment) dating.getChildFragmentManager().findFragmentByTag("VideoDateFilterWrapperFragment");
        ((TextView) filter.getView().findViewById(R.id.etMinAge)).setText("30");
        filter.getView().findViewById(R.id.btnConfirm).performClick();
        app.advanceUntil(() -> grid(page).getAdapter().getItemCount() == 1);
        // The filter icon stays selected while a filter is set, and the one remaining item carries
        // Carol's uid.
        assertTrue(dating.getView().findViewById(R.id.ivFilterType).isSelected());
        assertEquals(carol, ((com.zenlemex.chatapp.friends.model.VideoDateBean)
                ((me.drakeet.multitype.MultiTypeAdapter) grid(page).getAdapter()).getItems().get(0)).getUid());
    }

    @Test
    public void aTapOpensTheDetailPagesWithTheGalleryAndOnlineState() throws Exception {
        Activity main = app.mainScreen();
        VideoDateFragment page = datingGrid(entertainmentTab(main));
        app.advanceUntil(() -> grid(page).getAdapter().getItemCount() == 2);
        app.advance(Duration.ofSeconds(2));
        // newest first: Carol, then Bob
        laidOut(grid(page)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = app.next();
        assertTrue(detail instanceof VideoDateDetailActivity);
        VideoDateVerticalPagerFragment pager = page(((FragmentActivity) detail).getSupportFragmentManager().getFragments(), VideoDateVerticalPagerFragment.class);
        RecyclerView gallery = pager.getView().findViewById(R.id.rvGallery);
        app.advanceUntil(() -> gallery.getAdapter().getItemCount() == 1); // her dating video (she has no avatar picture)
        // Carol's online flag of 1 shows up as this label in tvOnline.
        assertEquals("在线", ((TextView) pager.getView().findViewById(R.id.tvOnline)).getText().toString());
        // The vertical pager has two pages, one for each listed user.
        assertEquals(2, ((RecyclerView) pager.getView().findViewById(R.id.rvPages)).getAdapter().getItemCount());
    }

    @Test
    public void aWomanSwitchesVideoDatesOnAndIsListed() throws Exception {
        // Sex 2 is set on the backend profile and in the local user info before the main screen
        // opens, so the tab is built with the setting page instead of the dating grid.
        app.backend.profileOf(alice).addProperty("sex", 2);
        UserInfoConfig.getInstance().sex = 2;
        Activity main = app.mainScreen();
        EntertainmentFragment tab = entertainmentTab(main);
        assertTrue(AppDriver.texts(main).contains("视频约会"));
        VideoDateSettingFragment setting = page(tab.getChildFragmentManager().getFragments(), VideoDateSettingFragment.class);
        Switch dating = setting.getView().findViewById(R.id.swDating);
        // The switch stays disabled until the current setting loads, and it starts unchecked
        // because Alice's profile has no dating flag yet.
        app.advanceUntil(dating::isEnabled);
        assertTrue(!dating.isChecked());
        dating.performClick();
        // The tap reaches the backend, which stores dating as 1 in Alice's profile, and the switch
        // ends up checked.
        app.advanceUntil(() -> app.backend.profileOf(alice).has("dating") && app.backend.profileOf(alice).get("dating").getAsInt() == 1);
        assertTrue(dating.isChecked());
    }
}

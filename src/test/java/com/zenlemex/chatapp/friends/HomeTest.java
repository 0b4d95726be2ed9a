/*
 * Exercises the home tab's user list end to end through AppDriver and its backend. The tests cover
 * paging without duplicates, renaming after a remark, follow and unfollow, greeting over IM, a
 * refused second greeting, recharge when a greeting costs coins, and opening a profile or live
 * room from a row. setUp logs in Alice and adds Bob. homeTab switches the main screen to the home
 * tab and waits for the first page of rows. The small helpers walk from the activity to the first
 * FriendInternalFragment's RecyclerView. rowOf makes a row's view exist before a test clicks it.
 */
package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.bc.voicceapp.backend.FollowStore;
import com.gj.basemodule.common.RxBus;
import com.google.gson.JsonObject;
import com.lormedex.feizao.event.UserRemarkEvent;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.event.GoPageEvent;
import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.zenlemex.chatapp.friends.fragments.HomeTopFragment;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.friends.viewbinder.FriendsListBaseAdapter;
import com.zenlemex.chatapp.live.LiveRoomActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private AppDriver app;
    private String alice;
    private String bob;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Alice is the viewer; her own account is expected to be missing from the list.
        alice = app.logIn("13800000021", "Alice");
        bob = app.backend.addUser("13800000022", "Bob", "secret1");
        app.backend.profileOf(bob).addProperty("sex", 2);
        app.backend.profileOf(bob).addProperty("age", 24);
    }

    /** The main screen on its home tab, once the first page of users has arrived. */
    private Activity homeTab() throws Exception {
        Activity main = app.mainScreen();
        // Posting the tab event selects the home tab, whichever tab the main screen opened on.
        EventBus.getDefault().post(new GoPageEvent(GoPageEvent.getTAB_FOUND()));
        app.idle();
        // advanceUntil moves the clock as well as running the looper, which the first load needs
        // before rows appear.
        app.advanceUntil(() -> adapter(main).getItemCount() > 0);
        return main;
    }

    /** Runs the looper, letting time pass (the refresh layout animates), until the condition holds. */

    private static Fragment home(Activity main) {
        // Two levels of fragments: HomeTopFragment in the activity, then the first
        // FriendInternalFragment among its children, whose list every helper below reads.
        return ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeTopFragment).findFirst().get()
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FriendInternalFragment).findFirst().get();
    }

    private static RecyclerView list(Activity main) {
        return home(main).getView().findViewById(R.id.recyclerViewUser);
    }

    private static FriendsListBaseAdapter adapter(Activity main) {
        return (FriendsListBaseAdapter) list(main).getAdapter();
    }

    /**
     * RecyclerView only has view holders for laid-out positions. So the row is scrolled to, idled,
     * then measured and laid out at a fixed 1080x1920 before its holder is fetched. Without that,
     * findViewHolderForAdapterPosition could return null.
     */
    private View rowOf(Activity main, String uid) {
        RecyclerView list = list(main);
        List<FriendsUserBean> items = adapter(main).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUid().equals(uid)) {
                list.scrollToPosition(i);
                app.idle();
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Reached only when the uid is not among the adapter's current items.
        throw new AssertionError("no row for " + uid);
    }

    private static String toast() {
        // Returns null when no toast has been shown, so callers compare with a literal's equals to
        // stay null-safe.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void homeTabPagesTheBackendsUsersWithoutDuplicates() throws Exception {
        // 24 users plus Bob gives 25 users besides Alice, more than the first page of 20 can hold.
        for (int i = 0; i < 24; i++) {
            // The suffix runs from 10 to 33, so every phone number differs and each call registers
            // a new account.
            app.backend.addUser("139000001" + (10 + i), "User " + i, "secret1");
        }
        Activity main = homeTab();
        // The first page holds 20 rows, and Alice, the viewer, is not among them.
        assertEquals(20, adapter(main).getItemCount());
        assertFalse(uids(main).contains(alice));

        // A user registering now shifts the next page by one: the repeated row is dropped.
        app.backend.addUser("13900000200", "Newcomer", "secret1");
        ((SmartRefreshLayout) home(main).getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        app.advanceUntil(() -> adapter(main).getItemCount() > 20);

        // After the newcomer there are 26 users besides Alice. The second page overlaps the first
        // by one row, which is dropped, so the list holds 20 + 5 = 25 rows.
        assertEquals(25, adapter(main).getItemCount());
        // A set of the same size as the count proves that no uid appears twice.
        assertEquals(25, new HashSet<>(uids(main)).size());
        assertTrue(uids(main).contains(bob));

        // a remark set elsewhere renames a row of the first page too
        String first = uids(main).get(0);
        // The remark arrives on RxBus, not from the backend, and the row with that uid must pick
        // it up as its shown name without a reload.
        RxBus.getInstance().post(new UserRemarkEvent(first, "", "Neighbour"));
        // rowOf lays out the list again on each poll, so the check reads a freshly bound row.
        app.advanceUntil(() -> "Neighbour".equals(((TextView) rowOf(main, first).findViewById(R.id.tvNickName)).getText().toString()));
    }

    private static List<String> uids(Activity main) {
        List<String> uids = new ArrayList<>();
        for (FriendsUserBean bean : adapter(main).getItems()) {
            uids.add(bean.getUid());
        }
        return uids;
    }

    @Test
    public void followAndUnfollowAreSavedByTheBackend() throws Exception {
        Activity main = homeTab();
        rowOf(main, bob).findViewById(R.id.ivFollow).performClick();
        // Waits for both the backend record and the button's selected state, since the row updates
        // only after the request answers.
        app.advanceUntil(() -> FollowStore.of(app.backend).isFollowing(alice, bob) && rowOf(main, bob).findViewById(R.id.ivFollow).isSelected());
        assertEquals("Followed", toast());

        app.advance(Duration.ofSeconds(1));
        rowOf(main, bob).findViewById(R.id.ivFollow).performClick();
        app.advanceUntil(() -> !rowOf(main, bob).findViewById(R.id.ivFollow).isSelected());
        assertFalse(FollowStore.of(app.backend).isFollowing(alice, bob));
        assertEquals("Unfollowed", toast());
    }

    @Test
    public void sayingHelloReachesBobsIm() throws Exception {
        Activity main = homeTab();
        rowOf(main, bob).findViewById(R.id.ivChatWith).performClick();
        // The chat button turns selected once the greeting has gone through.
        app.advanceUntil(() -> rowOf(main, bob).findViewById(R.id.ivChatWith).isSelected());
        // The backend records exactly one greeted user for Alice: Bob.
        assertEquals(List.of(bob), app.backend.friends.greetedBy(alice));

        // Logs in as Bob with the signature the backend issued for him, so the history read below
        // is Bob's side of the chat with Alice.
        V2TIMManager.getInstance().login(bob, app.backend.im.userSigOf(bob), null);
        app.idle();
        List<V2TIMMessage> history = new ArrayList<>();
        // Reads up to 20 one-to-one messages with Alice. onSuccess fills the list; an error leaves
        // it empty, so the size assertion fails.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(alice, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                history.addAll(messages);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        app.idle();
        assertEquals(1, history.size());
        assertEquals(alice, history.get(0).getSender());
        // The greeting travels as a custom element whose bytes, read as UTF-8, contain the
        // greeting text.
        assertTrue(new String(history.get(0).getCustomElem().getData(), StandardCharsets.UTF_8).contains("Hi, nice to meet you!"));
    }

    @Test
    public void greetingBobTwiceShowsTheBackendsRefusal() throws Exception {
        Activity main = homeTab();
        rowOf(main, bob).findViewById(R.id.ivChatWith).performClick();
        app.advanceUntil(() -> rowOf(main, bob).findViewById(R.id.ivChatWith).isSelected());

        // A second tap on the same row; the backend refuses it, and its message comes up as a
        // toast.
        rowOf(main, bob).findViewById(R.id.ivChatWith).performClick();
        app.advanceUntil(() -> "You have already said hello to Bob".equals(toast()));
        // Only the first greeting was recorded.
        assertEquals(1, app.backend.friends.greetedBy(alice).size());
    }

    @Test
    public void greetingWithoutCoinsOpensTheRechargePage() throws Exception {
        // A message price of 30 on Bob means a greeting costs coins, and Alice has none, so the
        // tap leads to recharge.
        app.backend.profileOf(bob).addProperty("msgPrice", 30);
        Activity main = homeTab();
        rowOf(main, bob).findViewById(R.id.ivChatWith).performClick();

        Activity recharge = app.next();
        assertTrue(recharge instanceof UrlActivity);
        assertTrue(recharge.getIntent().getStringExtra(UrlActivity.EXTRA_URL).contains("recharge"));
        // No greeting reached the backend.
        assertTrue(app.backend.friends.greetedBy(alice).isEmpty());
    }

    @Test
    public void tappingARowOpensTheUsersProfile() throws Exception {
        Activity main = homeTab();
        rowOf(main, bob).performClick();
        Activity profile = app.next();

        assertTrue(profile instanceof OtherInfoActivity);
        // The profile screen receives the uid under the USER_ID extra.
        assertEquals(bob, profile.getIntent().getStringExtra("USER_ID"));
    }

    @Test
    public void tappingTheRowOfAUserWhoIsLiveEntersTheirLiveRoom() throws Exception {
        // A playing user with a room id makes the row open the live room instead of the profile.
        app.backend.profileOf(bob).addProperty("isPlaying", true);
        app.backend.profileOf(bob).addProperty("rid", 77);
        Activity main = homeTab();
        rowOf(main, bob).performClick();
        Activity room = app.next();

        assertTrue(room instanceof LiveRoomActivity);
        // The room id 77 is passed on as the string "77".
        assertEquals("77", room.getIntent().getStringExtra(LiveRoomActivity.EXTRA_ROOM_ID));
    }
}

/*
 * Covers the other-user profile screen against the backend wrapped by AppDriver. The tests check
 * the header and counts, the moments list, follow state across reopenings, chat, report, block,
 * the prompt panel, one's own profile, a hosted voice room, and an unknown uid. setUp adds Bob,
 * logs Alice in and opens the main screen, which is the context for navigation. openProfile routes
 * to a profile and waits until its title is filled. tapSheetItem and find pick a row of the open
 * sheet by its visible text. answerOf subscribes to a repository call and returns its first value
 * or error.
 */
package com.zenlemex.chatapp.friends.otheruser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.bc.voicceapp.backend.FollowStore;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;

import com.zenlemex.chatapp.mine.setting.model.ReportDetailResp;
import com.zenlemex.chatapp.mine.setting.model.ReportHistoryResp;
import com.zenlemex.chatapp.repository.ReportRepository;
import tv.zenlemex.core.network.exception.ApiException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OtherUserTest {
    private AppDriver app;
    private String alice;
    private String bob;
    /**
     * The starting context for opening profiles, by route or directly.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        bob = app.backend.addUser("13800000022", "Bob", "secret1");
        alice = app.logIn("13800000021", "Alice");
        main = app.mainScreen();
    }

    /** Bob's profile, opened through the app's route as its screens do, once the backend answered. */
    private Activity openProfile(String uid) throws Exception {
        // Goes through the route with the USER_ID extra, the key the profile screen reads.
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", uid).navigation(main);
        Activity profile = app.next();
        // A non-empty title means the profile request has answered and been bound.
        app.idleUntil(() -> text(profile, R.id.tvTitle).length() > 0);
        return profile;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the row of the open sheet that shows the text. */
    private void tapSheetItem(String label) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Searches the sheet's whole window, so the test does not depend on the sheet's layout.
        View row = find(sheet.getWindow().getDecorView(), label);
        row.performClick();
        app.idle();
    }

    private static View find(View view, String label) {
        // Text is compared as a CharSequence, so styled text matches too.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first through the children: the first match in child order wins, and the result is
        // null if nothing matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theMomentsTabDrawsEachOfBobsMomentsNewestFirst() throws Exception {
        // Added oldest first; the newer moment must come first in the list.
        app.backend.userPage.addMoment(bob, "First hike of the year");
        app.backend.userPage.addMoment(bob, "Sunny day at the lake");

        Activity profile = openProfile(bob);
        ViewGroup moments = profile.findViewById(R.id.llMoments);
        // Moments arrive after the header, so the wait is on the child count rather than the
        // title.
        app.idleUntil(() -> moments.getChildCount() == 2);

        DynamicItemView newest = (DynamicItemView) moments.getChildAt(0);
        assertEquals("Sunny day at the lake", ((TextView) newest.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("Bob", ((TextView) newest.findViewById(R.id.tvNickName)).getText().toString());
        // the user-info rows leave out the author's line and the greet button: it is the author's own page
        assertEquals(View.GONE, newest.findViewById(R.id.llBasicInfo).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.rlPickup).getVisibility());
        assertEquals("First hike of the year",
                ((TextView) moments.getChildAt(1).findViewById(R.id.tvContent)).getText().toString());
        // The header count agrees with the two moments added.
        assertEquals("2 moments", text(profile, R.id.tvCount));
    }

    @Test
    public void theHeaderShowsBobsNameAndCountsFromTheBackend() throws Exception {
        String carol = app.backend.addUser("13800000023", "Carol", "secret1");
        // Carol follows Bob and Bob follows Carol, so Bob has one follower and follows one user.
        FollowStore.of(app.backend).set(carol, bob, true);
        FollowStore.of(app.backend).set(bob, carol, true);

        Activity profile = openProfile(bob);

        assertTrue(profile instanceof OtherInfoActivity);
        assertEquals("Bob", text(profile, R.id.tvTitle));
        assertEquals("1", text(profile, R.id.tv_followers_count));
        assertEquals("1", text(profile, R.id.tv_following_count));
        // Alice does not follow Bob yet.
        assertEquals("Follow", text(profile, R.id.tv_follow1));
        // The bottom bar shows on another user's profile; on one's own it is gone.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void followingBobIsKeptAndShownWhenHisProfileOpensAgain() throws Exception {
        Activity profile = openProfile(bob);

        app.click(profile, R.id.group_follow1);
        // Waits for the backend first, then for the label, which updates only after the request
        // answers.
        app.idleUntil(() -> FollowStore.of(app.backend).isFollowing(alice, bob));
        app.idleUntil(() -> "Following".equals(text(profile, R.id.tv_follow1)));
        // Closing this screen means the reopened one has to read the follow state from the
        // backend.
        profile.finish();

        Activity again = openProfile(bob);
        assertEquals("Following", text(again, R.id.tv_follow1));
        // Alice is now Bob's only follower.
        assertEquals("1", text(again, R.id.tv_followers_count));

        // The same button toggles back to unfollowing.
        app.click(again, R.id.group_follow1);
        app.idleUntil(() -> !FollowStore.of(app.backend).isFollowing(alice, bob));
        app.idleUntil(() -> "Follow".equals(text(again, R.id.tv_follow1)));
    }

    @Test
    public void chatOpensTheConversationWithBob() throws Exception {
        app.backend.userPage.setHeadPic(bob, app.backend.baseUrl() + "/files/bob.jpg");
        Activity profile = openProfile(bob);

        app.click(profile, R.id.group_chat1);

        // The conversation is started through the application, whose shadow records the start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), started.getComponent().getClassName());
        // The other user's info is passed as a parcelable IMUserInfo carrying the uid and
        // nickname.
        IMUserInfo info = started.getParcelableExtra("extra_other_user_info");
        assertEquals(bob, info.uid);
        assertEquals("Bob", info.nickname);
    }

    @Test
    public void aReportIsStoredByTheBackend() throws Exception {
        Activity profile = openProfile(bob);

        // The more button opens a sheet whose rows are picked by their text.
        app.click(profile, R.id.iv_more);
        tapSheetItem("Report");

        app.idleUntil(() -> !app.backend.userPage.reportsBy(alice).isEmpty());
        // Each report is a string map: uid names the reported user, and id is used below to read
        // the report back.
        List<Map<String, String>> reports = app.backend.userPage.reportsBy(alice);
        assertEquals(bob, reports.get(0).get("uid"));
        // String.valueOf turns a missing toast into the text "null", so the comparison cannot
        // throw.
        app.idleUntil(() -> "Report sent".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // read back through the app's report calls: the history, the report by its id; an unknown id is refused
        assertTrue(answerOf(ReportRepository.INSTANCE.userReportHistory(bob, 0, 20)) instanceof ReportHistoryResp);
        assertTrue(answerOf(ReportRepository.INSTANCE.userReportDetail(reports.get(0).get("id"))) instanceof ReportDetailResp);
        // An id the backend did not issue comes back as an ApiException with code 400.
        assertEquals(400, ((ApiException) answerOf(ReportRepository.INSTANCE.userReportDetail("99"))).getCode());
    }

    /**
     * Values and errors go into one list, so a failed call returns its Throwable for the caller to
     * inspect. Only the first arrival is returned.
     */
    private Object answerOf(io.reactivex.Observable<?> call) throws InterruptedException {
        List<Object> answers = new java.util.ArrayList<>();
        call.subscribe(answers::add, answers::add);
        app.idleUntil(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void blockingAndUnblockingBobAreStored() throws Exception {
        Activity profile = openProfile(bob);

        app.click(profile, R.id.iv_more);
        tapSheetItem("Block");
        // The backend records the block before the profile shows the status row.
        app.idleUntil(() -> app.backend.userPage.isBlocked(alice, bob));
        app.idleUntil(() -> profile.findViewById(R.id.vUserStatusParent).getVisibility() == View.VISIBLE);
        // The status text shown for a blocked account.
        assertEquals("该账号已拉黑", text(profile, R.id.vUserStatus));

        app.click(profile, R.id.iv_more);
        tapSheetItem("Unblock");
        app.idleUntil(() -> !app.backend.userPage.isBlocked(alice, bob));
        // Unblocking hides the status row again.
        app.idleUntil(() -> profile.findViewById(R.id.vUserStatusParent).getVisibility() == View.GONE);
    }

    @Test
    public void theTellMePanelSendsBobThePrompt() throws Exception {
        // A promptCopyType of 1 makes the tell-me panel appear.
        app.backend.profileOf(bob).addProperty("promptCopyType", 1);
        Activity profile = openProfile(bob);

        assertEquals(View.VISIBLE, profile.findViewById(R.id.clTell).getVisibility());
        assertEquals("Want to know more about me?", text(profile, R.id.tellTitle));
        app.click(profile, R.id.clTell);

        app.idleUntil(() -> !app.backend.userPage.promptsTo(bob).isEmpty());
        assertEquals(alice, app.backend.userPage.promptsTo(bob).get(0).get("uid"));
        // The prompt's type is stored as the string "1", matching the profile field.
        assertEquals("1", app.backend.userPage.promptsTo(bob).get(0).get("type"));
    }

    @Test
    public void onOnesOwnProfileTheEditButtonOpensEditUserInfo() throws Exception {
        // One's own uid goes through the same route.
        Activity profile = openProfile(alice);

        assertEquals("Alice", text(profile, R.id.tvTitle));
        // One's own profile hides the bottom bar and the more button.
        assertEquals(View.GONE, profile.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.iv_more).getVisibility());
        // On one's own profile, tv_bottom acts as the edit button.
        app.click(profile, R.id.tv_bottom);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditUserInfoActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theVoiceRoomBobHostsShowsOnHisProfileAndATapEntersIt() throws Exception {
        // open returns the room's log id, which is used below to check that Alice is inside.
        String logId = app.backend.voiceRooms.open(bob, "Bob's room");
        Activity profile = openProfile(bob);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.vrLayout).getVisibility());

        app.click(profile, R.id.vrLayout);
        Activity room = app.next();
        assertTrue(room instanceof com.zenlemex.chatapp.voiceroom.VocieRoomActivity);
        // The tap opened the room screen and also put Alice into the room on the backend.
        assertTrue(app.backend.voiceRooms.isInside(logId, alice));
    }

    @Test
    public void aProfileOfNoKnownUserTellsTheServersAnswer() throws Exception {
        // Starts the profile directly, not through the route, with a uid the backend does not
        // know.
        OtherInfoActivity.start(main, "99999");
        Activity profile = app.next();

        app.idleUntil(() -> "No such user".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The title stays empty, which is why openProfile's wait on the title is not used here.
        assertEquals("", text(profile, R.id.tvTitle));
        // The refresh spinner has stopped after the error answer.
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) profile.findViewById(R.id.swipe_refresh)).isRefreshing());
    }
}

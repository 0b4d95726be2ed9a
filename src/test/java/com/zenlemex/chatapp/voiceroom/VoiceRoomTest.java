/*
 * Drives the voice-room flows end to end through AppDriver under Robolectric. In each test Alice
 * is logged in on this device, and Bob exists only on the backend, whose voiceRooms state each
 * test sets up before any screen opens. Most tests reach the room list through roomList() and take
 * each newly started screen with app.next(). They then check the screens, the backend and the
 * VoiceRoomHelper singleton together. Time moves only through app.advance and advanceUntil, so
 * taps are spaced out with tap().
 */
package com.zenlemex.chatapp.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.basemodule.select_photo.CropImageActivity;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.select_photo.CropImageHelper;
import com.gj.basemodule.utils.BitmapUtils;
import com.zenlemex.chatapp.activity.UrlActivity;

import com.feizao.audiochat.onevone.event.CloseVoiceModeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {
    private AppDriver app;
    private String alice;
    private String bob;
    /**
     * Counts CloseVoiceModeEvent posts delivered to onCloseVoiceMode. It can only change in the
     * one test that registers this instance on the default EventBus, so every other test leaves it
     * at zero.
     */
    private int voiceModeClosings;

    @Subscribe
    public void onCloseVoiceMode(CloseVoiceModeEvent event) {
        voiceModeClosings++;
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh driver. logIn returns Alice's user id and leaves her as the
        // signed-in account. Bob is only added on the backend with a password and never logs in
        // here.
        app = new AppDriver();
        alice = app.logIn("13800000101", "Alice");
        bob = app.backend.addUser("13800000102", "Bob", "secret1");
        // RECORD_AUDIO is granted on the application before any screen opens, so every test, room
        // entry included, runs with it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** From the main screen's home tab, the voice-room entry of the match row: the list screen with its rooms. */
    private Activity roomList() throws Exception {
        // One second of driver time passes after the main screen opens and before rlVR is clicked.
        // The next started screen must then be the room list.
        Activity main = app.mainScreen();
        app.advance(Duration.ofSeconds(1));
        main.findViewById(R.id.rlVR).performClick();
        Activity list = app.next();
        assertTrue(list instanceof VoiceRoomListActivity);
        return list;
    }

    /**
     * Looks the grid up on each call instead of keeping it, so the lambdas given to advanceUntil
     * read the adapter as it is at each poll.
     */
    private static RecyclerView rooms(Activity list) {
        return list.findViewById(R.id.recyclerView);
    }

    /** A later tap, past the screens' double-tap guards. */
    private void tap(Activity screen, int id) {
        app.advance(Duration.ofSeconds(2));
        app.click(screen, id);
    }

    @Test
    public void theListShowsTheLiveRoomsAndATapEntersOne() throws Exception {
        // Bob's room is opened on the backend before the list loads, so the first page carries
        // exactly this one room.
        String logId = app.backend.voiceRooms.open(bob, "Bob's room");
        Activity list = roomList();
        // Rooms load only as driver time advances, so the count is polled until the single room is
        // in the adapter.
        app.advanceUntil(() -> rooms(list).getAdapter().getItemCount() == 1);
        RecyclerView grid = rooms(list);
        // Measuring the grid and laying it out at 1080x1920 makes it create its view holders.
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out
        // holder.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(list).contains("Bob's room"));

        // Two seconds pass before the row click, for the same repeat-tap reason as tap().
        app.advance(Duration.ofSeconds(2));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity room = app.next();
        assertTrue(room instanceof VocieRoomActivity);
        assertTrue(AppDriver.texts(room).contains("Bob's room"));
        // Entry is checked on both sides. The backend lists Alice inside the room, and
        // VoiceRoomHelper reports her in a room as a guest, not as its owner.
        assertTrue(app.backend.voiceRooms.isInside(logId, alice));
        assertTrue(VoiceRoomHelper.getInstance().isInVoiceRoom());
        assertFalse(VoiceRoomHelper.getInstance().isRoomOwner());
    }

    @Test
    public void aPopupShowsOverTheListOnceWhenItsFrequencyIsOnce() throws Exception {
        // The backend serves one popup with frequency 2. The test expects it over the first list
        // page and not over a later first page.
        com.google.gson.JsonObject popup = new com.google.gson.JsonObject();
        popup.addProperty("popupId", "p1");
        popup.addProperty("frequency", 2);
        popup.addProperty("image", "");
        app.backend.voiceRooms.popups.add(popup);
        Activity list = roomList();
        androidx.fragment.app.Fragment listPage = ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof VoiceRoomListFragment).findFirst().get();
        // The popup is a BannerDialogFragment in the list fragment's child manager, so it is
        // looked up there by tag, not in the activity's manager.
        app.advanceUntil(() -> listPage.getChildFragmentManager().findFragmentByTag("BannerDialogFragment") != null);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) listPage.getChildFragmentManager().findFragmentByTag("BannerDialogFragment");
        dialog.getView().findViewById(R.id.ivClose).performClick();
        // idle() runs the pending dismissal, so the tag lookup below finds the dialog gone.
        app.idle();
        assertNull(listPage.getChildFragmentManager().findFragmentByTag("BannerDialogFragment"));

        // the next first page (now with a room) carries it again: shown once is enough
        app.backend.voiceRooms.open(bob, "Bob's room");
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
        // Waiting for the room proves the refreshed first page has arrived before the test checks
        // that no popup came with it.
        app.advanceUntil(() -> rooms(list).getAdapter().getItemCount() == 1);
        assertNull(listPage.getChildFragmentManager().findFragmentByTag("BannerDialogFragment"));
    }

    @Test
    public void noRoomsShowTheEmptyViewAndTheRankOpensItsPage() throws Exception {
        Activity list = roomList();
        // With no rooms on the backend, the list ends on its empty view. The rank icon then opens
        // a UrlActivity whose URL ends in the rank page path.
        app.advanceUntil(() -> list.findViewById(R.id.emptyView).getVisibility() == android.view.View.VISIBLE);
        tap(list, R.id.ivRightImage);
        Activity rank = app.next();
        assertTrue(rank instanceof UrlActivity);
        assertTrue(rank.getIntent().getStringExtra(UrlActivity.EXTRA_URL).endsWith("/dist/makeFriends/vocalRoom/rank.html"));
    }

    /** The create screen from the list, filled in: name, cropped cover, agreement. */
    private Activity filledCreateForm(Activity list) throws Exception {
        // Opens the create screen from the list, with tap() keeping the click apart from the ones
        // before it.
        tap(list, R.id.tvCreateRoom);
        Activity create = app.next();
        assertTrue(create instanceof CreateVoiceRoomActivity);

        app.type(create, R.id.edtNickname, "Alice's room");
        // The name counter shows the 12 characters of "Alice's room" (seven for Alice's, one
        // space, four for room) against 20.
        assertTrue(AppDriver.texts(create).contains("房间名称(12/20)"));
        // the picked picture, as the album hands it to the crop screen
        File picked = BitmapUtils.saveBitmapToFile(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888),
                create.getCacheDir().getPath(), "picked.jpg", 90);
        CropImageHelper.startCrop(create, picked.getPath(), true);
        Activity crop = app.next();
        assertTrue(crop instanceof CropImageActivity);
        ((android.view.ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0).performClick();
        app.returnResult(crop, create);

        // Pressing create before the agreement is ticked only raises the agreement toast. Ticking
        // llAgreement afterwards leaves the form ready, so the caller's next btnCreate goes
        // through.
        tap(create, R.id.btnCreate);
        assertEquals("请同意《聊天室服务协议》和《用户隐私协议政策》协议", ShadowToast.getTextOfLatestToast());
        app.click(create, R.id.llAgreement);
        return create;
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi") // a phone's screen: the cover is checked at its size
    public void aCreatedRoomIsJoinedAndListed() throws Exception {
        Activity list = roomList();
        Activity create = filledCreateForm(list);
        // The second btnCreate on the filled form creates the room: the create screen finishes and
        // the room screen opens.
        tap(create, R.id.btnCreate);
        Activity room = app.next();
        assertTrue(room instanceof VocieRoomActivity);
        assertTrue(create.isFinishing());
        // The backend's live room for Alice and VoiceRoomHelper's log id must be the same, and the
        // helper marks Alice as the owner.
        String logId = app.backend.voiceRooms.liveLogIdOf(alice);
        assertNotNull(logId);
        assertEquals(logId, VoiceRoomHelper.getInstance().getLogId());
        assertTrue(VoiceRoomHelper.getInstance().isRoomOwner());

        // the list shows it; a second create while it is open goes back into it
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
        app.advanceUntil(() -> rooms(list).getAdapter().getItemCount() == 1);
        // While her room is live, another create shows a toast that a room is already live and
        // enters that room instead of opening the create screen.
        tap(list, R.id.tvCreateRoom);
        assertEquals("已有开播中的房间", ShadowToast.getTextOfLatestToast());
        assertTrue(app.next() instanceof VocieRoomActivity);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void aFamilyChatInVoiceModeIsClosedOnConfirmThenTheRoomIsCreated() throws Exception {
        // Alice is put in a family chat's voice mode on the backend, and this instance subscribes
        // so that CloseVoiceModeEvent posts are counted.
        app.backend.voiceRooms.familyVoiceMode.add(alice);
        EventBus.getDefault().register(this);
        Activity create = filledCreateForm(roomList());
        tap(create, R.id.btnCreate);
        // Creating now stops at a CommonDialog. Until it is confirmed, no room exists for Alice on
        // the backend.
        app.advanceUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(app.backend.voiceRooms.liveLogIdOf(alice));

        // Confirming posts exactly one CloseVoiceModeEvent, then creates the room and opens it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogConfirm).performClick();
        assertTrue(app.next() instanceof VocieRoomActivity);
        assertEquals(1, voiceModeClosings);
        assertNotNull(app.backend.voiceRooms.liveLogIdOf(alice));
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aSecondCreateWhileOnesRoomIsOpenEntersIt() throws Exception {
        // the room was opened before (another device); this app is in none
        String logId = app.backend.voiceRooms.open(alice, "Alice's room");
        Activity list = roomList();
        app.advanceUntil(() -> rooms(list).getAdapter().getItemCount() == 1);
        // tvCreateRoom leads straight into the open room. The helper takes the backend's log id,
        // and Alice is entered into that room.
        tap(list, R.id.tvCreateRoom);
        Activity room = app.next();
        assertTrue(room instanceof VocieRoomActivity);
        assertEquals(logId, VoiceRoomHelper.getInstance().getLogId());
        assertTrue(app.backend.voiceRooms.isInside(logId, alice));
    }

    @Test
    public void aBannedUserIsToldAndAnUnverifiedOneGoesToTheRealPersonPage() throws Exception {
        // A banned Alice gets a dialog on create, and no screen is started.
        app.backend.voiceRooms.banned.add(alice);
        Activity list = roomList();
        tap(list, R.id.tvCreateRoom);
        app.advanceUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        app.backend.voiceRooms.banned.clear();
        // Once the ban is cleared and real-person verification is required, the same tap opens a
        // UrlActivity on the verification page.
        app.backend.voiceRooms.needRealPerson.add(alice);
        tap(list, R.id.tvCreateRoom);
        Activity page = app.next();
        assertTrue(page instanceof UrlActivity);
        assertTrue(page.getIntent().getStringExtra(UrlActivity.EXTRA_URL).endsWith("/dist/makeFriends/authenticationVocal.html"));
    }

    @Test
    public void theOwnerLeavingEndsTheRoomAndShowsItsStatistics() throws Exception {
        // The room is opened on the backend first, so tvCreateRoom enters it as its owner, as in
        // the test above.
        String logId = app.backend.voiceRooms.open(alice, "Alice's room");
        Activity list = roomList();
        tap(list, R.id.tvCreateRoom);
        Activity room = app.next();
        app.backend.voiceRooms.enter(logId, bob);
        // Bob sends two gifts: 1200 coins with the flag true and 30 with it false. The result
        // screen is expected to split them into 1,200 on-mic and 30 off-mic, with a total of 1200
        // + 30 = 1,230 shown with a thousands separator.
        app.backend.voiceRooms.recordGift(logId, bob, 1200, true);
        app.backend.voiceRooms.recordGift(logId, bob, 30, false);

        tap(room, R.id.tvQuitRoom);
        Activity result = app.next();
        assertTrue(result instanceof VRResultActivity);
        // The statistics arrive asynchronously, so the test waits for tvTotal to get text before
        // reading any field.
        app.advanceUntil(() -> ((TextView) result.findViewById(R.id.tvTotal)).length() > 0);
        assertEquals("1,230金币", ((TextView) result.findViewById(R.id.tvTotal)).getText().toString());
        assertEquals("1,200金币", ((TextView) result.findViewById(R.id.tvOnMicCoins)).getText().toString());
        assertEquals("30金币", ((TextView) result.findViewById(R.id.tvOffMicCoins)).getText().toString());
        // Bob is the only gift sender and the only viewer, so both counts read 1.
        assertEquals("1人", ((TextView) result.findViewById(R.id.tvGiftUsers)).getText().toString());
        assertEquals("1人", ((TextView) result.findViewById(R.id.tvTotalViewers)).getText().toString());
        assertEquals("Alice", ((TextView) result.findViewById(R.id.tvNickname)).getText().toString());
        // Leaving as owner ends the room on the backend and clears the helper's in-room state.
        assertNull(app.backend.voiceRooms.liveLogIdOf(alice));
        assertFalse(VoiceRoomHelper.getInstance().isInVoiceRoom());
    }
}

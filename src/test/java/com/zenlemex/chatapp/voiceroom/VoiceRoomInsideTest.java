/*
 * Robolectric tests that drive the voice-room screen through AppDriver: Alice is the logged-in app
 * user, while Bob and Carol act only through direct backend calls. Each test opens Bob's room on
 * the backend, reaches it from the room list as Alice, and then acts either on screen or as
 * another user through call(). It then waits with advanceUntil until the result shows in the
 * laid-out lists, in toasts, in VoiceRoomHelper or in backend state. The shared logId must be set,
 * by enterBobsRoom or by the test itself, before call() or any seat or history query uses it.
 */
package com.zenlemex.chatapp.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.bc.voicceapp.backend.VoiceRoomInsideHandler;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Inside a voice room: seats and mic, chat, moderation, as one reaches them from the room list. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomInsideTest {
    private AppDriver app;
    private String alice;
    private String bob;
    private String carol;
    /**
     * Log id of the room under test; call() puts it into every request, so it must be assigned
     * before the first call.
     */
    private String logId;

    @Before
    public void setUp() throws Exception {
        // A new driver and backend for every test, so users, rooms and coins from one test are not
        // seen by the next.
        app = new AppDriver();
        // Alice is the only user logged into the app; the uids returned here are the ones later
        // compared with seat holders and message senders.
        alice = app.logIn("13800000201", "Alice");
        bob = app.backend.addUser("13800000202", "Bob", "secret1");
        carol = app.backend.addUser("13800000203", "Carol", "secret1");
    }

    /** Main screen → voice-room list → Bob's room. */
    private Activity enterBobsRoom() throws Exception {
        // The room has to be open on the backend before the list is shown, or it cannot be picked
        // from it.
        logId = app.backend.voiceRooms.open(bob, "Bob's room");
        return app.enterListedVoiceRoom(app.mainScreenWithPush(), alice);
    }

    /** The texts of a list of the room screen, laid out. */
    private static List<String> rowTexts(Activity room, int listId) {
        RecyclerView list = room.findViewById(listId);
        // An unlaid-out RecyclerView has no child views, so it is measured 1080 wide and at most
        // 4000 high and then laid out; rows below that height are not created and their texts are
        // missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        // Only the rows laid out just now are visited, in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * Walks the view tree depth first and collects each TextView whose own visibility is VISIBLE;
     * a parent's visibility is not checked, so text inside a hidden group can still be collected.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void tapSeat(Activity room, int position) {
        RecyclerView seats = room.findViewById(R.id.rvSeats);
        // Called only for its layout side effect, so the seat rows exist when one is looked up
        // below; the returned texts are ignored.
        rowTexts(room, R.id.rvSeats);
        app.advance(Duration.ofSeconds(2));
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, so a seat
        // position off screen fails here with a NullPointerException.
        seats.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Always throws; the boolean return type lets it sit inside a boolean condition, as in the
     * gift test's advanceUntil.
     */
    private static boolean fail(String why) {
        throw new AssertionError(why);
    }

    /**
     * The extra arguments are read as key, value pairs; an odd count makes keyValues[i + 1] run
     * past the end and throw. A key named logId would replace the shared room id, because it is
     * put later.
     */
    private int call(String uid, String path, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put("logId", logId);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return app.backend.voiceRoomInside.call(uid, path, params);
    }

    @Test
    public void theRoomShowsItsSeatsAndASeatTakenReachesEveryone() throws Exception {
        Activity room = enterBobsRoom();
        RecyclerView seats = room.findViewById(R.id.rvSeats);
        // The seat list always holds nine rows, whether the seats are taken or free.
        assertEquals(9, seats.getAdapter().getItemCount());
        assertTrue(room.findViewById(R.id.etMessage).isShown());

        // a free seat taken from the screen: the server seats Alice, the seat shows her
        tapSeat(room, 3);
        // The server's record is awaited before the screen, so a failure shows which side is
        // behind.
        app.advanceUntil(() -> alice.equals(app.backend.voiceRoomInside.seatHolder(logId, 3)));
        app.advanceUntil(() -> rowTexts(room, R.id.rvSeats).contains("Alice"));
        assertTrue(VoiceRoomHelper.getInstance().isOnMic());
        assertTrue(room.findViewById(R.id.tvMic).isShown());

        // Bob (in his own app) takes a seat: pushed to Alice's screen
        app.backend.voiceRooms.enter(logId, carol);
        assertEquals(1, app.backend.voiceRoomInside.takeSeat(logId, carol, null));
        app.advanceUntil(() -> rowTexts(room, R.id.rvSeats).contains("Carol"));

        // her mic off, then leaving the seat
        app.click(room, R.id.tvMic);
        app.advanceUntil(() -> "Mic off".equals(((TextView) room.findViewById(R.id.tvMic)).getText().toString()));
        app.click(room, R.id.tvLeaveMic);
        // Leaving the mic frees seat 3 on the server first; the row text and the helper's mic flag
        // are checked after that.
        app.advanceUntil(() -> app.backend.voiceRoomInside.seatHolder(logId, 3) == null);
        app.advanceUntil(() -> !rowTexts(room, R.id.rvSeats).contains("Alice"));
        assertFalse(VoiceRoomHelper.getInstance().isOnMic());
    }

    @Test
    public void aSeatInManualModeWaitsForAnAdminsApproval() throws Exception {
        Activity room = enterBobsRoom();
        // Type 1 puts the room into the mode where a seat tap only sends a request, which the
        // steps below depend on.
        assertEquals(0, call(bob, "/vocalRoom/switchEnterMicMode", "type", "1"));
        tapSeat(room, 2);
        app.advanceUntil(() -> "申请已发送，等待房主通过".equals(ShadowToast.getTextOfLatestToast()));
        // The request alone seats no one; seat 2 stays empty until the owner answers.
        assertNull(app.backend.voiceRoomInside.seatHolder(logId, 2));
        // the owner approves: Alice is seated and sees it
        assertEquals(0, call(bob, "/vocalRoom/processApplyMic", "toUid", alice, "type", "1"));
        app.advanceUntil(() -> rowTexts(room, R.id.rvSeats).contains("Alice"));
        // handled already
        assertEquals(2100, call(bob, "/vocalRoom/processApplyMic", "toUid", alice, "type", "1"));
    }

    @Test
    public void aLineSentReachesTheRoomAndHistoryShowsOnEntry() throws Exception {
        // Here the room is opened without anyone entering, so Bob can send a line before Alice
        // arrives.
        app.backend.voiceRooms.open(bob, "Bob's room");
        String earlier = app.backend.voiceRooms.liveLogIdOf(bob);
        logId = earlier;
        // Bob's line is stored before Alice is inside; seeing it after entry shows that history is
        // loaded when the room is entered.
        assertEquals(0, call(bob, "/vocalRoom/sendMsg", "content", "welcome all"));
        Activity room = enterBobsRoomAgain();
        app.advanceUntil(() -> rowTexts(room, R.id.rvMessages).contains("welcome all"));

        app.type(room, R.id.etMessage, "hello Bob");
        app.click(room, R.id.tvSend);
        // the push's echo and the send's answer (which clears the box) may come in either order
        app.advanceUntil(() -> rowTexts(room, R.id.rvMessages).contains("hello Bob")
                && ((TextView) room.findViewById(R.id.etMessage)).getText().length() == 0);
        // The newest history entry has to be Alice's, so her typed line is the last one the server
        // stored.
        JsonObject last = app.backend.voiceRoomInside.history(logId).get(app.backend.voiceRoomInside.history(logId).size() - 1);
        assertEquals(alice, last.get("fromUid").getAsString());
    }

    /** Bob's room is open already: from the list into it. */
    private Activity enterBobsRoomAgain() throws Exception {
        return app.enterListedVoiceRoom(app.mainScreenWithPush(), alice);
    }

    @Test
    public void aBannedUsersLineIsRefusedAndAKickedUserIsPutOut() throws Exception {
        Activity room = enterBobsRoom();
        // a member may not ban or kick
        app.backend.voiceRooms.enter(logId, carol);
        // Carol is only a member, so both moderation calls are refused with the same not-admin
        // code.
        assertEquals(VoiceRoomInsideHandler.ERR_NOT_ADMIN, call(carol, "/vocalRoom/kickUser", "toUid", alice));
        assertEquals(VoiceRoomInsideHandler.ERR_NOT_ADMIN, call(carol, "/vocalRoom/banMsg", "toUid", alice, "type", "1"));

        // Type 1 bans Alice from chatting; she stays in the room, so the kick below is a separate
        // step.
        assertEquals(0, call(bob, "/vocalRoom/banMsg", "toUid", alice, "type", "1"));
        app.type(room, R.id.etMessage, "can I talk?");
        app.click(room, R.id.tvSend);
        app.advanceUntil(() -> "You are banned from chatting in this room".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rowTexts(room, R.id.rvMessages).contains("can I talk?"));

        assertEquals(0, call(bob, "/vocalRoom/kickUser", "toUid", alice));
        // The kick reaches Alice's screen: the room activity finishes and both the helper and the
        // backend stop counting her as inside.
        app.advanceUntil(room::isFinishing);
        assertFalse(VoiceRoomHelper.getInstance().isInVoiceRoom());
        assertFalse(app.backend.voiceRooms.isInside(logId, alice));
    }

    @Test
    public void aGiftToTheSeatsLowersTheBalanceAndAnUnpaidOneGoesToRecharge() throws Exception {
        // Alice starts with 100 coins, the balance the gift panel is expected to show.
        app.backend.profileOf(alice).addProperty("mf_coin", 100);
        app.backend.voiceRooms.open(bob, "Bob's room");
        logId = app.backend.voiceRooms.liveLogIdOf(bob);
        // Bob and Carol are both seated before Alice enters, so the all-seats choice below picks
        // exactly these two as recipients.
        assertEquals(0, app.backend.voiceRoomInside.takeSeat(logId, bob, null));
        app.backend.voiceRooms.enter(logId, carol);
        assertEquals(1, app.backend.voiceRoomInside.takeSeat(logId, carol, null));
        Activity room = enterBobsRoomAgain();

        app.click(room, R.id.tvGift);
        app.advanceUntil(() -> room.findViewById(R.id.rootGift).getVisibility() == View.VISIBLE);
        app.advanceUntil(() -> "Balance: 100".equals(((TextView) room.findViewById(R.id.tvBalanceVoice)).getText().toString()));
        // the seated users as recipients (Bob, Carol), the first gift (Rose, 1 coin each)
        app.click(room, R.id.ivAllSeat);
        RecyclerView grid = room.findViewById(R.id.rvGiftGrid);
        // The gift grid is expected to load three gifts before one is picked.
        app.advanceUntil(() -> grid.getAdapter().getItemCount() == 3);
        // The grid is laid out by hand, because findViewHolderForAdapterPosition finds nothing in
        // an unlaid-out RecyclerView.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.advance(Duration.ofSeconds(1));
        app.click(room, R.id.tv_send);
        // 100 coins minus 1 Rose coin for each of the two recipients gives 98. The && binds
        // tighter than ||, so a non-empty toast seen before that balance calls fail and ends the
        // wait with the toast's text.
        app.advanceUntil(() -> "Balance: 98".equals(((TextView) room.findViewById(R.id.tvBalanceVoice)).getText().toString())
                || ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty() && fail(ShadowToast.getTextOfLatestToast()));
        assertEquals(98, app.backend.profileOf(alice).get("mf_coin").getAsInt());
        // a row per recipient, each naming its own ("Carol" cut to 4 letters)
        app.advanceUntil(() -> rowTexts(room, R.id.rvMessages).stream().anyMatch(t -> t.contains("Bob") && t.contains("Rose"))
                && rowTexts(room, R.id.rvMessages).stream().anyMatch(t -> t.contains("Caro...") && t.contains("Rose")));

        // no coins left: the server refuses, the recharge page opens, nothing is taken or sent
        app.backend.profileOf(alice).addProperty("mf_coin", 0);
        // The history size is taken before the second send, so the last check proves that no gift
        // line was stored.
        int gifts = app.backend.voiceRoomInside.history(logId).size();
        app.advance(Duration.ofSeconds(1));
        app.click(room, R.id.tv_send);
        // A refused gift leads to the next activity being the recharge page, a UrlActivity.
        Activity recharge = app.next();
        assertTrue(recharge instanceof com.zenlemex.chatapp.activity.UrlActivity);
        assertEquals(0, app.backend.profileOf(alice).get("mf_coin").getAsInt());
        assertEquals(gifts, app.backend.voiceRoomInside.history(logId).size());
    }

    @Test
    public void theOwnerBansAndKicksFromTheOnlineList() throws Exception {
        // Alice's own room, open from before: the create entry goes back into it
        logId = app.backend.voiceRooms.open(alice, "Alice's room");
        // The microphone permission is granted up front, so the create path runs with RECORD_AUDIO
        // already held.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity main = app.mainScreenWithPush();
        app.advance(Duration.ofSeconds(1));
        main.findViewById(R.id.rlVR).performClick();
        Activity list = app.next();
        app.advance(Duration.ofSeconds(2));
        app.click(list, R.id.tvCreateRoom);
        Activity room = app.next();
        assertTrue(room instanceof VocieRoomActivity);
        // The manage control shows only because Alice is the owner here.
        assertTrue(room.findViewById(R.id.tvManage).isShown());
        // Bob enters only once Alice's push link is up, so the online list and the moderation
        // lines can reach her.
        app.advanceUntil(() -> app.backend.push.isConnected(alice));
        app.backend.voiceRooms.enter(logId, bob);

        app.click(room, R.id.tvOnline);
        app.idle();
        androidx.fragment.app.DialogFragment online = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(com.zenlemex.chatapp.voiceroom.dialog.VRUserManageDialog.TAG);
        RecyclerView users = online.requireView().findViewById(R.id.recyclerView);
        // Two users are online, Alice and Bob, and Bob's row is the second one.
        app.advanceUntil(() -> users.getAdapter().getItemCount() == 2);
        users.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        users.layout(0, 0, 1080, 2000);
        // Bob's row (the second): his menu, then the ban
        users.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivMenu).performClick();
        app.idle();
        androidx.appcompat.app.AlertDialog actions = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Bob's menu is expected to hold four actions; item 1 bans him and item 2, used below,
        // kicks him.
        assertEquals(4, actions.getListView().getAdapter().getCount());
        actions.getListView().performItemClick(null, 1, 1);
        // The ban is checked by Bob trying to send: the wait repeats the call until it returns
        // ERR_CHAT_BANNED, so until the ban lands these attempts are real sends.
        app.advanceUntil(() -> app.backend.voiceRoomInside.call(bob, "/vocalRoom/sendMsg", Map.of("logId", logId, "content", "hi")) == VoiceRoomInsideHandler.ERR_CHAT_BANNED);
        app.advanceUntil(() -> rowTexts(room, R.id.rvMessages).stream().anyMatch(t -> t.contains("was banned from chatting")));

        // then out of the room
        users.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivMenu).performClick();
        app.idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        app.advanceUntil(() -> !app.backend.voiceRooms.isInside(logId, bob));
        app.advanceUntil(() -> rowTexts(room, R.id.rvMessages).stream().anyMatch(t -> t.contains("was kicked out of the room")));
    }

    @Test
    public void aRedPackageInTheChatIsGrabbedOnce() throws Exception {
        // Bob funds the red packets himself, so his balance shows what each packet cost.
        app.backend.profileOf(bob).addProperty("mf_coin", 100);
        Activity room = enterBobsRoom();
        // Ten coins for each of two shares: 100 − 10 × 2 leaves Bob 80.
        assertEquals(0, call(bob, "/vocalRoom/sendRedPackage", "coin", "10", "num", "2", "type", "2", "title", "For you"));
        assertEquals(80, app.backend.profileOf(bob).get("mf_coin").getAsInt());
        app.advanceUntil(() -> rowTexts(room, R.id.rvMessages).contains("For you"));

        // A null before means any dialog that is showing counts as the new one.
        android.app.Dialog grab = tapRedPackage(room, "For you", null);
        assertTrue(grab.isShowing());
        app.advance(Duration.ofSeconds(1));
        grab.findViewById(R.id.ivOpenRedPackage).performClick();
        // Alice's profile has no coin field until the grab pays her; she then holds exactly one
        // share of 10.
        app.advanceUntil(() -> app.backend.profileOf(alice).has("mf_coin") && app.backend.profileOf(alice).get("mf_coin").getAsInt() == 10);
        app.advanceUntil(() -> rowTexts(room, R.id.rvMessages).stream().anyMatch(t -> t.contains("抢到了")));
        grab.dismiss();
        // tapped again: the server's 102 shows what one got, and the coins stay
        android.app.Dialog again = tapRedPackage(room, "For you", grab);
        assertEquals(room.getString(R.string.open_redpackage_repeat), ((TextView) again.findViewById(R.id.tvRedPackageState)).getText().toString());
        // A repeated tap shows the already-grabbed text and pays nothing more; Alice still holds
        // 10.
        assertEquals(10, app.backend.profileOf(alice).get("mf_coin").getAsInt());

        // a packet that Bob emptied: opened, then tapped again, it shows "all gone" both times
        assertEquals(0, call(bob, "/vocalRoom/sendRedPackage", "coin", "5", "num", "1", "type", "2", "title", "Just one"));
        app.advanceUntil(() -> rowTexts(room, R.id.rvMessages).contains("Just one"));
        // Id 2 is used here to address this second packet.
        assertEquals(0, call(bob, "/vocalRoom/openRedPackage", "id", "2"));
        android.app.Dialog gone = tapRedPackage(room, "Just one", again);
        app.advance(Duration.ofSeconds(1));
        gone.findViewById(R.id.ivOpenRedPackage).performClick();
        // Opening an emptied packet shows the all-gone view instead of paying.
        app.advanceUntil(() -> gone.findViewById(R.id.tvRedPackageIsGone).getVisibility() == View.VISIBLE);
        gone.dismiss();
        android.app.Dialog goneAgain = tapRedPackage(room, "Just one", gone);
        // On a second tap the all-gone view is shown at once, without opening it again.
        assertEquals(View.VISIBLE, goneAgain.findViewById(R.id.tvRedPackageIsGone).getVisibility());
    }

    /** Taps the chat's red packet with the title; returns the grab dialog shown after the one before. */
    private android.app.Dialog tapRedPackage(Activity room, String title, android.app.Dialog before) throws InterruptedException {
        RecyclerView messages = room.findViewById(R.id.rvMessages);
        // measure(0, 0) means UNSPECIFIED in both directions; the fixed layout below then fits the
        // rows into 1080 by 1920.
        messages.measure(0, 0);
        messages.layout(0, 0, 1080, 1920);
        // Scans the laid-out rows for a visible red-packet view whose title matches; with
        // duplicate titles, the first row on screen wins.
        for (int i = 0; i < messages.getChildCount(); i++) {
            View rp = messages.getChildAt(i).findViewById(R.id.rpLayout);
            if (rp != null && rp.getVisibility() == View.VISIBLE
                    && ((TextView) messages.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString().equals(title)) {
                app.advance(Duration.ofSeconds(2));
                rp.performClick();
                // Comparing identity with before keeps an earlier dismissed dialog from being
                // taken for the new one.
                app.advanceUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                        && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
                return org.robolectric.shadows.ShadowDialog.getLatestDialog();
            }
        }
        // A packet that is not laid out on screen, or has a different title, ends the test here.
        throw new AssertionError("no red packet " + title);
    }
}

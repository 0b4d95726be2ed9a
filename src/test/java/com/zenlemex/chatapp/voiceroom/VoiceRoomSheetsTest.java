/*
 * Robolectric tests for the sheets of a voice room as Alice sees them: the notice dialog, her own
 * info sheet, the private-message panel, and the float window that back leaves behind. Each test
 * opens a room owned by Alice or Bob with enterRoomOf, which also stores the room's logId and the
 * main screen for the later steps. Server-side changes go through call(), which needs that logId,
 * and the results are awaited on screen, in VoiceRoomHelper or in the backend.
 */
package com.zenlemex.chatapp.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.bc.voicceapp.backend.VoiceRoomInsideHandler;
import com.zenlemex.chatapp.voiceroom.dialog.VRSelfInfoDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The room's notice, one's own info sheet and the private-message sheet, from the room screen. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomSheetsTest {
    private AppDriver app;
    private String alice;
    private String bob;
    private String logId;
    /**
     * Kept from enterRoomOf, so the float-window test can come back to the room list from the same
     * main screen.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        alice = app.logIn("13800000301", "Alice");
        bob = app.backend.addUser("13800000302", "Bob", "secret1");
    }

    /** Main screen → voice-room list → the room of owner. */
    private Activity enterRoomOf(String owner) throws Exception {
        logId = app.backend.voiceRooms.open(owner, "The room");
        main = app.mainScreenWithPush();
        return app.enterListedVoiceRoom(main, alice);
    }

    /**
     * Reads the extra arguments as key, value pairs after the stored logId; an odd count runs past
     * the end of the array.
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
    public void theOwnerEditsTheNoticeAndTheRoomShowsIt() throws Exception {
        Activity room = enterRoomOf(alice);
        app.click(room, R.id.tvNotice);
        app.advance(Duration.ofMillis(200));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // As the owner, Alice gets an editable notice dialog with a confirm button.
        assertTrue(dialog.findViewById(R.id.btnConfirm).isShown());
        ((EditText) dialog.findViewById(R.id.etAnnoun)).setText("Songs all night");
        dialog.findViewById(R.id.btnConfirm).performClick();
        app.advanceUntil(() -> !dialog.isShowing());
        // The new notice is shown both on the room screen and in the helper's room info.
        assertEquals("Songs all night", ((TextView) room.findViewById(R.id.tvNotice)).getText().toString());
        assertEquals("Songs all night", VoiceRoomHelper.getInstance().getRoomInfo().getNotice());
    }

    @Test
    public void aMemberOnlyReadsTheNoticeAndTheServerRefusesHisEdit() throws Exception {
        Activity room = enterRoomOf(bob);
        // Bob, the owner here, changes the notice on the server, and the change is pushed to
        // Alice's screen.
        assertEquals(0, call(bob, "/vocalRoom/updateNotice", "content", "Bob's rules"));
        app.advanceUntil(() -> "Bob's rules".equals(((TextView) room.findViewById(R.id.tvNotice)).getText().toString()));
        app.click(room, R.id.tvNotice);
        app.advance(Duration.ofMillis(200));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bob's rules", ((EditText) dialog.findViewById(R.id.etAnnoun)).getText().toString());
        // As a member, Alice reads the notice but has no confirm button.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnConfirm).getVisibility());
        // The server refuses a member's edit too, not only the screen.
        assertEquals(VoiceRoomInsideHandler.ERR_NOT_ADMIN, call(alice, "/vocalRoom/updateNotice", "content", "Alice's rules"));
    }

    @Test
    public void onesOwnSeatOpensOnesOwnInfoSheet() throws Exception {
        Activity room = enterRoomOf(bob);
        RecyclerView seats = room.findViewById(R.id.rvSeats);
        seats.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        seats.layout(0, 0, 1080, 4000);
        app.advance(Duration.ofSeconds(2));
        // The first tap on free seat 3 takes it for Alice.
        seats.findViewHolderForAdapterPosition(3).itemView.performClick();
        app.advanceUntil(() -> alice.equals(app.backend.voiceRoomInside.seatHolder(logId, 3)));
        app.advanceUntil(() -> VoiceRoomHelper.getInstance().isOnMic());
        // The seat rows are laid out again after the update, so the second tap hits the rebound
        // row.
        seats.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        seats.layout(0, 0, 1080, 4000);
        app.advance(Duration.ofSeconds(1));
        // Tapping one's own seat opens the self-info sheet instead of asking for a seat.
        seats.findViewHolderForAdapterPosition(3).itemView.performClick();
        app.advanceUntil(() -> ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(VRSelfInfoDialog.TAG) != null);
        VRSelfInfoDialog sheet = (VRSelfInfoDialog) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(VRSelfInfoDialog.TAG);
        app.advance(Duration.ofMillis(200));
        assertEquals("Alice", ((TextView) sheet.requireView().findViewById(R.id.tvName)).getText().toString());
        // still seated: the sheet doesn't leave the seat
        assertEquals(alice, app.backend.voiceRoomInside.seatHolder(logId, 3));
    }

    @Test
    public void theMessagesButtonOpensThePrivateMessageSheetAndBackClosesIt() throws Exception {
        Activity room = enterRoomOf(bob);
        View panel = room.findViewById(R.id.frameLayout);
        // The private-message panel is hidden until the button is tapped.
        assertFalse(panel.isShown());
        app.click(room, R.id.tvPrivateMsg);
        app.advance(Duration.ofSeconds(1));
        assertTrue(panel.isShown());
        // Back first closes the open panel; the room activity stays, as the last check shows.
        room.onBackPressed();
        app.advance(Duration.ofSeconds(1));
        assertFalse(panel.isShown());
        assertFalse(room.isFinishing());
    }

    @Test
    public void backMinimizesTheRoomToTheFloatWindowWhichReopensItOrQuitsIt() throws Exception {
        Activity room = enterRoomOf(bob);
        // Back only minimizes: the activity finishes, but the backend keeps Alice inside the room.
        room.onBackPressed();
        assertTrue(room.isFinishing());
        assertTrue(app.backend.voiceRooms.isInside(logId, alice));

        // the next screen shows the float window; a tap reopens the room
        app.advance(Duration.ofSeconds(2));
        main.findViewById(R.id.rlVR).performClick();
        Activity list = app.next();
        // The close button belongs to the float window on the list screen, and its parent is the
        // view that reopens the room.
        View close = list.findViewById(R.id.ivClose);
        app.advance(Duration.ofSeconds(2));
        ((View) close.getParent()).performClick();
        Activity again = app.next();
        assertTrue(again instanceof VocieRoomActivity);
        assertEquals(logId, VoiceRoomHelper.getInstance().getLogId());

        // minimized again, its close quits the room
        again.onBackPressed();
        app.advance(Duration.ofSeconds(2));
        // After the room is minimized again, the same float window's close button asks for
        // confirmation before quitting.
        close.performClick();
        app.advance(Duration.ofMillis(200));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogConfirm).performClick();
        // Confirming leaves the room both in the helper and on the backend.
        app.advanceUntil(() -> !VoiceRoomHelper.getInstance().isInVoiceRoom());
        assertFalse(app.backend.voiceRooms.isInside(logId, alice));
    }
}

/*
 * Drives a family chat room: entering it from the home screen, group messages both ways, entry
 * effects, mentions, leaving, being removed, red packets and the announcement. setUp gives Alice a
 * family with 100 coins, and openRoom walks from the home tab to that family's room and waits for
 * rows. Other members are played on the shared IM client: joinAndSendAs and groupHistoryAs log in
 * as another user, join the group fid and log Alice back in, so her open room keeps her session.
 * Reads through app.backend check coins, grabs, presence and the saved announcement.
 */
package com.gj.rong.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.effect.GJEffectView;
import com.gj.rong.model.ImConnectionState;
import com.gj.rong.room.message.RoomCustomerAtMessage;
import com.gj.rong.room.message.RoomCustomerLowMessage;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.gj.rong.room.message.RoomCustomerWelComeMessage;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zenlemex.chatapp.friends.fragments.HomeTopFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {
    private AppDriver app;
    private String alice;
    private String bob;
    private String fid;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        alice = app.logIn("13800000101", "Alice");
        bob = app.backend.addUser("13800000102", "Bob", "secret1");
        fid = app.backend.family.addFamily(alice, "Night Owls");
        app.backend.profileOf(alice).addProperty("mf_coin", 100);
        main = app.mainScreen();
        app.idleUntil(ImConnectionState::isConnected);
    }

    /** Home tab → family square → her family's card → its chat room, entered. */
    private Activity openRoom() throws Exception {
        // Finds the HomeTopFragment among the main screen's fragments. get() throws if it is not
        // there.
        HomeTopFragment top = (HomeTopFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof HomeTopFragment).findFirst().get();
        top.getView().findViewById(R.id.tvFamily).performClick();
        Activity square = app.next();
        // The square fills its family section asynchronously, so the test waits for it and then
        // lets one second of simulated time pass before tapping.
        app.idleUntil(() -> square.findViewById(R.id.llFamily).getVisibility() == View.VISIBLE);
        app.advance(Duration.ofSeconds(1));
        // Taps the action on the card for Alice's own family, which starts the room.
        square.findViewById(R.id.myFamilyItemView).findViewById(R.id.tvFamilyAction).performClick();
        Activity room = app.next();
        assertTrue(room instanceof RoomChatActivity);
        // The room counts as open once its message list has at least one row.
        app.idleUntil(() -> messages(room).getAdapter().getItemCount() > 0);
        return room;
    }

    private static RecyclerView messages(Activity room) {
        return room.findViewById(R.id.rvRoomMessages);
    }

    /**
     * Measures and lays out the view at a fixed 1080 by 1920. A RecyclerView has no child views
     * until it is laid out, so this is what lets getChildAt find rows.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private void imLogin(String uid) {
        V2TIMManager.getInstance().login(uid, app.backend.im.userSigOf(uid), null);
        app.idle();
    }

    /**
     * Sends json to the family group as uid, with tag as the custom message's extension and an
     * empty description. The user joins the group before sending, and Alice is logged back in
     * afterwards.
     */
    private void joinAndSendAs(String uid, String json, String tag) {
        imLogin(uid);
        V2TIMManager.getInstance().joinGroup(fid, "", null);
        app.idle();
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                json.getBytes(StandardCharsets.UTF_8), "", tag.getBytes(StandardCharsets.UTF_8));
        // The receiver is null and the group id is fid, which makes this a group message.
        V2TIMManager.getMessageManager().sendMessage(message, null, fid, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        throw new AssertionError(code + " " + desc);
                    }
                });
        app.idle();
        imLogin(alice);
    }

    /**
     * Returns the custom data of up to 20 group messages as UTF-8 strings, read as uid. Every
     * message in the group needs a custom element, because getCustomElem() is read without a
     * check. The idle before logging back in lets the callback fill texts before it is returned.
     */
    private List<String> groupHistoryAs(String uid) {
        imLogin(uid);
        V2TIMManager.getInstance().joinGroup(fid, "", null);
        app.idle();
        List<String> texts = new ArrayList<>();
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(fid, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                for (V2TIMMessage m : list) {
                    texts.add(new String(m.getCustomElem().getData(), StandardCharsets.UTF_8));
                }
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(code + " " + desc);
            }
        });
        app.idle();
        imLogin(alice);
        return texts;
    }

    @Test
    public void aliceTalksInHerFamilysRoomAndBobReadsIt() throws Exception {
        Activity room = openRoom();
        // The room shows the family's name, and the backend lists Alice as present.
        assertTrue(AppDriver.texts(room).contains("Night Owls"));
        assertTrue(app.backend.room.presentIn(fid).contains(alice));
        // Alice's own entry notice arrives after the room opens, so simulated time moves in 50 ms
        // steps until the notice shows.
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(50));
            return AppDriver.texts(room).contains("Alice entered the room");
        });

        app.type(room, R.id.etRoomInput, "Hello family");
        app.click(room, R.id.btnRoomSend);
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(50));
            return AppDriver.texts(room).contains("Hello family");
        });

        // Bob finds the text in the group history, so the message went through IM and not only
        // onto Alice's screen.
        assertTrue(groupHistoryAs(bob).stream().anyMatch(json -> json.contains("Hello family")));
    }

    /** An effect package as the server hands one out: a zip of config.json and its SVGA file. */
    private String mountPackage() throws Exception {
        File zip = File.createTempFile("mount", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("config.json"));
            // The layer's folder svga and file car.svga point at the second zip entry,
            // svga/car.svga.
            out.write(("{\"width\":300,\"height\":200,\"duration\":1000,"
                    + "\"layers\":[{\"type\":\"svga\",\"folder\":\"svga\",\"file\":\"car.svga\",\"scaleType\":3}]}")
                    .getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("svga/car.svga"));
            out.write(new byte[]{1, 2, 3, 4});
        }
        // The entry message refers to the package by this local path in its androidSvgaMount
        // field.
        return zip.getPath();
    }

    @Test
    public void bobsMentionAndEntryReachAlicesOpenRoom() throws Exception {
        Activity room = openRoom();
        // The entry notice carries Bob's mount. mountAction and mountName each end in a space, so
        // with Bob and came in they join into "Bob driving a red car came in".
        joinAndSendAs(bob, "{\"content\":\"Bob entered the room\",\"extra\":{\"uid\":\"" + bob + "\","
                + "\"nickname\":\"Bob\",\"action\":\"enter\",\"mount\":{\"mountId\":\"3\",\"mountName\":\"a red car \","
                + "\"mountAction\":\"driving \",\"androidSvgaMount\":\"" + mountPackage() + "\"}}}", "MF:ChatNotice");
        // A mention message from Bob: atUid names Alice, and the text starts with @Alice.
        joinAndSendAs(bob, "{\"fromUserId\":\"" + bob + "\",\"toGroupId\":\"" + fid + "\",\"content\":\"@Alice hi\","
                + "\"extra\":{\"atUid\":\"" + alice + "\",\"user\":{\"uid\":\"" + bob + "\",\"nickname\":\"Bob\"},"
                + "\"msgInfo\":{\"messageType\":1,\"contentType\":\"TxtMsg\",\"content\":\"@Alice hi\"}}}", "MF:ChatMentionMsg");
        // Waits for the later message. The earlier entry notice must then be listed already.
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(50));
            return AppDriver.texts(room).contains("@Alice hi");
        });
        assertTrue(AppDriver.texts(room).contains("Bob entered the room"));

        // the entry effects: Bob's car plays while his arrival types itself out, then both go
        GJEffectView car = room.findViewById(R.id.entryEffect);
        TextView entry = room.findViewById(R.id.flUserJoin).findViewById(R.id.tvContent);
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(20));
            return car.getVisibility() == View.VISIBLE;
        });
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(50));
            return entry.getText().toString().equals("Bob driving a red car came in");
        });
        // The car effect and the entry banner both hide again. Steps of 200 ms let their
        // animations run out.
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(200));
            return car.getVisibility() == View.GONE && room.findViewById(R.id.userEnterRoot).getVisibility() == View.GONE;
        });

        // a tap on Bob's avatar mentions him in what Alice types
        layOut(messages(room));
        RecyclerView list = messages(room);
        // Keeps the last laid-out row whose nickname is Bob. If there is none, bobsRow stays null
        // and the click below throws.
        View bobsRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Bob".contentEquals(((TextView) row.findViewById(R.id.tvNickname)).getText())) {
                bobsRow = row;
            }
        }
        bobsRow.findViewById(R.id.ivAvatar).performClick();
        app.idle();
        EditText input = room.findViewById(R.id.etRoomInput);
        // The avatar tap inserts @Bob followed by a space, so the appended text makes "@Bob
        // welcome".
        assertEquals("@Bob ", input.getText().toString());
        input.append("welcome");
        app.click(room, R.id.btnRoomSend);
        // The sent JSON must carry both the text and Bob's uid as atUid. Each poll logs in as Bob
        // and back to Alice.
        app.idleUntil(() -> groupHistoryAs(bob).stream().anyMatch(json -> json.contains("@Bob welcome")
                && json.contains("\"atUid\":\"" + bob + "\"")));
    }

    @Test
    public void leavingTheRoomQuitsItsGroup() throws Exception {
        Activity room = openRoom();
        room.onBackPressed();
        // A back press makes Alice leave, and the backend drops her from the room's presence list.
        app.idleUntil(() -> !app.backend.room.presentIn(fid).contains(alice));
        assertTrue(room.isFinishing());
        // the host marks the screen finishing without running its finish(), which closing runs
        room.finish();
        boolean[] refused = {false};
        // Alice has quit the group, so a history request for it must end in onError.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(fid, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
            }

            @Override
            public void onError(int code, String desc) {
                refused[0] = true;
            }
        });
        app.idle();
        assertTrue(refused[0]);
    }

    @Test
    public void aliceRemovedFromTheRoomSeesItClose() throws Exception {
        Activity room = openRoom();
        // A notice from Bob with action kick and toUid set to Alice is enough to close Alice's
        // room.
        joinAndSendAs(bob, "{\"content\":\"Alice was removed\",\"extra\":{\"uid\":\"" + bob + "\",\"action\":\"kick\","
                + "\"toUid\":\"" + alice + "\"}}", "MF:ChatNotice");
        app.idleUntil(room::isFinishing);
    }

    /**
     * Fills the red packet dialog with the total coins and the number of shares as typed strings,
     * then taps send after one second of simulated time. The latest dialog is taken to be the one
     * the icon opened.
     */
    private void sendRedPacket(Activity room, String coin, String num) {
        app.click(room, R.id.ivRoomRedPackage);
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.edtCoin)).setText(coin);
        ((EditText) send.findViewById(R.id.edtRedPackageNum)).setText(num);
        app.advance(Duration.ofSeconds(1));
        send.findViewById(R.id.tvSend).performClick();
        app.idle();
    }

    /**
     * Lays the list out again on each poll, since rows exist only after layout, then returns the
     * last visible packet view.
     */
    private View redPacketRow(Activity room) throws Exception {
        app.idleUntil(() -> {
            layOut(messages(room));
            return lastRedPacketRow(room) != null;
        });
        return lastRedPacketRow(room);
    }

    /**
     * Each row holds a rlRedPackageMessage view that is visible only on packet rows, and the last
     * one in child order is kept. Returns null when none is visible; a row without that view would
     * throw.
     */
    private static View lastRedPacketRow(Activity room) {
        RecyclerView list = messages(room);
        View found = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View packet = list.getChildAt(i).findViewById(R.id.rlRedPackageMessage);
            if (packet.getVisibility() == View.VISIBLE) {
                found = packet;
            }
        }
        return found;
    }

    /**
     * Lets one second of simulated time pass before the tap. The returned dialog is just the
     * latest one shown, so when an earlier dialog exists the caller must check that this one is
     * new.
     */
    private Dialog openPacket(View row) throws Exception {
        app.advance(Duration.ofSeconds(1));
        row.performClick();
        app.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRedPacketGoesIntoTheRoomAndItsCoinsToTheGrabberOnce() throws Exception {
        Activity room = openRoom();
        // 10 coins in 2 shares: once the packet is paid for, Alice's 100 coins drop to 90.
        sendRedPacket(room, "10", "2");
        app.idleUntil(() -> app.backend.profileOf(alice).get("mf_coin").getAsLong() == 90);
        View row = redPacketRow(room);

        Dialog open = openPacket(row);
        app.advance(Duration.ofSeconds(1));
        open.findViewById(R.id.ivOpenRedPackage).performClick();
        String packet = app.backend.room.packetsIn(fid).get(0);
        app.idleUntil(() -> app.backend.room.grabbedFrom(packet).containsKey(alice));
        long got = app.backend.room.grabbedFrom(packet).get(alice);
        // With two shares of at least one coin each, Alice's share lies between 1 and 9.
        assertTrue(got >= 1 && got <= 9);
        app.idleUntil(() -> ((TextView) open.findViewById(R.id.tvCoin)).getText().toString().equals(String.valueOf(got)));
        // Her balance rises by exactly her share; for example, 90 + 7 = 97.
        assertEquals(90 + got, app.backend.profileOf(alice).get("mf_coin").getAsLong());

        // a second grab: refused, the dialog says so and no coins move
        open.dismiss();
        openPacket(row);
        app.idleUntil(() -> ShadowDialog.getLatestDialog() != open && ShadowDialog.getLatestDialog().isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        // The second dialog shows the refusal and repeats the amount won the first time.
        assertEquals("You got this red packet already",
                ((TextView) again.findViewById(R.id.tvRedPackageState)).getText().toString());
        assertEquals(String.valueOf(got), ((TextView) again.findViewById(R.id.tvCoin)).getText().toString());
        assertEquals(90 + got, app.backend.profileOf(alice).get("mf_coin").getAsLong());

        // Bob takes the rest: the packet never pays out more than was sent
        assertEquals(0, app.backend.room.grabAs(bob, packet));
        // Whatever Bob receives, the grabs add up to the 10 coins sent; with Alice at 7, Bob's
        // share is 3.
        assertEquals(10, app.backend.room.grabbedFrom(packet).values().stream().mapToLong(Long::longValue).sum());
    }

    @Test
    public void anEmptyRedPacketSaysAllGone() throws Exception {
        Activity room = openRoom();
        // Bob grabs the only share of 5 coins first, which leaves nothing for Alice.
        sendRedPacket(room, "5", "1");
        app.idleUntil(() -> !app.backend.room.packetsIn(fid).isEmpty());
        String packet = app.backend.room.packetsIn(fid).get(0);
        assertEquals(0, app.backend.room.grabAs(bob, packet));

        Dialog open = openPacket(redPacketRow(room));
        app.advance(Duration.ofSeconds(1));
        open.findViewById(R.id.ivOpenRedPackage).performClick();
        app.idleUntil(() -> open.findViewById(R.id.tvRedPackageIsGone).getVisibility() == View.VISIBLE);
        assertEquals("All gone", ((TextView) open.findViewById(R.id.tvRedPackageIsGone)).getText().toString());
        // Alice paid 5 and got nothing back: 100 - 5 = 95.
        assertEquals(95, app.backend.profileOf(alice).get("mf_coin").getAsLong());
    }

    @Test
    public void aRedPacketTooLargeToCountIsNotSent() throws Exception {
        Activity room = openRoom();
        // Twenty digits exceed Long.MAX_VALUE, which has 19, so the amount cannot be held as a
        // long. No packet is created and the balance stays at 100.
        sendRedPacket(room, "99999999999999999999", "2");
        assertTrue(app.backend.room.packetsIn(fid).isEmpty());
        assertEquals(100, app.backend.profileOf(alice).get("mf_coin").getAsLong());
    }

    @Test
    public void mentionLowAndWelcomeMessagesKeepTheirKindThroughAParcel() {
        for (RoomCustomerMessage message : List.of(RoomCustomerAtMessage.obtain("hi", false, fid, null), new RoomCustomerLowMessage(),
                new RoomCustomerWelComeMessage())) {
            // writeParcelable stores the class name with each message. Reading back from position
            // 0 must rebuild the same subclass, not the base class.
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(message, 0);
            parcel.setDataPosition(0);
            assertEquals(message.getClass(), parcel.readParcelable(RoomCustomerMessage.class.getClassLoader()).getClass());
            // recycle returns the parcel to Android's pool for reuse.
            parcel.recycle();
        }
    }

    @Test
    public void theAnnouncementIsEditedSavedAndShownAgain() throws Exception {
        Activity room = openRoom();
        app.click(room, R.id.tvRoomAnnouncement);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.clEdLayout).getVisibility());
        ((EditText) dialog.findViewById(R.id.tvVoiceAnnountEdit)).setText("Tea at nine");
        // The counter shows the characters typed against a limit of 200, and "Tea at nine" has 11.
        assertEquals("11/200", ((TextView) dialog.findViewById(R.id.tvNameCount)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Confirming must both save the text on the backend and show it in the room.
        app.idleUntil(() -> "Tea at nine".equals(app.backend.family.announcementOf(fid)));
        app.idleUntil(() -> AppDriver.texts(room).contains("Tea at nine"));

        // opened again, the form starts from the saved text
        app.click(room, R.id.tvRoomAnnouncement);
        assertEquals("Tea at nine", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tvVoiceAnnountEdit))
                .getText().toString());
    }
}

/*
 * Drives the one-to-one chat screen through a test app driver and its in-memory backend, then
 * checks what the screen, the server and the IM service each hold. setUp logs Alice in, creates
 * Bob, opens the main screen and waits for the IM connection, so each test can open the chat from
 * main. Bob's side runs on the same shared IM client: imLogin and bobSends switch the logged-in
 * user, and bobSends switches back to Alice. A test that reads Bob's view must log in as him, and
 * the client stays as Bob until the test ends. Rows are read by adapter position, with the oldest
 * message at 0.
 */
package com.gj.rong.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.basemodule.CloseConversationEvent;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.activity.RongBottomConversationActivity;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.itembinder.MeMessageHolder;
import com.gj.rong.itembinder.OthersMessageHolder;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.model.ImConnectionState;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageParser;
import com.tencent.imsdk.v2.ImCloudClock;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.JsonUtil;

/**
 * Alice's conversation with Bob (RongConversationActivity): what she sends is reported to the
 * server and, once accepted, goes through IM to Bob, Bob's messages come in, and a long press copies, deletes and
 * recalls.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    private AppDriver app;
    private String alice;
    private String bob;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        alice = app.logIn("13800000051", "Alice");
        bob = app.backend.addUser("13800000052", "Bob", "secret1");
        main = app.mainScreen();
        // Waits for the IM connection before any chat opens, because sending and loading history
        // go through IM.
        app.idleUntil(ImConnectionState::isConnected);
    }

    /**
     * Starts the chat from the main screen with Bob's uid and name. app.next() returns the
     * activity that the start launched, and the idle lets its history load, so callers can read
     * rows at once.
     */
    private Activity openChatWithBob() throws Exception {
        RongConversationActivity.startByUid(main, bob, "Bob", "", false);
        Activity chat = app.next();
        app.idle();
        return chat;
    }

    /**
     * Logs the shared IM client in as uid with the backend's signature for that user. The callback
     * is null, so a failed login shows up only when a later call fails.
     */
    private void imLogin(String uid) {
        V2TIMManager.getInstance().login(uid, app.backend.im.userSigOf(uid), null);
        app.idle();
    }

    /** Bob sends Alice a message from his own IM client; Alice's client then logs in again. */
    private void bobSends(V2TIMMessage message) {
        // Bob must be the IM user while sending, so the message has Bob as sender and Alice as
        // receiver, with no group.
        imLogin(bob);
        V2TIMManager.getMessageManager().sendMessage(message, alice, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // Any send failure fails the test at once instead of leaving Bob's message
                        // silently missing.
                        throw new AssertionError(desc);
                    }
                });
        app.idle();
        // Switches back to Alice, so the open chat and later reads see her side again.
        imLogin(alice);
    }

    /**
     * Builds a custom IM message whose data is a CustomerMessage serialised to JSON as UTF-8, with
     * the GJ:TxtCustom tag as its extension. The chat shows it as a text row from Bob.
     */
    private static V2TIMMessage chatMessage(String text) {
        return V2TIMManager.getMessageManager().createCustomMessage(
                JsonUtil.getInstance().toJson(CustomerMessage.obtainTextOrImgMessage(true, text, null)).getBytes(StandardCharsets.UTF_8),
                null, "GJ:TxtCustom".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Turns a callback-style IM call into a return value: the callback stores the result, app.idle
     * lets it arrive, and the first stored value is returned. If onSuccess has not run by then,
     * get(0) throws IndexOutOfBoundsException; onError fails the test with the code and
     * description.
     */
    private <T> T value(java.util.function.Consumer<V2TIMValueCallback<T>> action) {
        List<T> values = new ArrayList<>();
        action.accept(new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T t) {
                values.add(t);
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(code + " " + desc);
            }
        });
        app.idle();
        return values.get(0);
    }

    private static RecyclerView rows(Activity chat) {
        return chat.findViewById(R.id.rv_messages);
    }

    /**
     * Returns null for a position that is not bound at the moment, so callers may only ask for
     * rows already laid out.
     */
    private static RecyclerView.ViewHolder row(Activity chat, int position) {
        return rows(chat).findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads tv_message from the row, so it suits only text rows.
     */
    private static String rowText(Activity chat, int position) {
        return ((TextView) row(chat, position).itemView.findViewById(R.id.tv_message)).getText().toString();
    }

    /** Sends the text and waits for the server's answer: the message then leaves "sending", through IM or kept on this side. */
    private void send(Activity chat, String text) throws InterruptedException {
        app.type(chat, R.id.et_message, text);
        app.click(chat, R.id.tv_send);
        // Relies on the click having already appended the message. The last adapter item is cast
        // to V2TIMMessage, so any other item type at the end would throw ClassCastException.
        List<?> items = ((MultiTypeAdapter) rows(chat).getAdapter()).getItems();
        V2TIMMessage sent = (V2TIMMessage) items.get(items.size() - 1);
        // Polls the status of that same message object. The extra idle afterwards lets work posted
        // after the status change run before the caller asserts.
        app.idleUntil(() -> sent.getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_SENDING);
        app.idle();
    }

    /** Long-presses the row's text and returns the menu it opens. */
    private AlertDialog longPress(Activity chat, int position) {
        row(chat, position).itemView.findViewById(R.id.tv_message).performLongClick();
        app.idle();
        // Takes the most recent AlertDialog, so a dialog shown between the press and this call
        // would be returned instead.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Menu labels in display order, so an index passed to clickOnItem matches its position in this
     * list.
     */
    private static List<String> items(AlertDialog menu) {
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(menu).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    /**
     * Collects the text of every TextView in the tree depth-first, parent before children. Used to
     * search a dialog for a message without knowing its view id.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void aliceSendsBobATextThroughImAndTheServerHasTheReport() throws Exception {
        Activity chat = openChatWithBob();
        // A new conversation starts empty, so the sent message must land at position 0.
        assertEquals(0, rows(chat).getAdapter().getItemCount());

        send(chat, "Hello Bob");

        // The server keeps one report per message Alice sends. The first report must be this text,
        // addressed to Bob, with no picture URL.
        Map<String, String> report = app.backend.chat.messagesSentBy(alice).get(0);
        assertEquals("TxtMsg", report.get("type"));
        assertEquals(bob, report.get("toUid"));
        assertEquals("Hello Bob", report.get("message"));
        assertNull(report.get("picUrl"));
        assertTrue(row(chat, 0) instanceof MeMessageHolder);
        assertEquals("Hello Bob", rowText(chat, 0));
        // Sending also clears the input field.
        assertEquals("", ((TextView) chat.findViewById(R.id.et_message)).getText().toString());

        // Bob's side: the message is in his history, unread, and reads as Alice's chat message
        imLogin(bob);
        // Read as Bob, Alice's uid is the conversation key. Exactly one message proves the send
        // went through IM once.
        List<V2TIMMessage> history = value(cb -> V2TIMManager.getMessageManager().getC2CHistoryMessageList(alice, 20, null, cb));
        assertEquals(1, history.size());
        assertEquals(alice, history.get(0).getSender());
        MessageContent content = MessageParser.parse(history.get(0));
        assertEquals("Hello Bob", ((CustomerMessage) content).getExtra().msgInfo.content);
        assertEquals("Alice", ((CustomerMessage) content).getUser().name);
        // Only Alice has written, so her conversation comes first in Bob's list and counts the
        // message as unread.
        V2TIMConversationResult conversations = value(cb -> V2TIMManager.getConversationManager().getConversationList(0, 20, cb));
        V2TIMConversation withAlice = conversations.getConversationList().get(0);
        assertEquals(alice, withAlice.getUserID());
        assertEquals(1, withAlice.getUnreadCount());
    }

    @Test
    public void aliceSendsAPicturePickedFromHerFiles() throws Exception {
        Activity chat = openChatWithBob();
        app.click(chat, R.id.iv_picture);
        // Tapping the picture button starts a content picker for images and expects a result back.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        File picture = File.createTempFile("picked", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Hands the picker a file Uri as its result. The send finishes asynchronously, so the test
        // polls until the server has a report.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        app.idleUntil(() -> !app.backend.chat.messagesSentBy(alice).isEmpty());
        app.idle();

        Map<String, String> report = app.backend.chat.messagesSentBy(alice).get(0);
        assertEquals("ImgMsg", report.get("type"));
        assertEquals("picFile", report.get("picFile"));
        // A picture message shows its image view in the row.
        assertEquals(View.VISIBLE, row(chat, 0).itemView.findViewById(R.id.iv_image).getVisibility());
    }

    @Test
    public void historyLoadsOnOpenAndBobsNewMessagesComeIn() throws Exception {
        // Sent before the chat opens, so this row can only come from history loading, not from a
        // live event.
        bobSends(chatMessage("Hi Alice"));

        Activity chat = openChatWithBob();
        assertEquals(1, rows(chat).getAdapter().getItemCount());
        assertTrue(row(chat, 0) instanceof OthersMessageHolder);
        assertFalse(row(chat, 0) instanceof MeMessageHolder);
        assertEquals("Hi Alice", rowText(chat, 0));

        // Sent while the chat is open. The count rises to 2 without reopening, so the screen takes
        // in incoming messages.
        bobSends(V2TIMManager.getMessageManager().createTextMessage("Are you there?"));
        assertEquals(2, rows(chat).getAdapter().getItemCount());
        assertFalse(row(chat, 1) instanceof MeMessageHolder);
        assertEquals("Are you there?", rowText(chat, 1));
        // seconds after the first, the second message shows no time; one 4 minutes later does
        assertEquals(View.GONE, row(chat, 1).itemView.findViewById(R.id.tv_time).getVisibility());
        // Moves the IM clock rather than the wall clock, so the next message's timestamp lies four
        // minutes after the previous one.
        ImCloudClock.advance(Duration.ofMinutes(4));
        bobSends(V2TIMManager.getMessageManager().createTextMessage("Still there?"));
        assertEquals(View.VISIBLE, row(chat, 2).itemView.findViewById(R.id.tv_time).getVisibility());
        // the open conversation marks what comes in as read
        V2TIMConversationResult conversations = value(cb -> V2TIMManager.getConversationManager().getConversationList(0, 20, cb));
        assertEquals(0, conversations.getConversationList().get(0).getUnreadCount());
    }

    @Test
    public void aJumpMessageWhoseJumpHasNoKeyIsTappedWithoutHarm() throws Exception {
        // Builds a message with one empty MessageJumpInfo and sets type and messageType so the row
        // handles it as a jump message.
        CustomerMessage jump = CustomerMessage.obtainTextOrImgMessage(true, "Look here", null);
        jump.type = 0;
        jump.getExtra().msgInfo.messageType = 22;
        jump.getExtra().msgInfo.jumps = List.of(new MessageJumpInfo());
        bobSends(V2TIMManager.getMessageManager().createCustomMessage(
                JsonUtil.getInstance().toJson(jump).getBytes(StandardCharsets.UTF_8), null, "GJ:TxtCustom".getBytes(StandardCharsets.UTF_8)));

        Activity chat = openChatWithBob();
        row(chat, 0).itemView.findViewById(R.id.tv_message).performClick();
        app.idle();
        // The test passes if the tap neither crashes nor closes the chat.
        assertFalse(chat.isFinishing());
    }

    @Test
    public void aMembersMessageTakesTheColourOfTheirBubbleSkin() throws Exception {
        CustomerMessage skinned = CustomerMessage.obtainTextOrImgMessage(true, "Hi from a member", null);
        // vipLevel and mbId pick the sender's bubble skin, and the row's text colour must match
        // that skin.
        skinned.getExtra().msgInfo.vipLevel = 1;
        skinned.getExtra().msgInfo.mbId = 2;
        bobSends(V2TIMManager.getMessageManager().createCustomMessage(
                JsonUtil.getInstance().toJson(skinned).getBytes(StandardCharsets.UTF_8), null, "GJ:TxtCustom".getBytes(StandardCharsets.UTF_8)));

        Activity chat = openChatWithBob();
        assertEquals(Color.parseColor("#1565C0"), ((TextView) row(chat, 0).itemView.findViewById(R.id.tv_message)).getCurrentTextColor());
    }

    @Test
    public void aLongPressCopiesRecallsOnlyWithinTwoMinutesAndDeletes() throws Exception {
        Activity chat = openChatWithBob();
        send(chat, "First");
        send(chat, "Second");

        // Both messages are Alice's own and recent, so the menu offers Copy, Delete and Recall in
        // that order. The indexes below follow this order.
        AlertDialog menu = longPress(chat, 0);
        assertEquals(List.of("Copy", "Delete", "Recall"), items(menu));
        shadowOf(menu).clickOnItem(0);
        app.idle();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("First", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Recall (index 2) within the time limit replaces the message body with a notice that
        // offers re-editing.
        shadowOf(longPress(chat, 0)).clickOnItem(2);
        app.idle();
        TextView notice = row(chat, 0).itemView.findViewById(R.id.tv_content);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("You recalled a message Re-edit", notice.getText().toString());
        assertEquals(View.GONE, row(chat, 0).itemView.findViewById(R.id.rl_msg).getVisibility());

        // 3 minutes on, IM refuses to recall the other message
        ImCloudClock.advance(Duration.ofMinutes(3));
        // The IM side now refuses the recall. The app shows the refusal as a toast and leaves the
        // row as it was.
        shadowOf(longPress(chat, 1)).clickOnItem(2);
        app.idle();
        assertEquals("the message is too old to revoke", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(chat, 1).itemView.findViewById(R.id.rl_msg).getVisibility());

        menu = longPress(chat, 1);
        // Delete stays at index 1 for the older message.
        assertEquals("Delete", items(menu).get(1));
        shadowOf(menu).clickOnItem(1);
        app.idle();
        // Deleting removes the row, leaving only the recall notice.
        assertEquals(1, rows(chat).getAdapter().getItemCount());
        // Alice's history with Bob now holds just the recalled message, marked locally revoked, so
        // the delete also removed the second message from IM's local store.
        List<V2TIMMessage> history = value(cb -> V2TIMManager.getMessageManager().getC2CHistoryMessageList(bob, 20, null, cb));
        assertEquals(1, history.size());
        assertEquals(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED, history.get(0).getStatus());
    }

    @Test
    public void theServerRefusesAMessageAliceCannotPayFor() throws Exception {
        // Bob charges 10 coins per message and Alice has 5, so the server must refuse the send.
        app.backend.profileOf(bob).addProperty("msgPrice", 10);
        app.backend.profileOf(alice).addProperty("mf_coin", 5);
        Activity chat = openChatWithBob();

        send(chat, "Hello Bob");

        // The server stores no report for a refused message.
        assertTrue(app.backend.chat.messagesSentBy(alice).isEmpty());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertTrue(texts(refusal.getWindow().getDecorView()).contains("Not enough coins, please recharge"));
        // The row keeps its failed-send marker, and Alice still has her 5 coins.
        assertEquals(View.VISIBLE, row(chat, 0).itemView.findViewById(R.id.iv_send_failed).getVisibility());
        assertEquals(5, app.backend.profileOf(alice).get("mf_coin").getAsInt());
        // the refused message stays in Alice's history alone: Bob never gets it
        List<V2TIMMessage> mine = value(cb -> V2TIMManager.getMessageManager().getC2CHistoryMessageList(bob, 20, null, cb));
        // Wrapping in lists makes a mismatch print the status values. The message stays stored
        // locally with the imported status rather than sent.
        assertEquals(List.of(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED), List.of(mine.get(0).getStatus()));
        // From this login on the client stays as Bob until the test ends. His history with Alice
        // is empty.
        imLogin(bob);
        assertTrue(value((V2TIMValueCallback<List<V2TIMMessage>> cb) -> V2TIMManager.getMessageManager().getC2CHistoryMessageList(alice, 20, null, cb)).isEmpty());
    }

    @Test
    public void tappingBobsAvatarOpensHisProfile() throws Exception {
        bobSends(chatMessage("Hi Alice"));
        Activity chat = openChatWithBob();

        // Bob's row sits at position 0, loaded from history. Tapping his avatar starts the profile
        // screen with his uid under USER_ID.
        row(chat, 0).itemView.findViewById(R.id.iv_avatar).performClick();
        Activity profile = app.next();

        assertTrue(profile instanceof OtherInfoActivity);
        assertEquals(bob, profile.getIntent().getStringExtra("USER_ID"));
    }

    @Test
    public void theBottomSheetShowsTheSameConversationAndClosesOnRequest() throws Exception {
        bobSends(chatMessage("Hi Alice"));
        // The bottom-sheet chat opens from an IMUserInfo instead of a uid and name. Only uid and
        // nickname are filled in.
        IMUserInfo info = new IMUserInfo();
        info.uid = bob;
        info.nickname = "Bob";
        RongBottomConversationActivity.start2(main, info);
        Activity sheet = app.next();
        app.idle();
        assertEquals("Hi Alice", rowText(sheet, 0));
        // The sheet loads the same history but hides its back button.
        assertEquals(View.GONE, sheet.findViewById(R.id.iv_back).getVisibility());

        // The close request goes over the event bus, and 300 ms of simulated time pass before the
        // sheet is checked as finishing.
        EventBus.getDefault().post(new CloseConversationEvent());
        app.advance(Duration.ofMillis(300));
        assertTrue(sheet.isFinishing());
    }
}

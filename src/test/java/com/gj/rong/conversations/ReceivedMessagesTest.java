/*
 * Sends custom and text messages through the Tencent IM SDK in this process and checks what the
 * receiving side sees and how convert2MessageContent and MessageParser decode them. setUp connects
 * Alice through the app and adds an advanced message listener that collects new and revoked
 * messages. The helpers wrap the SDK's callback style, each after app.idle() so callbacks have
 * run: send asserts success and returns the message, call returns 0 or the error code, and value
 * returns the first success value and fails on error. custom builds a custom element from UTF-8
 * data, a description and an optional extension tag, which the decoder dispatches on.
 */
package com.gj.rong.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bc.voicceapp.AppDriver;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.CustomNotiExtra;
import com.gj.rong.model.ImConnectionState;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.gj.rong.room.message.RoomCustomerWelComeMessage;
import com.gj.rong.utils.MessageParser;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.zenlemex.core.util.JsonUtil;

/**
 * Messages another user sends reach the app's user through the IM stand-in and decode, by their
 * extension tag, into the app's payloads (convert2MessageContent).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedMessagesTest {
    private AppDriver app;
    private String alice;
    private String bob;
    /**
     * Appended by the listener from setUp in delivery order; the first test's index checks rely on
     * that order.
     */
    private final List<V2TIMMessage> received = new ArrayList<>();
    private final List<String> revoked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        alice = app.logIn("13800000041", "Alice");
        bob = app.backend.addUser("13800000042", "Bob", "secret1");
        app.mainScreen();
        app.idleUntil(ImConnectionState::isConnected);
        messages().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                received.add(msg);
            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                revoked.add(msgID);
            }
        });
    }

    private static V2TIMMessageManager messages() {
        return V2TIMManager.getMessageManager();
    }

    /** Logs this process's IM client in as the user, with the backend's signature for them. */
    private void imLogin(String uid) {
        V2TIMManager.getInstance().login(uid, app.backend.im.userSigOf(uid), null);
        app.idle();
    }

    private V2TIMMessage send(V2TIMMessage message, String to, String group) {
        // -1 marks that no callback ran, so a send whose callback never fires during idle also
        // fails the assertion.
        int[] outcome = {-1};
        messages().sendMessage(message, to, group, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        outcome[0] = 0;
                    }

                    @Override
                    public void onError(int code, String desc) {
                        outcome[0] = code;
                    }
                });
        app.idle();
        assertEquals(0, outcome[0]);
        return message;
    }

    private int call(java.util.function.Consumer<V2TIMCallback> action) {
        int[] outcome = {-1};
        action.accept(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                outcome[0] = 0;
            }

            @Override
            public void onError(int code, String desc) {
                outcome[0] = code;
            }
        });
        app.idle();
        // 0 on success, the SDK's code on error, or -1 if neither callback ran during idle.
        return outcome[0];
    }

    private <T> T value(java.util.function.Consumer<V2TIMValueCallback<T>> action) {
        List<T> values = new ArrayList<>();
        action.accept(new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T t) {
                values.add(t);
            }

            @Override
            public void onError(int code, String desc) {
                // An error fails the test immediately, from inside the callback.
                throw new AssertionError(code + " " + desc);
            }
        });
        app.idle();
        // Throws IndexOutOfBoundsException if onSuccess did not run during idle.
        return values.get(0);
    }

    private V2TIMMessage custom(String json, String description, String extension) {
        return messages().createCustomMessage(json.getBytes(StandardCharsets.UTF_8), description,
                extension == null ? null : extension.getBytes(StandardCharsets.UTF_8));
    }

    private V2TIMConversation conversationWith(String uid) {
        // Only the first 50 conversations are searched; the method returns null if the peer's
        // conversation is not among them.
        V2TIMConversationResult result = value(cb -> V2TIMManager.getConversationManager().getConversationList(0, 50, cb));
        for (V2TIMConversation conversation : result.getConversationList()) {
            if (uid.equals(conversation.getUserID())) {
                return conversation;
            }
        }
        return null;
    }

    @Test
    public void aChatMessageAndANoticeBobSentReachAliceAndDecodeByTheirTags() {
        // The app's connection flag drops while the SDK is logged in as Bob and comes back once
        // Alice logs in again.
        imLogin(bob);
        assertFalse(ImConnectionState.isConnected());
        // The GJ:TxtCustom tag with extra.msgInfo, extra.gift and user fields in the payload;
        // these are the fields the decoder fills into CustomerMessage below.
        send(custom("{\"content\":\"\",\"extra\":{\"msgInfo\":{\"messageType\":3,\"content\":\"Hi Alice\"},"
                + "\"gift\":{\"name\":\"Rose\"}},\"user\":{\"id\":\"" + bob + "\",\"name\":\"Bob\"}}", "", "GJ:TxtCustom"), alice, null);
        V2TIMMessage notice = custom(JsonUtil.getInstance().toJson(CustomNotifMessage.obtainMsg("Bob likes you", "user")),
                "提示消息", "GJ:Sess:TxtCustom");
        notice.setExcludedFromLastMessage(true);
        send(notice, alice, null);

        imLogin(alice);
        assertTrue(ImConnectionState.isConnected());
        // Both messages, sent while Alice was logged out, arrive once she logs in, in send order.
        assertEquals(2, received.size());
        V2TIMMessage chat = received.get(0);
        assertFalse(chat.isSelf());
        assertEquals(bob, chat.getSender());
        // For a one-to-one message, getUserID is the peer, here Bob, the same as the sender.
        assertEquals(bob, chat.getUserID());
        assertEquals("GJ:TxtCustom", new String(chat.getCustomElem().getExtension(), StandardCharsets.UTF_8));

        // an unlisted tag on a one-to-one message is the app's chat message
        MessageContent decoded = ConversationMessageUtilKt.convert2MessageContent(chat);
        assertTrue(decoded instanceof CustomerMessage);
        CustomerMessage message = (CustomerMessage) decoded;
        assertEquals("Bob", message.getUser().name);
        assertEquals(bob, message.getUser().id);
        assertEquals(3, message.getExtra().msgInfo.messageType);
        assertEquals("Hi Alice", message.getExtra().msgInfo.content);
        assertEquals("Rose", message.getExtra().gift.name);

        MessageContent decodedNotice = ConversationMessageUtilKt.convert2MessageContent(received.get(1));
        assertTrue(decodedNotice instanceof CustomNotifMessage);
        assertEquals("Bob likes you", ((CustomNotifMessage) decodedNotice).getContent());
        // obtainMsg set jumpKey to "user" and the type to TYPE_MESSAGE, and both survive the JSON
        // round trip.
        assertEquals(CustomNotiExtra.TYPE_MESSAGE, ((CustomNotifMessage) decodedNotice).getExtra().type);
        assertEquals("user", ((CustomNotifMessage) decodedNotice).getExtra().jumpKey);

        // Alice's list has the conversation: both unread, the notice kept from being the last one
        V2TIMConversation conversation = conversationWith(bob);
        // One-to-one conversation ids are "c2c_" followed by the peer's uid.
        assertEquals("c2c_" + bob, conversation.getConversationID());
        assertEquals(2, conversation.getUnreadCount());
        assertEquals(chat.getMsgID(), conversation.getLastMessage().getMsgID());
        List<V2TIMMessage> history = value(cb -> messages().getC2CHistoryMessageList(bob, 20, null, cb));
        // History comes newest first: the notice, sent second, precedes the chat message.
        assertEquals(List.of(received.get(1).getMsgID(), chat.getMsgID()),
                List.of(history.get(0).getMsgID(), history.get(1).getMsgID()));
        // Marking the conversation read takes the unread count from 2 to 0.
        assertEquals(0, call(cb -> messages().markC2CMessageAsRead(bob, cb)));
        assertEquals(0, conversationWith(bob).getUnreadCount());
    }

    @Test
    public void groupMessagesWelcomesAndPlainTextDecodeByTheirOwnRules() {
        // Alice joins group 5001 so that sends to it succeed.
        assertEquals(0, call(cb -> V2TIMManager.getInstance().joinGroup("5001", "", cb)));
        // no tag: a group message is a room message, a one-to-one message a chat message
        V2TIMMessage room = send(custom("{\"content\":\"hello room\",\"fromUserId\":\"" + alice
                + "\",\"toGroupId\":\"5001\",\"extra\":{\"msgInfo\":{\"messageType\":1,\"content\":\"hello room\"}}}", null, null), null, "5001");
        MessageContent decodedRoom = ConversationMessageUtilKt.convert2MessageContent(room);
        assertEquals(RoomCustomerMessage.class, decodedRoom.getClass());
        // toGroupId is taken from the payload's field.
        assertEquals("5001", ((RoomCustomerMessage) decodedRoom).toGroupId);
        assertEquals("hello room", ((RoomCustomerMessage) decodedRoom).getExtra().msgInfo.content);
        // The MF:ChatWelMsg tag on a group message decodes to the welcome class.
        V2TIMMessage welcome = send(custom("{\"content\":\"welcome\"}", null, "MF:ChatWelMsg"), null, "5001");
        assertEquals(RoomCustomerWelComeMessage.class, ConversationMessageUtilKt.convert2MessageContent(welcome).getClass());
        V2TIMMessage untagged = send(custom("{\"content\":\"hi\"}", null, null), bob, null);
        assertEquals(CustomerMessage.class, ConversationMessageUtilKt.convert2MessageContent(untagged).getClass());

        // a text message has no custom element: the decoder gives nothing, the parser a TextMessage
        V2TIMMessage text = send(messages().createTextMessage("plain words"), bob, null);
        assertNull(ConversationMessageUtilKt.convert2MessageContent(text));
        assertEquals("plain words", ((TextMessage) MessageParser.parse(text)).getContent());
        // a payload that is not JSON decodes to nothing
        assertNull(ConversationMessageUtilKt.convert2MessageContent(send(custom("not json", null, "GJ:TxtCustom"), bob, null)));
    }
}

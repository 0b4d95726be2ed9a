package com.zenlemex.chatapp.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.rong.model.ImConnectionState;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zenlemex.chatapp.friends.TreasureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The greeting inbox (FoundActivity over FoundViewModel) and the treasure letter (TreasureActivity
 * over TreasureViewModel).
 */
@RunWith(RobolectricTestRunner.class)
public class FoundTest {
    private AppDriver app;
    private String alice;
    private String bob;
    private String carol;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        alice = app.logIn("13800000081", "Alice");
        bob = app.backend.addUser("13800000082", "Bob", "secret1");
        carol = app.backend.addUser("13800000083", "Carol", "secret1");
        main = app.mainScreen();
        // Waiting for the connection makes Alice the logged-in IM user before any test sends or
        // reads messages.
        app.idleUntil(ImConnectionState::isConnected);
    }

    private void imLogin(String uid) {
        V2TIMManager.getInstance().login(uid, app.backend.im.userSigOf(uid), null);
        app.idle();
    }

    private void sendAsIm(String json, String to) {
        // The JSON becomes the custom element's data and "GJ:TxtCustom" its extension, the two
        // fields ImCloudInbox also reads back; the description is left empty.
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                json.getBytes(StandardCharsets.UTF_8), "", "GJ:TxtCustom".getBytes(StandardCharsets.UTF_8));
        // A one-to-one send to the receiver uid with default priority, no group, not online-only
        // and no offline push info; only an error is acted on.
        V2TIMManager.getMessageManager().sendMessage(message, to, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // Throwing turns a failed send into a test failure when the callback runs
                        // during idle.
                        throw new AssertionError(code + " " + desc);
                    }
                });
        app.idle();
    }

    private List<String> imTextsFromAliceTo(String uid) {
        List<String> texts = new ArrayList<>();
        // Reads up to 20 one-to-one messages of the chat with uid, as seen by the current IM user,
        // which is Alice only while she is logged in; each message's custom data is decoded as
        // UTF-8.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(uid, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                for (V2TIMMessage m : messages) {
                    texts.add(new String(m.getCustomElem().getData(), StandardCharsets.UTF_8));
                }
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(code + " " + desc);
            }
        });
        // The callback fills texts only when it runs, so idling first makes the returned list
        // complete instead of empty.
        app.idle();
        return texts;
    }

    @Test
    public void bobsUnreadGreetingShowsInAlicesInboxWithHisNickname() throws Exception {
        // Bob and Carol each log in to send, and then Alice logs back in so the inbox reads her
        // chats.
        imLogin(bob);
        // messageType 4 is the kind this test expects the inbox to list; it is shown as the
        // sender's name, a colon and the content, giving "Bob: Hi Alice".
        sendAsIm("{\"content\":\"\",\"extra\":{\"msgInfo\":{\"messageType\":4,\"content\":\"Hi Alice\"}},"
                + "\"user\":{\"id\":\"" + bob + "\",\"name\":\"Bob\"}}", alice);
        // a plain chat message Carol sent herself is no greeting
        imLogin(carol);
        sendAsIm("{\"content\":\"\",\"extra\":{\"msgInfo\":{\"messageType\":1,\"content\":\"Hello\"}},"
                + "\"user\":{\"id\":\"" + carol + "\",\"name\":\"Carol\"}}", alice);
        imLogin(alice);

        Activity inbox = app.open(new Intent(main, FoundActivity.class));
        app.idleUntil(() -> AppDriver.texts(inbox).contains("Bob: Hi Alice"));
        assertFalse(AppDriver.texts(inbox).contains("No new greetings"));
        // Carol's messageType 1 message is left out, so her name appears nowhere on the screen.
        assertFalse(AppDriver.texts(inbox).toString().contains("Carol"));
    }

    @Test
    public void aGreetingWithAMessageIsSentToTheServer() throws Exception {
        Activity inbox = app.open(new Intent(main, FoundActivity.class));
        // With no greetings received, the inbox shows its empty text; Alice's own greeting is then
        // stored by the backend under her uid.
        assertTrue(AppDriver.texts(inbox).contains("No new greetings"));
        app.type(inbox, R.id.etGreet, "Anyone up for tea?");
        app.click(inbox, R.id.btnGreet);
        app.idleUntil(() -> !app.backend.found.greetingsOf(alice).isEmpty());
        assertEquals(List.of("Anyone up for tea?"), app.backend.found.greetingsOf(alice));
    }

    /** The treasure screen with every listed user selected and a letter typed. */
    private Activity treasureScreenWithAllSelected(String lastNickname) throws Exception {
        Activity screen = app.open(new Intent(main, TreasureActivity.class));
        RecyclerView list = screen.findViewById(R.id.rvTreasure);
        // The list loads asynchronously; waiting for Bob and for the last expected nickname means
        // every user row is bound before anything is selected.
        app.idleUntil(() -> AppDriver.texts(screen).contains("Bob") && AppDriver.texts(screen).contains(lastNickname));
        // measure(0, 0) passes an unspecified spec of size 0; the layout at 1080 by 1920 that
        // follows still creates the rows, so getChildCount counts them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each click selects one row, and every row the layout created gets clicked.
            list.getChildAt(i).performClick();
        }
        app.type(screen, R.id.etMessage, "A treasure for you");
        return screen;
    }

    @Test
    public void theTreasureLetterGoesToEachSelectedUserOneAtATime() throws Exception {
        Activity screen = treasureScreenWithAllSelected("Carol");
        app.click(screen, R.id.btnSend);
        // no second batch while this one runs
        assertFalse(screen.findViewById(R.id.btnSend).isEnabled());
        // The batch counts as over only when the backend has two sends by Alice, Carol's IM chat
        // holds one message and Send is enabled again; imTextsFromAliceTo idles on its own inside
        // this check.
        app.idleUntil(() -> app.backend.chat.messagesSentBy(alice).size() == 2
                && imTextsFromAliceTo(carol).size() == 1 && screen.findViewById(R.id.btnSend).isEnabled());

        List<Map<String, String>> sent = app.backend.chat.messagesSentBy(alice);
        // Sends follow list order, Bob first and then Carol, with the typed letter sent as a
        // TxtMsg.
        assertEquals(List.of(bob, carol), List.of(sent.get(0).get("toUid"), sent.get(1).get("toUid")));
        assertEquals("A treasure for you", sent.get(0).get("message"));
        assertEquals("TxtMsg", sent.get(0).get("type"));
        // Besides the backend record, each letter also goes out over IM, and its custom data
        // contains the letter text.
        assertTrue(imTextsFromAliceTo(bob).get(0).contains("A treasure for you"));
    }

    @Test
    public void theBatchStopsWhenTheServerAnswers101() throws Exception {
        String dave = app.backend.addUser("13800000084", "Dave", "secret1");
        // With a daily limit of 1, Bob's send is accepted as the first of the day and Carol's
        // second one is refused; the test name gives the refusal code as 101.
        app.backend.found.setDailyLimit(1);
        Activity screen = treasureScreenWithAllSelected("Dave");
        app.click(screen, R.id.btnSend);
        app.idleUntil(() -> AppDriver.texts(screen).toString().contains("Today's message limit is reached"));
        // The two extra seconds let any delayed next step of the batch run before the counts are
        // checked.
        app.advance(java.time.Duration.ofSeconds(2));

        assertEquals(1, app.backend.chat.messagesSentBy(alice).size());
        assertEquals(1, imTextsFromAliceTo(bob).size());
        assertTrue(imTextsFromAliceTo(carol).isEmpty());
        // Carol's send was refused and the batch stopped: Dave's was never tried
        assertEquals(List.of(carol), app.backend.found.refusedReceiversOf(alice));
        assertTrue(imTextsFromAliceTo(dave).isEmpty());
        // and the batch is over: Send is enabled again
        assertTrue(screen.findViewById(R.id.btnSend).isEnabled());
    }
}

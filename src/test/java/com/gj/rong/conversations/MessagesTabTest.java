/*
 * Exercises the main screen's messages tab through its RecyclerView. Each test starts with Alice
 * logged in and connected to IM and one text from Bob delivered. Tabs are switched by posting
 * GoPageEvent on EventBus. bobSends shares the process's single IM SDK between both users: it logs
 * in as Bob, sends, then logs back in as Alice, so the tab keeps showing her conversations. Rows
 * are found by the texts AppDriver collects from the screen, and clicks are checked through the
 * intent the application recorded as started.
 */
package com.gj.rong.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.event.TimDeleteConversationEvents;
import com.gj.rong.model.ImConnectionState;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.event.GoPageEvent;
import com.zenlemex.chatapp.voiceroom.VoiceRoomListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The main screen's messages tab: Alice's conversations with what Bob sent her. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {
    private AppDriver app;
    private String alice;
    private String bob;
    private Activity main;
    /**
     * Filled by onDeleted, but only while the long-press test has this instance registered on
     * EventBus.
     */
    private final List<TimDeleteConversationEvents> deleted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        alice = app.logIn("13800000051", "Alice");
        bob = app.backend.addUser("13800000052", "Bob", "secret1");
        main = app.mainScreen();
        // The app's own IM login must finish before bobSends switches the SDK to Bob.
        app.idleUntil(ImConnectionState::isConnected);
        bobSends("Hi Alice");
    }

    /** Bob's IM client (this process's, logged in as Bob) sends Alice a text; then Alice's again. */
    private void bobSends(String text) {
        V2TIMManager.getInstance().login(bob, app.backend.im.userSigOf(bob), null);
        // The send passes a null callback, so its outcome is not observed; the idle after Alice's
        // login lets the tab pick up the message.
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage(text),
                alice, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, null);
        V2TIMManager.getInstance().login(alice, app.backend.im.userSigOf(alice), null);
        app.idle();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.rvConversations);
    }

    private void showTab(int tab) {
        // The page switch is delivered through EventBus; idle lets the subscriber act before the
        // view is read.
        EventBus.getDefault().post(new GoPageEvent(tab));
        app.idle();
    }

    @Test
    public void bobsRowShowsHisNameTheMessageAndUnreadUpdatesAndOpensTheChat() throws Exception {
        showTab(GoPageEvent.getTAB_MESSAGE());
        // Bob's row appears with his message text and an unread badge of 1.
        app.idleUntil(() -> AppDriver.texts(main).contains("Bob"));
        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.contains("Hi Alice"));
        assertTrue(texts.contains("1"));

        bobSends("Are you there?");
        app.idleUntil(() -> AppDriver.texts(main).contains("Are you there?"));
        // A second message updates the same row, with the badge at 2 and still a single child,
        // rather than adding a row per message.
        assertTrue(AppDriver.texts(main).contains("2"));
        assertEquals(1, list().getChildCount());

        list().getChildAt(0).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The started chat carries Bob's IMUserInfo under extra_other_user_info.
        assertEquals(bob, ((IMUserInfo) chat.getParcelableExtra("extra_other_user_info")).uid);
    }

    @Test
    public void aBackendBannerIsTheFirstRowAndALongPressDeletesTheConversation() throws Exception {
        // the tab lists the conversations and banners each time it is shown
        app.backend.chat.addBanner(ConversationListFragment.BANNER_TYPE, "", "1", "https://example.com/week");
        // Switching away and back triggers a fresh listing, which picks up the banner added after
        // setUp.
        showTab(GoPageEvent.getTAB_ME());
        showTab(GoPageEvent.getTAB_MESSAGE());
        app.idleUntil(() -> list().getChildCount() == 2 && AppDriver.texts(main).contains("Bob"));
        // Row 0 is the banner; the first child of its banner_view holds the pages, and the first
        // page is clicked.
        ViewGroup pager = (ViewGroup) ((ViewGroup) list().getChildAt(0).findViewById(R.id.banner_view)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), web.getComponent().getClassName());
        // The banner's link reaches UrlActivity as EXTRA_URL.
        assertEquals("https://example.com/week", web.getStringExtra(UrlActivity.EXTRA_URL));

        EventBus.getDefault().register(this);
        list().getChildAt(1).performLongClick();
        // Item 0 of the long-press menu deletes the conversation: the list drops to the banner row
        // alone, and a TimDeleteConversationEvents for Bob is posted.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        app.idleUntil(() -> !AppDriver.texts(main).contains("Bob"));
        assertEquals(1, list().getChildCount());
        assertEquals(bob, deleted.get(0).getV2TIMConversation().getUserID());
        EventBus.getDefault().unregister(this);

        // gone from Alice's IM list too: it stays away when the tab lists again
        showTab(GoPageEvent.getTAB_ME());
        showTab(GoPageEvent.getTAB_MESSAGE());
        assertFalse(AppDriver.texts(main).contains("Bob"));
    }

    @Test
    public void aVoiceRoomBannerOpensTheRoomListByItsRoute() throws Exception {
        // the list's route is declared on a Kotlin class: the build hands it to arouter-compiler by name
        app.backend.chat.addBanner(ConversationListFragment.BANNER_TYPE, "", "5", "app://goVocalRoomList");
        showTab(GoPageEvent.getTAB_MESSAGE());
        // Two children: the banner and Bob's row.
        app.idleUntil(() -> list().getChildCount() == 2);
        ViewGroup pager = (ViewGroup) ((ViewGroup) list().getChildAt(0).findViewById(R.id.banner_view)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent rooms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceRoomListActivity.class.getName(), rooms.getComponent().getClassName());
    }

    @Subscribe
    public void onDeleted(TimDeleteConversationEvents event) {
        deleted.add(event);
    }
}

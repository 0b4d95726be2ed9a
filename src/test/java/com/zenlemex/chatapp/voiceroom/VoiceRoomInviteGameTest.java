/*
 * Robolectric tests for inviting people into a voice room and for the room's game. The invite
 * tests open the invite page from the room, switch its ViewPager tabs, and check the backend's
 * follow data against the lists. They also check the IM card sent to the invitee and the path into
 * the room from that card in a chat. The game test starts and closes the room's game from the
 * screen and checks its web view, including after the room is minimized and reopened. Views are
 * laid out by hand with layOut before rows or tabs are read, because unlaid-out lists have no
 * child views.
 */
package com.zenlemex.chatapp.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.bc.voicceapp.backend.FollowStore;
import com.bc.voicceapp.backend.VoiceRoomInsideHandler;
import com.bc.voicceapp.gameservice.GameService;
import com.gj.rong.model.ImConnectionState;
import com.gj.rong.activity.RongConversationActivity;
import com.misalia.gamelibrary.view.webview.CFGWebView;
import com.tencent.imsdk.v2.ImCloudInbox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Invites into a voice room (the invite page, the card over IM, entering from it) and the room's game. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomInviteGameTest {
    private AppDriver app;
    private String alice;
    private String bob;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        alice = app.logIn("13800000401", "Alice");
        bob = app.backend.addUser("13800000402", "Bob", "secret1");
    }

    /**
     * Measures with an exact 1080 by 1920 spec and lays the view out at that size, so its
     * RecyclerView rows and tab children exist.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Main screen → voice-room list → Alice's own room. */
    private Activity enterOwnRoom(String logId) throws Exception {
        return app.enterListedVoiceRoom(app.mainScreenWithPush(), alice);
    }

    @Test
    public void theOwnerPicksAMutualFollowerOnTheInvitePageAndTheyGetTheCard() throws Exception {
        // Follows in both directions make Bob a mutual follower, the only row expected on the
        // mutual tab.
        FollowStore.of(app.backend).set(alice, bob, true);
        FollowStore.of(app.backend).set(bob, alice, true);
        String logId = app.backend.voiceRooms.open(alice, "Alice's room");
        Activity room = enterOwnRoom(logId);

        room.findViewById(R.id.tvInvite).performClick();
        app.idle();
        // The invite page is found as the fragment placed in the activity's content container.
        Fragment invited = ((FragmentActivity) room).getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(invited instanceof VRInvitedFragment);
        View page = invited.getView();
        ViewPager pager = page.findViewById(R.id.viewpager);
        layOut(page);
        ((ViewGroup) page.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        layOut(page);
        app.idle();
        assertEquals(2, pager.getCurrentItem());
        // instantiateItem returns the pager's page fragment at index 2, the one holding the
        // mutual-follow list.
        RecyclerView mutual = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.recyclerView);
        app.advanceUntil(() -> mutual.getAdapter().getItemCount() == 1);
        layOut(mutual);
        mutual.findViewHolderForAdapterPosition(0).itemView.performClick();
        // tvRight sends the invite to every picked row.
        page.findViewById(R.id.tvRight).performClick();
        app.advanceUntil(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));

        // The card is read from the IM custom messages between Bob and Alice on the fake IM side;
        // exactly one is expected.
        List<String> cards = ImCloudInbox.customMessages(bob, alice);
        assertEquals(1, cards.size());
        assertTrue(cards.get(0), cards.get(0).startsWith("GJ:TxtCustom:VocalRoom "));
        assertTrue(cards.get(0), cards.get(0).contains("Alice invites you to the voice room Alice's room"));

        // nothing picked any more: only a toast, no second card
        page.findViewById(R.id.tvRight).performClick();
        app.idle();
        assertEquals(1, ImCloudInbox.customMessages(bob, alice).size());
    }

    /** The invite page's list of the tab (0 chats, 1 close friends, 2 mutual follows, 3 fans, 4 family), loaded. */
    private RecyclerView inviteList(Activity room, int tab) throws Exception {
        // Only works after the invite page has been opened from the room.
        Fragment invited = ((FragmentActivity) room).getSupportFragmentManager().findFragmentById(android.R.id.content);
        ViewPager pager = invited.getView().findViewById(R.id.viewpager);
        layOut(invited.getView());
        app.idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void theInviteListsHoldOnesChatsAndTheFansOneDoesntFollowBack() throws Exception {
        // Carol only follows Alice, while Dave and Alice follow each other, so on the fans tab
        // Carol is kept out of the not-followed-back list and Dave is not.
        String carol = app.backend.addUser("13800000403", "Carol", "secret1");
        String dave = app.backend.addUser("13800000404", "Dave", "secret1");
        FollowStore.of(app.backend).set(carol, alice, true);
        FollowStore.of(app.backend).set(dave, alice, true);
        FollowStore.of(app.backend).set(alice, dave, true);
        // A single IM message from Bob is enough to put him in Alice's chat list.
        com.tencent.imsdk.v2.ImServerApi.sendCustomMessage(bob, alice, "{\"content\":\"hi\"}", "GJ:TxtCustom");
        String logId = app.backend.voiceRooms.open(alice, "Alice's room");
        Activity room = enterOwnRoom(logId);
        room.findViewById(R.id.tvInvite).performClick();
        app.idle();

        // Tabs 0, 1 and 3 are each expected to load exactly one row.
        for (int tab : new int[]{0, 1, 3}) {
            RecyclerView list = inviteList(room, tab);
            app.advanceUntil(() -> list.getAdapter().getItemCount() == 1);
        }
        layOut(inviteList(room, 0));
        assertEquals("Bob", ((android.widget.TextView) inviteList(room, 0).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvNickname)).getText().toString());
        layOut(inviteList(room, 3));
        assertEquals("Carol", ((android.widget.TextView) inviteList(room, 3).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvNickname)).getText().toString());
    }

    @Test
    public void theInvitedUserEntersTheRoomFromTheCardInTheirChat() throws Exception {
        String logId = app.backend.voiceRooms.open(bob, "Bob's room");
        Activity main = app.mainScreenWithPush();
        // The IM connection must be up before Bob sends the invite, so the card arrives in Alice's
        // chat.
        app.idleUntil(ImConnectionState::isConnected);
        Map<String, String> params = new HashMap<>();
        params.put("logId", logId);
        params.put("uids", alice);
        assertEquals(0, app.backend.voiceRoomInside.call(bob, "/vocalRoom/invite", params));

        RongConversationActivity.startByUid(main, bob, "Bob", "", false);
        Activity chat = app.next();
        RecyclerView list = chat.findViewById(R.id.rv_messages);
        // Each check moves the clock 50 ms forward, so delayed message loading can finish.
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(50));
            return list.getChildCount() > 0;
        });
        // The newest row is the invite card; tapping its image enters the room.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_image).performClick();
        Activity room = app.next();
        assertTrue(room instanceof VocieRoomActivity);
        assertEquals(logId, VoiceRoomHelper.getInstance().getLogId());
        assertTrue(app.backend.voiceRooms.isInside(logId, alice));
    }

    @Test
    public void anAdminStartsTheRoomsGameWhichPlaysInTheRoomUntilClosed() throws Exception {
        String logId = app.backend.voiceRooms.open(alice, "Alice's room");
        // Bob enters as a plain member, so the server check on closing the game has a non-admin to
        // try.
        app.backend.voiceRooms.enter(logId, bob);
        Activity main = app.mainScreenWithPush();
        Activity room = app.enterListedVoiceRoom(main, alice);
        ViewGroup flGame = room.findViewById(R.id.flGame);

        // The owner's game button starts a game, which is placed as a single web view in flGame.
        room.findViewById(R.id.tvGame).performClick();
        app.advanceUntil(() -> flGame.getChildCount() == 1);
        assertTrue(flGame.getChildAt(0) instanceof CFGWebView);
        assertEquals(GameService.shared().urlOf(1), org.robolectric.Shadows.shadowOf((CFGWebView) flGame.getChildAt(0)).getLastLoadedUrl());
        // The game in the helper is id 1, matching the URL checked above.
        assertEquals(1, VoiceRoomHelper.getInstance().getGame().getGameId());

        // minimized and opened again from the float window, the room shows its game again
        room.onBackPressed();
        app.advance(Duration.ofSeconds(2));
        main.findViewById(R.id.rlVR).performClick();
        Activity list = app.next();
        app.advance(Duration.ofSeconds(2));
        ((View) list.findViewById(R.id.ivClose).getParent()).performClick();
        Activity again = app.next();
        ViewGroup gameAgain = again.findViewById(R.id.flGame);
        app.advanceUntil(() -> gameAgain.getChildCount() == 1);

        // a member who is no admin may not close it
        Map<String, String> params = new HashMap<>();
        params.put("logId", logId);
        assertEquals(VoiceRoomInsideHandler.ERR_NOT_ADMIN, app.backend.voiceRoomInside.call(bob, "/vocalRoom/closeGame", params));

        // Tapping the game button again as owner closes the game: the web view goes and the helper
        // holds no game.
        again.findViewById(R.id.tvGame).performClick();
        app.advanceUntil(() -> gameAgain.getChildCount() == 0);
        assertEquals(null, VoiceRoomHelper.getInstance().getGame());
    }
}

/*
 * Plays a family recruit red packet from Bob to Alice through their one-to-one chat, checking
 * coins on the backend, the packet art in the list and the dialog states. setUp gives Bob a family
 * and 50 coins and gives Alice none. The backend creates the packet first, then
 * bobSendsRecruitPacket delivers a chat message carrying its id. Alice opens the packet, taps it
 * again and reopens the chat, and each step advances simulated time before it reads the views.
 */
package com.gj.rong.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.model.ImConnectionState;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * A family recruit red packet Bob sends Alice in their chat: she opens it once.
 */
@RunWith(RobolectricTestRunner.class)
public class RecruitRedPacketTest {
    private AppDriver app;
    private String alice;
    private String bob;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        alice = app.logIn("13800000111", "Alice");
        bob = app.backend.addUser("13800000112", "Bob", "secret1");
        app.backend.family.addFamily(bob, "Tea Lovers");
        app.backend.profileOf(bob).addProperty("mf_coin", 50);
        app.backend.profileOf(alice).addProperty("mf_coin", 0);
        main = app.mainScreen();
        app.idleUntil(ImConnectionState::isConnected);
    }

    /**
     * Logs in as Bob, sends the packet message and logs back in as Alice, all on the shared IM
     * client. The JSON is built by concatenation, so packetId and bob go in unescaped and must
     * contain no quote or backslash.
     */
    private void bobSendsRecruitPacket(String packetId) {
        V2TIMManager.getInstance().login(bob, app.backend.im.userSigOf(bob), null);
        app.idle();
        // The packet id and the 20 coins travel in extra.msgInfo together with messageType. The
        // text appears both at the top level and in msgInfo, and user names Bob as the sender.
        String json = "{\"content\":\"Join Tea Lovers\",\"extra\":{\"msgInfo\":{\"messageType\":24,\"coin\":20,"
                + "\"content\":\"Join Tea Lovers\",\"redPackageId\":\"" + packetId + "\"}},"
                + "\"user\":{\"id\":\"" + bob + "\",\"name\":\"Bob\"}}";
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                json.getBytes(StandardCharsets.UTF_8), null, "GJ:TxtCustom".getBytes(StandardCharsets.UTF_8));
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
                        // A failed send fails the test at once, since Alice would otherwise have
                        // no packet to open.
                        throw new AssertionError(desc);
                    }
                });
        app.idle();
        V2TIMManager.getInstance().login(alice, app.backend.im.userSigOf(alice), null);
        app.idle();
    }

    @Test
    public void aliceOpensBobsRecruitPacketOnce() throws Exception {
        // The backend creates the packet first, which takes Bob from 50 coins to 30. The returned
        // id is what the chat message has to carry.
        String packet = app.backend.family.sendRecruit(bob, alice, 20);
        assertNotNull(packet);
        assertEquals(30, app.backend.profileOf(bob).get("mf_coin").getAsLong());
        bobSendsRecruitPacket(packet);

        RongConversationActivity.startByUid(main, bob, "Bob", "", false);
        Activity chat = app.next();
        RecyclerView list = chat.findViewById(R.id.rv_messages);
        // Each poll moves simulated time on by 50 ms until the list has a child, which means the
        // history row has been laid out.
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(50));
            return list.getChildCount() > 0;
        });
        // Before opening, the packet row shows recruit_rp_others_nor. After the chat is reopened
        // it shows recruit_rp_others_pre instead.
        assertEquals(R.drawable.recruit_rp_others_nor, packetArt(list));
        // The packet is the last child. Tapping its image opens the packet dialog, and the test
        // waits until that dialog is showing.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_image).performClick();
        app.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog open = ShadowDialog.getLatestDialog();
        // A second of simulated time passes before the open button is tapped.
        app.advance(Duration.ofSeconds(1));
        open.findViewById(R.id.ivOpenRedPackage).performClick();
        // Opening pays out once: the result panel shows 20, and Alice's balance goes from 0 to 20.
        app.idleUntil(() -> open.findViewById(R.id.rlRedPackageResult).getVisibility() == View.VISIBLE);
        assertEquals("20", ((TextView) open.findViewById(R.id.tvCoin)).getText().toString());
        assertEquals(20, app.backend.profileOf(alice).get("mf_coin").getAsLong());

        // tapped again: opened already (102), no coins move
        open.dismiss();
        app.advance(Duration.ofSeconds(1));
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_image).performClick();
        // Waits for a dialog other than the dismissed one, so the state text is read from the
        // response to the second tap.
        app.idleUntil(() -> ShadowDialog.getLatestDialog() != open && ShadowDialog.getLatestDialog().isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("Coins added to your balance", ((TextView) again.findViewById(R.id.tvRedPackageState)).getText().toString());
        assertEquals(20, app.backend.profileOf(alice).get("mf_coin").getAsLong());

        // the chat opened again shows the packet opened
        again.dismiss();
        // Finishing and restarting the chat makes the list load again, so the art comes from a
        // fresh load rather than from the earlier row.
        chat.finish();
        app.advance(Duration.ofSeconds(1));
        RongConversationActivity.startByUid(main, bob, "Bob", "", false);
        RecyclerView reopened = app.next().findViewById(R.id.rv_messages);
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(50));
            return reopened.getChildCount() > 0;
        });
        assertEquals(R.drawable.recruit_rp_others_pre, packetArt(reopened));
    }

    /**
     * Returns the resource id that the last row's image drawable was created from, which tells
     * which art the row chose. The list must have at least one child.
     */
    private static int packetArt(RecyclerView list) {
        ImageView image = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}

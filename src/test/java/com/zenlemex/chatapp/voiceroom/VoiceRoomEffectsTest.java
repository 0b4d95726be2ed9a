/*
 * Enters Bob's voice room as Alice through the main screen and the room list, triggers room events
 * as other users through backend voiceRoomInside calls, and advances the clock until the room
 * screen shows their effects. Gift checks read the visible texts under vBarrage; entry checks
 * watch the entryEffect view and the enter banner. enterBobsRoom opens the room and stores its
 * logId, which every later room call's params carry, so it must run first. The last test calls
 * SvgaLayer.show on its own, outside any screen.
 */
package com.zenlemex.chatapp.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.effect.EffectCallback;
import com.gj.effect.GJEffectView;
import com.gj.effect.layer.SvgaLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Effects in a voice room: gifts played on the room screen, as one reaches it from the room list. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomEffectsTest {
    private AppDriver app;
    private String alice;
    private String bob;
    private String logId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        alice = app.logIn("13800000301", "Alice");
        // Bob is only a backend user; Alice is the one logged into the app.
        bob = app.backend.addUser("13800000302", "Bob", "secret1");
    }

    /** Main screen → voice-room list → Bob's room. */
    private Activity enterBobsRoom() throws Exception {
        logId = app.backend.voiceRooms.open(bob, "Bob's room");
        // The main screen is started with push, and Alice reaches the room from the listed rooms.
        return app.enterListedVoiceRoom(app.mainScreenWithPush(), alice);
    }

    /** The texts of the visible floating gift slots. */
    private static List<String> slotTexts(Activity room) {
        List<String> texts = new ArrayList<>();
        collect(room.findViewById(R.id.vBarrage), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden or gone subtrees are skipped, so a slot that has stopped showing adds no texts
        // and an empty list means no slot shows.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private int sendRose(String from, String to) {
        Map<String, String> params = new HashMap<>();
        params.put("logId", logId);
        params.put("giftId", "1");
        params.put("giftNum", "1");
        params.put("toUids", to);
        // Returns the backend's result code; the tests expect 0 for a sent gift.
        return app.backend.voiceRoomInside.call(from, "/vocalRoom/sendGift", params);
    }

    @Test
    public void aGiftSentInTheRoomFloatsAndAddsUpItsCombo() throws Exception {
        Activity room = enterBobsRoom();
        // Gives Bob 100 coins to pay for the roses.
        app.backend.profileOf(bob).addProperty("mf_coin", 100);

        assertEquals(0, sendRose(bob, alice));
        app.advanceUntil(() -> slotTexts(room).contains("x1"));
        assertTrue(slotTexts(room).contains("Bob"));
        assertTrue(slotTexts(room).contains("sent Rose"));

        // the same gift again while the slot shows: the combo adds up in that slot
        assertEquals(0, sendRose(bob, alice));
        app.advanceUntil(() -> slotTexts(room).contains("x2"));
        // A single "Bob" shows the second rose reused the first slot instead of opening another.
        assertEquals(1, slotTexts(room).stream().filter(t -> t.equals("Bob")).count());

        // the slot goes when no combo follows
        app.advance(Duration.ofSeconds(3));
        // After three seconds with no further gift, advancing goes on until no slot remains
        // visible.
        app.advanceUntil(() -> slotTexts(room).isEmpty());
    }

    /** An entry effect package as the server hands one out: a zip of config.json and its SVGA file. */
    private static String entryPackage() throws Exception {
        // config.json names one svga layer in folder "svga" with file "wings.svga", so the second
        // entry's path svga/wings.svga is that folder plus file; its four bytes are not a real
        // SVGA animation.
        File zip = File.createTempFile("entry", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write(("{\"width\":300,\"height\":200,\"duration\":1000,"
                    + "\"layers\":[{\"type\":\"svga\",\"folder\":\"svga\",\"file\":\"wings.svga\",\"scaleType\":3}]}")
                    .getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("svga/wings.svga"));
            out.write(new byte[]{1, 2, 3, 4});
        }
        return zip.getPath();
    }

    @Test
    public void someoneComingInPlaysTheirEntryEffectOnceIn30Seconds() throws Exception {
        String carol = app.backend.addUser("13800000303", "Carol", "secret1");
        // Carol's profile carries the local path of the package as her entry effect.
        app.backend.profileOf(carol).addProperty("entryEffect", entryPackage());
        Activity room = enterBobsRoom();
        Map<String, String> params = new HashMap<>();
        params.put("logId", logId);

        assertEquals(0, app.backend.voiceRoomInside.call(carol, "/vocalRoom/enter", params));
        GJEffectView effect = room.findViewById(R.id.entryEffect);
        View banner = room.findViewById(R.id.userEnterRoot);
        TextView text = banner.findViewById(R.id.tvContent);
        app.advanceUntil(() -> effect.getVisibility() == View.VISIBLE);
        app.advanceUntil(() -> text.getText().toString().equals("Carol came in"));
        // After playing, both the effect view and the banner go back to GONE.
        app.advanceUntil(() -> effect.getVisibility() == View.GONE && banner.getVisibility() == View.GONE);

        // out and straight back in: no second entry show within 30 s
        assertEquals(0, app.backend.voiceRoomInside.call(carol, "/vocalRoom/quit", params));
        assertEquals(0, app.backend.voiceRoomInside.call(carol, "/vocalRoom/enter", params));
        // Two seconds after re-entering, neither the effect nor the banner has shown again.
        app.advance(Duration.ofSeconds(2));
        assertEquals(View.GONE, effect.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void anSvgaLayerShownBeforeItsViewExistsStillStarts() {
        List<String> started = new ArrayList<>();
        // Shown with only an application context and no view laid out, onStart must still run
        // before show returns, since the check follows without idling.
        new SvgaLayer(RuntimeEnvironment.getApplication()).show(new EffectCallback() {
            @Override
            public void onStart() {
                started.add("start");
            }
        });
        assertEquals(List.of("start"), started);
    }
}

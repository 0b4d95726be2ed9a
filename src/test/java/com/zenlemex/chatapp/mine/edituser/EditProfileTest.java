/*
 * Works the profile editor reached from the me tab's edit button and its sub-screens (signature,
 * tags, intro) by clicking and typing, then checks what the backend stored and what the calling
 * screen shows. setUp opens the me tab and waits for the user's name, so every test starts from a
 * loaded profile. Screens opened by a click are taken with app.next(), results are carried back
 * with app.returnResult, and pickPhoto answers the system picker a screen started for a result
 * with a temporary file.
 */
package com.zenlemex.chatapp.mine.edituser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.google.gson.JsonObject;
import com.zenlemex.chatapp.mine.edituser.ui.EditSignatureActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserTagsActivity;
import com.zenlemex.chatapp.mine.edituser.ui.IndividualResumeActivity;
import com.zenlemex.chatapp.event.GoPageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    private AppDriver app;
    private String uid;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        uid = app.logIn("13800000021", "Alice");
        main = app.mainScreen();
        EventBus.getDefault().post(new GoPageEvent(GoPageEvent.getTAB_ME()));
        app.idle();
        // "Alice" appearing means the tab has the profile loaded.
        app.idleUntil(() -> AppDriver.texts(main).contains("Alice"));
    }

    /** The me tab's edit button opens the profile editor. */
    private Activity editor() throws Exception {
        app.click(main, R.id.rlEdit);
        Activity editor = app.next();
        assertEquals(EditUserInfoActivity.class, editor.getClass());
        return editor;
    }

    /** Picks a photo in the system picker that the screen opened. */
    private void pickPhoto(Activity screen) throws Exception {
        // Pops the pending for-result start; the screen must already have opened the GET_CONTENT
        // picker.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("photo", ".jpg");
        // A three-byte file is enough for the save to upload and store something under the
        // backend's /files/.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Delivers RESULT_OK with the file's URI to the screen as if the user had picked it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void newNicknameAndAvatarAreSavedAndShownOnTheMeTab() throws Exception {
        Activity editor = editor();
        app.type(editor, R.id.etNickname, "Alicia");
        app.click(editor, R.id.ivAvatar);
        pickPhoto(editor);
        app.click(editor, R.id.btnSave);
        // The editor only finishes once saving is done.
        app.idleUntil(editor::isFinishing);

        // Hands the editor's result back to the main screen, which then shows the new nickname.
        app.returnResult(editor, main);
        assertEquals("Alicia", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        // The head picture URL points at the backend's /files/, so the picked photo was uploaded
        // rather than kept locally.
        assertTrue(com.gj.basemodule.model.UserInfoConfig.getInstance().headPic.startsWith(app.backend.baseUrl() + "/files/"));
    }

    @Test
    public void signatureIsSavedAndReadBack() throws Exception {
        Activity editor = editor();
        app.click(editor, R.id.tvSignature);
        Activity signature = app.next();
        assertEquals(EditSignatureActivity.class, signature.getClass());
        app.type(signature, R.id.etSignature, "Coffee first");
        app.click(signature, R.id.btnSaveSignature);
        app.idleUntil(signature::isFinishing);

        app.returnResult(signature, editor);
        TextView shown = editor.findViewById(R.id.tvSignature);
        app.idleUntil(() -> "Coffee first".equals(shown.getText().toString()));
    }

    @Test
    public void pickedTagsAreSaved() throws Exception {
        app.click(editor(), R.id.tvTags);
        Activity tags = app.next();
        assertEquals(EditUserTagsActivity.class, tags.getClass());
        LinearLayout list = tags.findViewById(R.id.llTags);
        // The list starts with 14 tags and btnMoreTags brings it to 18.
        app.idleUntil(() -> list.getChildCount() == 14);
        app.click(tags, R.id.btnMoreTags);
        app.idleUntil(() -> list.getChildCount() == 18);
        ((CheckBox) list.getChildAt(1)).setChecked(true);
        ((CheckBox) list.getChildAt(15)).setChecked(true);
        app.click(tags, R.id.btnSaveTags);
        app.idleUntil(tags::isFinishing);
        // Children 1 and 15 are checked and saved as "2,16": each tag's id is its position plus
        // one.
        assertEquals("2,16", app.backend.profileOf(uid).get("personalityTags").getAsString());
    }

    @Test
    public void introWithPictureIsSavedBesideTheExamples() throws Exception {
        app.click(editor(), R.id.tvIntro);
        Activity intro = app.next();
        assertEquals(IndividualResumeActivity.class, intro.getClass());
        // Waits for both examples so typing happens on a fully loaded screen.
        app.idleUntil(() -> ((LinearLayout) intro.findViewById(R.id.llExamples)).getChildCount() == 2);
        app.type(intro, R.id.etIntro, "I like long walks");
        app.click(intro, R.id.btnSaveIntro);
        // Saving without a picture is refused at once with the intro_pick_picture toast, before
        // any request.
        assertEquals(intro.getString(R.string.intro_pick_picture), ShadowToast.getTextOfLatestToast());

        app.click(intro, R.id.ivIntroPic);
        pickPhoto(intro);
        app.click(intro, R.id.btnSaveIntro);
        app.idleUntil(intro::isFinishing);
        JsonObject saved = app.backend.profileOf(uid).getAsJsonObject("introduction");
        assertEquals("I like long walks", saved.get("content").getAsString());
        // The intro picture was uploaded like the avatar, so its URL lies under the backend's
        // /files/.
        assertTrue(saved.get("imgUrl").getAsString().startsWith(app.backend.baseUrl() + "/files/"));
    }

    @Test
    public void anEmptyNicknameIsRefusedWithTheServersMessage() throws Exception {
        Activity editor = editor();
        app.type(editor, R.id.etNickname, "");
        app.click(editor, R.id.btnSave);
        // The toast carries the server's refusal text, and the editor stays open.
        app.idleUntil(() -> "The nickname can't be empty".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
    }
}

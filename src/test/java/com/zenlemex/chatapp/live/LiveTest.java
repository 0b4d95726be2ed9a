/*
 * Drives LiveHelp.getNormalLiveState from a logged-in main screen against AppDriver's backend,
 * whose live state each test sets, and checks which screen, dialog or toast results. setUp gives
 * the user a head picture and clears anything the main screen started, toasted or showed. goLive
 * idles until one of those outcomes appears and hands back the started intent. await turns an Rx
 * Observable into its value or error for the LiveRoomApi checks, and dialogTexts walks a dialog's
 * view tree so tests can look for a message without knowing its view id.
 */
package com.zenlemex.chatapp.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.basemodule.common.Consts;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.live.api.LiveRoomApi;
import com.zenlemex.chatapp.live.model.LiveState;
import com.zenlemex.chatapp.live.model.RoomAdmin;
import com.zenlemex.chatapp.live.ui.dialog.AudioLiveTypePopWindow;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.UploadResult;

import io.reactivex.Observable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.List;

/** Going live from the me tab (LiveHelp), the live-room API and the live-type hint. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    private AppDriver app;
    private String uid;
    private FragmentActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        uid = app.logIn("13800000031", "Lily");
        // With a head picture set, the default state leads to ReadyToLiveActivity;
        // noAvatarAsksForOne clears it to get the upload-avatar dialog instead.
        app.backend.userPage.setHeadPic(uid, "https://img.example/lily.png");
        main = (FragmentActivity) app.mainScreen();
        // Drops activities, toasts and dialogs left over from starting the main screen, so
        // goLive's wait only ends on what going live itself produced.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowToast.reset();
        ShadowDialog.reset();
    }

    private Intent goLive() throws Exception {
        LiveHelp.INSTANCE.getNormalLiveState(main);
        // Because && binds tighter than ||, the last clause needs a dialog that exists and is not
        // an android.app.AlertDialog; an AlertDialog alone doesn't end the wait.
        app.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null
                || ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog));
        // Null when nothing was started, which the bad-address test asserts directly.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void readyUserOpensTheReadyToLiveScreenForTheirRoom() throws Exception {
        Intent next = goLive();
        assertEquals(ReadyToLiveActivity.class.getName(), next.getComponent().getClassName());
        // Checks the whole extras bundle's text for the uid, so the test passes whatever key
        // carries the room id.
        assertTrue(next.getExtras().toString().contains(uid));
    }

    @Test
    public void refusedUserSeesTheServersMessage() throws Exception {
        // The backend answers with status 3 and this message and no page; the message must end up
        // in a dialog's texts.
        app.backend.live.setState(uid, 3, "Live is closed for maintenance", null);
        goLive();
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("Live is closed for maintenance"));
    }

    @Test
    public void verifyPageOpensOnTheWebServerForAResult() throws Exception {
        app.backend.live.setState(uid, 5, null, "https://elsewhere.example/dist/verify.html");
        Intent next = goLive();
        assertEquals(UrlActivity.class.getName(), next.getComponent().getClassName());
        // Only the path of the server's page is kept: elsewhere.example/dist/verify.html becomes
        // Consts.BASE_M_URL_SERVER + "/dist/verify.html".
        assertEquals(Consts.BASE_M_URL_SERVER + "/dist/verify.html", next.getStringExtra(UrlActivity.EXTRA_URL));
        assertEquals(LiveHelp.REQUEST_VERIFY, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aVerifyPageWithABadAddressOpensNothingAndClosesTheLoadingDialog() throws Exception {
        app.backend.live.setState(uid, 5, null, "not a url");
        assertEquals(null, goLive());
        // The latest dialog is expected to be hidden again after the failure, not left showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noAvatarAsksForOneAndItsButtonOpensThePage() throws Exception {
        app.backend.userPage.setHeadPic(uid, null);
        goLive();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(dialog).contains("上传头像后可开启直播哦"));
        // The dialog's toAuth button leads to a UrlActivity once the app idles.
        dialog.findViewById(R.id.toAuth).performClick();
        app.idle();
        assertEquals(UrlActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unverifiedUserIsAskedToVerify() throws Exception {
        app.backend.live.setState(uid, 9, null, null);
        goLive();
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("完成真人认证，实名认证后可开启直播哦"));
    }

    @Test
    public void failedCheckShowsTheNetworkError() throws Exception {
        // After reset the backend refuses requests, so the state check fails with the
        // net_error_tips toast.
        app.backend.reset();
        LiveHelp.INSTANCE.getNormalLiveState(main);
        // the main screen's own requests, refused too, may toast before it
        app.idleUntil(() -> ShadowToast.showedToast(main.getString(R.string.net_error_tips)));
    }

    @Test
    public void liveRoomApiKeepsAdminsAndReadsTheLiveState() throws Exception {
        String bob = app.backend.addUser("13800000032", "Bob", "secret1");
        LiveRoomApi api = LiveRoomApi.getInstance();
        // Code 0 in the UploadResult is the success this test expects from setAdmin.
        assertEquals(0, ((UploadResult) await(api.setAdmin(bob))).code);
        List<RoomAdmin> admins = (List<RoomAdmin>) await(api.getAdminList(uid));
        assertEquals(1, admins.size());
        await(api.unsetAdmin(bob));
        assertTrue(((List<?>) await(api.getAdminList(uid))).isEmpty());
        LiveState state = (LiveState) await(api.getLiveState());
        assertEquals(1, state.status);
        assertEquals(uid, state.roomId);
        // An unknown user id makes the call end in onError, so await returns the ApiException;
        // String.valueOf puts whatever came back into the failure message.
        Object refused = await(api.setAdmin("99999"));
        assertTrue(String.valueOf(refused), refused instanceof ApiException);
    }

    /** The call's result (or its error), once it arrives on the main thread. */
    private Object await(Observable<?> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // The value and the error go to the same reference, so the caller gets either the emitted
        // item or the Throwable and must cast it.
        call.subscribe(result::set, result::set);
        app.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void liveTypeHintShowsUnderItsAnchor() {
        AudioLiveTypePopWindow pop = new AudioLiveTypePopWindow(main);
        // updateContent(true) selects the audio_live_fun hint checked below.
        pop.updateContent(true);
        View anchor = main.getWindow().getDecorView();
        pop.show(anchor);
        app.idle();
        assertTrue(pop.isShowing());
        assertEquals(main.getString(R.string.audio_live_fun), ((TextView) pop.getContentView().findViewById(R.id.tvHint)).getText().toString());
    }

    /**
     * Collects the texts of every TextView under the dialog's decor view, hidden ones included.
     */
    private static List<String> dialogTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first walk: a TextView (and subclasses such as Button) adds its text, a ViewGroup
     * recurses into each child in order.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

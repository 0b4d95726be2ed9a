/*
 * Walks the login and registration screens against the driver's backend. SMS codes are read back
 * with smsTo, the backend clock is moved to expire them, and each screen is taken with app.next()
 * once started. Success is checked on the shared AccountManager, SessionStore and UserInfoConfig
 * singletons and on the result each login screen sets before it finishes. returnResult hands that
 * result back to the earlier screen, which opens main for a known user and the avatar guide for a
 * new one.
 */
package com.zenlemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.api.SessionStore;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.activity.ChatGuideUploadAvatarActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.fragments.ChatGuideUploadAvatarFragment;
import com.zenlemex.login.activitys.Login2Activity;
import com.zenlemex.login.activitys.PhoneCodeActivity;
import com.zenlemex.login.activitys.PhoneLoginActivity;
import com.zenlemex.login.activitys.Register1Activity;
import com.zenlemex.login.activitys.Register2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * One number shared by all tests. It is a known user only in tests that call backend.addUser
     * with it.
     */
    private static final String MOBILE = "13800000001";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    /** The app from its start to the phone login screen. */
    private Activity phoneLogin() throws Exception {
        app.launch();
        // Two seconds of driver time after launch, the next started screen must be the phone
        // login.
        app.advance(Duration.ofSeconds(2));
        Activity login = app.next();
        assertEquals(PhoneLoginActivity.class, login.getClass());
        return login;
    }

    /** From the phone login screen, with a good number, to the code screen. */
    private Activity codeScreen(Activity login, String mobile) throws Exception {
        // Only a number the screen accepts reaches the code screen, which receives it as the
        // "mobile" extra.
        app.type(login, R.id.register1_et_mobile_phone, mobile);
        app.click(login, R.id.register1_btn_next_step);
        Activity code = app.next();
        assertEquals(PhoneCodeActivity.class, code.getClass());
        return code;
    }

    private String toast() {
        // Null while no toast has been shown, so callers can compare it against a literal with
        // equals.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void phoneLoginRefusesABadNumberAndSendsAGoodOneToTheCodeScreen() throws Exception {
        Activity login = phoneLogin();
        // A number starting with 2 is refused with the invalid_mobile toast. No SMS goes out and
        // no screen starts.
        app.type(login, R.id.register1_et_mobile_phone, "23800000001");
        app.click(login, R.id.register1_btn_next_step);
        assertEquals(login.getString(R.string.invalid_mobile), toast());
        assertNull(app.backend.smsTo("23800000001"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        Activity code = codeScreen(login, MOBILE);
        assertEquals(MOBILE, code.getIntent().getStringExtra("mobile"));
    }

    @Test
    public void codeLoginRefusesWrongAndStaleCodesThenLogsInAndOpensMain() throws Exception {
        String uid = app.backend.addUser(MOBILE, "Lily", null);
        Activity login = phoneLogin();
        Activity code = codeScreen(login, MOBILE);
        String texted = app.backend.smsTo(MOBILE);

        // Picks a code that always differs from the texted one: 111111 if the real code is 000000,
        // otherwise 000000.
        app.type(code, R.id.password, texted.equals("000000") ? "111111" : "000000");
        app.idleUntil(() -> "Wrong verification code".equals(toast()));
        assertFalse(AccountManager.getInstance().isLoggedIn);

        // Six minutes on the backend clock make the real code stale, so typing it now gives the
        // expiry toast.
        app.backend.advanceClock(6 * 60 * 1000);
        app.type(code, R.id.password, texted);
        app.idleUntil(() -> "The code has expired, please get a new one".equals(toast()));
        assertFalse(AccountManager.getInstance().isLoggedIn);

        app.backend.advanceClock(0);
        // Sixty seconds of driver time end the resend countdown. The click then sends a fresh code
        // and disables the link again.
        app.advance(Duration.ofSeconds(60));
        TextView countdown = code.findViewById(R.id.tvCountdwn);
        app.click(code, R.id.tvCountdwn);
        app.idleUntil(() -> !countdown.isEnabled());
        app.type(code, R.id.password, app.backend.smsTo(MOBILE));
        // Typing the new code is enough to log in: the code screen finishes without any button
        // press.
        app.idleUntil(code::isFinishing);

        assertTrue(AccountManager.getInstance().isLoggedIn);
        assertEquals(uid, SessionStore.getInstance().getValue("uid"));
        assertEquals("Lily", UserInfoConfig.getInstance().nickname);
        // A successful login is announced with a login_status_change_action broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "login_status_change_action".equals(intent.getAction())));
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());

        // The code screen's RESULT_OK goes to the phone login screen, which opens main for this
        // known user and finishes itself.
        app.returnResult(code, login);
        assertEquals(ChatMainActivity.class, app.next().getClass());
        assertTrue(login.isFinishing());
        // The JPush registration id read here must end up stored on the backend for this user
        // after main has opened.
        String pushId = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        app.idleUntil(() -> pushId.equals(app.backend.pushIdOf(uid)));
    }

    @Test
    public void resendCountdownBlocksTheLinkForAMinuteThenSendsANewCode() throws Exception {
        Activity code = codeScreen(phoneLogin(), MOBILE);
        TextView countdown = code.findViewById(R.id.tvCountdwn);
        String first = app.backend.smsTo(MOBILE);
        assertFalse(countdown.isEnabled());
        // The countdown starts at 60 s with the link disabled. The link is still disabled after 59
        // s and enabled at the 60th.
        assertEquals("Resend in 60 s", countdown.getText().toString());

        app.advance(Duration.ofSeconds(59));
        assertFalse(countdown.isEnabled());
        app.advance(Duration.ofSeconds(1));
        assertTrue(countdown.isEnabled());

        app.click(code, R.id.tvCountdwn);
        app.idleUntil(() -> !countdown.isEnabled());
        // The resend texts a different code from the first one.
        assertNotEquals(first, app.backend.smsTo(MOBILE));
    }

    @Test
    public void newUserIsSentToTheAvatarGuideWhichUploadsThePhotoAsTheAvatar() throws Exception {
        Activity login = phoneLogin();
        Activity code = codeScreen(login, MOBILE);
        // No addUser call precedes this, so the number is unknown to the backend and the new
        // account comes back with updateInfo false.
        app.type(code, R.id.password, app.backend.smsTo(MOBILE));
        app.idleUntil(code::isFinishing);
        assertFalse(UserInfoConfig.getInstance().updateInfo);

        // With updateInfo false, the login screen sends the user to the avatar guide instead of
        // main.
        app.returnResult(code, login);
        Activity guide = app.next();
        assertEquals(ChatGuideUploadAvatarActivity.class, guide.getClass());
        assertEquals(guide.getString(R.string.guide_avatar_red_envelope),
                ((TextView) guide.findViewById(R.id.tvGuideTip)).getText().toString());

        app.click(guide, R.id.btnGuideUpload);
        // The upload button starts an ACTION_GET_CONTENT pick for a result. A three-byte temp file
        // is then fed back as the picked photo.
        Intent pick = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(guide).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The guide finishes after the upload with RESULT_OK and EXTRA_UPLOAD_SUCCESS set. The
        // avatar URL then lies under the backend's /files/.
        app.idleUntil(guide::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(shadowOf(guide).getResultIntent().getBooleanExtra(ChatGuideUploadAvatarActivity.EXTRA_UPLOAD_SUCCESS, false));
        assertTrue(UserInfoConfig.getInstance().updateInfo);
        assertTrue(UserInfoConfig.getInstance().headPic.startsWith(app.backend.baseUrl() + "/files/"));
    }

    @Test
    public void passwordLinkOpensPasswordLoginWhichRefusesAWrongPasswordAndAcceptsTheRightOne() throws Exception {
        // The user is added with the password secret1, so the password login can succeed.
        app.backend.addUser(MOBILE, "Lily", "secret1");
        Activity login = phoneLogin();
        app.click(login, R.id.phone_password_login);
        Activity password = app.next();
        assertEquals(Login2Activity.class, password.getClass());

        app.type(password, R.id.login2_et_mobile, MOBILE);
        app.type(password, R.id.login2_et_password, "wrong");
        app.click(password, R.id.login2_btn_login);
        // A wrong password gives the toast and leaves the account logged out. The right one
        // finishes the screen logged in.
        app.idleUntil(() -> "Wrong number or password".equals(toast()));
        assertFalse(AccountManager.getInstance().isLoggedIn);

        app.type(password, R.id.login2_et_password, "secret1");
        app.click(password, R.id.login2_btn_login);
        app.idleUntil(password::isFinishing);
        assertTrue(AccountManager.getInstance().isLoggedIn);
        app.returnResult(password, login);
        assertEquals(ChatMainActivity.class, app.next().getClass());
    }

    @Test
    public void registrationChecksTheCodeThenRegistersTheNumberAndOpensTheAvatarGuide() throws Exception {
        Activity login = phoneLogin();
        app.click(login, R.id.phone_password_login);
        Activity password = app.next();
        // Registration is reached through the password screen's register link.
        app.click(password, R.id.login2_register);
        Activity register1 = app.next();
        assertEquals(Register1Activity.class, register1.getClass());

        app.type(register1, R.id.register1_et_mobile_phone, MOBILE);
        TextView getCode = register1.findViewById(R.id.register1_btn_get_vcode);
        app.click(register1, R.id.register1_btn_get_vcode);
        // Requesting a code disables the button. The texted code is then read back from the
        // backend.
        app.idleUntil(() -> !getCode.isEnabled());
        String texted = app.backend.smsTo(MOBILE);

        // Uses the same rule as the code login test to get a code that differs from the texted
        // one.
        app.type(register1, R.id.register1_et_verify_code, texted.equals("000000") ? "111111" : "000000");
        app.click(register1, R.id.register1_btn_next_step);
        app.idleUntil(() -> "Wrong verification code".equals(toast()));
        // A wrong code keeps the user on the first step, so no screen starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        app.type(register1, R.id.register1_et_verify_code, texted);
        app.click(register1, R.id.register1_btn_next_step);
        Activity register2 = app.next();
        assertEquals(Register2Activity.class, register2.getClass());
        // The second step shows the number verified in the first.
        assertEquals(MOBILE, ((TextView) register2.findViewById(R.id.register2_tv_mobile)).getText().toString());

        app.click(register2, R.id.register2_btn_register);
        app.idleUntil(register2::isFinishing);
        assertTrue(AccountManager.getInstance().isLoggedIn);
        assertNotNull(SessionStore.getInstance().getValue("uid"));
        // Register2's result goes back to Register1, which opens the avatar guide for the new
        // account.
        app.returnResult(register2, register1);
        assertEquals(ChatGuideUploadAvatarActivity.class, app.next().getClass());
    }
}

/*
 * Second step of phone login: it shows which number the code went to, runs a resend countdown, and
 * submits the code as soon as six characters are typed. Submitting fetches a token through
 * TokenFetcher and feeds it into a verify-code login. On success it marks the account logged in,
 * binds the uid to push, then fetches the user's own info. That fetch caches nickname and avatar,
 * broadcasts a login-state change and finishes with RESULT_OK. A failed resend leaves retryState
 * at 4 so onRetry repeats it, and every request is disposed on ON_DESTROY.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.lormedex.feizao.ui.dialog.CommonDialogs;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.feizao.response.LoginResponse;
import com.lormedex.user.account.UserApi;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.api.SessionStore;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.ApiObserver;
import com.gj.basemodule.utils.DeviceInfo;
import com.zenlemex.login.LoginSessionManager;
import com.zenlemex.login.PasswordInputEditText;
import com.zenlemex.login.R;
import com.zenlemex.login.auth.token.TokenFetcher;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.widgets.CountDownTextView;
import com.gyf.immersionbar.ImmersionBar;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.ObservableSource;

import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.SafetyChecker;

/**
 * Registered under this route so PhoneLoginActivity can open it through ARouter with a "mobile"
 * extra and REQUEST_CODE_LOGIN.
 */
@Route(path = "/login/PhoneCodeActivity")
public class PhoneCodeActivity extends LoginBaseActivity {
    /**
     * Request codes used to tell results apart in onActivityResult; the same three values appear
     * in the other login screens, and 105 is the one passed to LoginNavigator.openProfile.
     */
    private static int REQUEST_CODE_VERIFY = 103;
    private static int REQUEST_CODE_LOGIN = 104;
    private static int REQUEST_CODE_PROFILE = 105;
    /**
     * 验证码输入框
     */
    private PasswordInputEditText codeInput;
    /**
     * 倒计时控件
     */
    private CountDownTextView countDownTextView;
    /**
     * 返回按钮
     */
    private RelativeLayout backLayout;
    /**
     * 显示手机号
     */
    private TextView mobileHintTextView;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 网络请求对象
     */
    private LoginRepository loginRepository;
    /**
     * 网络请求对象
     */
    private UserApi userRepository;
    /**
     * 加载框
     */
    private AlertDialog loadingDialog;
    /**
     * Started in initViews and stopped in fetchUserInfo's success callback, just before this
     * screen finishes.
     */
    private SafetyChecker safetyChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_code;
    }

    @Override
    protected void initViews() {
        countDownTextView = (CountDownTextView) findViewById(R.id.tvCountdwn);
        backLayout = (RelativeLayout) findViewById(R.id.rlBack);
        codeInput = (PasswordInputEditText) findViewById(R.id.password);
        mobileHintTextView = (TextView) findViewById(R.id.tvPhoto);
        safetyChecker = new SafetyChecker();
        safetyChecker.start(this);
        // The code auto-submits when the input length is exactly six; there is no submit button.
        // Deleting to five characters and typing a sixth again submits a second time.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    submitCode(s.toString());
                }
            }
        });
    }

    @Override
    public void initData() {
        // The number comes from the caller's "mobile" extra, which PhoneLoginActivity fills with
        // the number it validated; Java string concatenation shows "null" in the hint if the extra
        // is absent.
        mobile = getIntent().getStringExtra("mobile");

        mobileHintTextView.setText("验证码已发送至 " + mobile);
        // The previous screen already had the code sent, so only the countdown starts here, with
        // no request; post defers start to a later main-thread pass instead of running it inside
        // initData.
        countDownTextView.post(() -> startCountDown());
    }

    private void startCountDown() {
        countDownTextView.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A VERIFY result of OK goes to the main screen or the profile page depending on
        // updateInfo, and any other result hands 101 back to this screen's caller and closes. A
        // LOGIN result of OK goes through jumpToMain, which checks updateInfo again.
        if (requestCode == REQUEST_CODE_VERIFY) {
            if (resultCode == Activity.RESULT_OK) {
                if (UserInfoConfig.getInstance().updateInfo) {
                    // 跳转到首页
                    jumpToMain();
                } else {
                    // 上报极光的user_id
                    ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
                    ChatAppConfigDataHelper.getInstance().reportRegisterId();
                    // 跳转到完善资料页
                    LoginNavigator.openProfile(this, REQUEST_CODE_PROFILE);
                }
            } else {
                // 101 is passed on to whoever started this screen, and then the screen closes
                // through onBackPressed.
                setResult(101);
                onBackPressed();
            }
        } else if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            // 跳转到首页
            jumpToMain();
        }
    }

    @Override
    public void onBackPressed() {
        // The soft keyboard raised by showKeyboard is hidden before the screen is left.
        DeviceInfo.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void initListeners() {
        // Tapping the countdown view is the resend action.
        countDownTextView.setOnClickListener(this::onGetCodeClick);
        backLayout.setOnClickListener(new BackClickListener());
    }

    private void onGetCodeClick(View view) {
        sendVerifyCode();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        loginRepository = LoginRepository.getInstance();
        userRepository = UserApi.getInstance();
        // Loading and user requests need the two repositories set here before any click can fire;
        // the keyboard is raised 100 ms later on the code input.
        runDelayed(this::showKeyboard, 100);
    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(codeInput);
    }

    @Override
    protected void setStatusBar() {
        ImmersionBar.with(this).
                transparentStatusBar().init();
    }

    /**
     * 跳转到首页
     */
    private void jumpToMain() {
        // The push registration id is reported first. With updateInfo set, the chat main screen
        // opens with NEW_TASK|CLEAR_TASK, which drops the whole login stack, and the login session
        // is cleared; otherwise the profile page opens.
        ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
        ChatAppConfigDataHelper.getInstance().reportRegisterId();
        if (UserInfoConfig.getInstance().updateInfo) {
            ARouter.getInstance().build("/chat/ChatMainActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
            LoginSessionManager.getInstance().clearSession();
        } else
            LoginNavigator.openProfile(this, REQUEST_CODE_PROFILE);
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        showLoading();
        // 4: 重试时重新发送验证码
        retryState = 4;
        userRepository.sendMobileVerify(mobile).
                as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).
                subscribe(new ApiObserver<UploadResult>() {
                    @Override
                    public void onNext(UploadResult result) {

                        retryState = 0;
                        hideLoading();
                        // The countdown restarts only after the server accepts the resend; on
                        // error only the loading dialog is hidden.
                        countDownTextView.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }
                });
    }

    private void submitCode(String code) {
        showLoading();
        // flatMap makes the login call wait for the token. If the token fetch errors, no login
        // request is sent and the error reaches onError, which hides loading.
        TokenFetcher.fetch().flatMap(token -> buildLoginRequest(code, token)).
                as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).
                subscribe(new ApiObserver<LoginResponse>() {
                    @Override
                    public void onNext(LoginResponse result) {
                        // A non-null auditInfo means the login is held for review: loading is
                        // hidden, a dialog is shown, and none of the login state below is written.
                        if (result.auditInfo != null) {
                            hideLoading();
                            CommonDialogs.showRealPeopleAuditDialog(PhoneCodeActivity.this, result.auditInfo);
                        } else {
                            AccountManager.getInstance().setLoggedIn(true);
                            // The user id is read back from SessionStore under "uid" rather than
                            // taken from the response, and the same value feeds both
                            // UserInfoConfig and the push alias.
                            String userId = SessionStore.getInstance().getValue("uid");
                            UserInfoConfig.getInstance().updateUserId(userId);
                            JPushInterface.setAliasAndTags(context, userId, null, null);
                            AppUtils.showToast(R.string.login_success);
                            OperationHelper.build().onEvent("RegisterSuccessful");
                            // Loading stays visible through the info fetch; it is hidden only if
                            // that fetch fails, because on success the screen finishes.
                            fetchUserInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }


                });
    }

    /**
     * Declared as throwing because it runs inside flatMap, whose function may throw; any exception
     * becomes an onError.
     */
    private ObservableSource<LoginResponse> buildLoginRequest(String code, String token) throws Exception {
        return userRepository.loginByVerifyCode(mobile, token, code);
    }

    /**
     * 拉取用户自己的信息
     */
    private void fetchUserInfo() {
        loginRepository.getMyInfo().
                as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).
                subscribe(new ApiObserver<UserInfoConfig>() {

                    @Override
                    public void onNext(UserInfoConfig result) {
                        // Everything below runs only after both the login and the info fetch have
                        // succeeded.
                        safetyChecker.stop();
                        AppConfig.getInstance().updateLastLoginUserNickname(result.nickname);
                        AppConfig.getInstance().updateLastLoginUserAvatar(result.headPic);
                        AppConfig.getInstance().updateLastLoginUserPlatform(70);
                        JVerificationInterface.dismissLoginAuthActivity();


                        // 向app广播通知登录成功
                        Intent intent = new Intent("login_status_change_action");
                        // setPackage limits the broadcast to receivers in this app's own package.
                        intent.setPackage(getApplicationContext().getPackageName());
                        getApplicationContext().sendBroadcast(intent);
                        // RESULT_OK reaches PhoneLoginActivity's REQUEST_CODE_LOGIN branch, which
                        // then runs its own jumpToMain.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }
                });
    }

    @Override
    public void onRetry() {
        // Only a failure of the resend request (state 4) is retried; a failed login or info fetch
        // is not repeated here.
        if (retryState == 4) {
            sendVerifyCode();
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is stopped before the base class tears the activity down.
        countDownTextView.stop();
        super.onDestroy();
    }

    /**
     * The back row behaves exactly like the system back key, including hiding the keyboard.
     */
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

}

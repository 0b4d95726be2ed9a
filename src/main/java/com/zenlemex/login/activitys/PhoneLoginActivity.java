/*
 * First step of phone login: the user types a mobile number, and Next validates it and asks the
 * server to send a code. On success PhoneCodeActivity opens with the number under
 * REQUEST_CODE_LOGIN. When that screen, or the password login screen opened from the text link,
 * returns RESULT_OK, jumpToMain reports the push id and then opens either the chat main screen in
 * a fresh task or the profile page. A failed send leaves retryState at 4 so onRetry repeats it.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.user.account.UserApi;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.ApiObserver;
import com.gj.basemodule.ui.widget.BindClearEditText;
import com.gj.basemodule.ui.widget.NormalButton;
import com.gj.basemodule.utils.DeviceInfo;
import com.zenlemex.login.LoginSessionManager;
import com.zenlemex.login.R;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.SafetyChecker;

public class PhoneLoginActivity extends LoginBaseActivity {
    /**
     * PhoneCodeActivity and Login2Activity are both started with REQUEST_CODE_LOGIN, so RESULT_OK
     * from either one lands in the same onActivityResult branch.
     */
    private static int REQUEST_CODE_VERIFY = 103;
    private static int REQUEST_CODE_LOGIN = 104;
    private static int REQUEST_CODE_PROFILE = 105;
    /**
     * 绑定输入框
     */
    private BindClearEditText mobileEditText;
    /**
     * 下一步
     */
    private NormalButton nextButton;
    /**
     * 清除按钮
     */
    private ImageView clearIcon;
    /**
     * 返回按钮
     */
    private RelativeLayout backLayout;
    /**
     * 网络请求交互对象
     */
    private UserApi userRepository;
    /**
     * 密码登陆
     */
    private TextView passwordLoginTextView;
    private SafetyChecker safetyChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The analytics event is logged before super.onCreate, so it fires on each creation of
        // this screen, ahead of the layout setup.
        OperationHelper.build().onEvent("GotoRegister_PhoneNumber&VerificationCodePage");//进入输入手机页面的注册，埋点
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initViews() {
        mobileEditText = (BindClearEditText) findViewById(R.id.register1_et_mobile_phone);
        nextButton = (NormalButton) findViewById(R.id.register1_btn_next_step);
        backLayout = (RelativeLayout) findViewById(R.id.rlBack);
        clearIcon = (ImageView) findViewById(R.id.iv_delete_name);
        passwordLoginTextView = (TextView) findViewById(R.id.phone_password_login);
        safetyChecker = new SafetyChecker();
        safetyChecker.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A VERIFY result of OK chooses between the main screen and the profile page by
        // updateInfo, and any other result returns 101 to this screen's caller and closes it.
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
                // 101 is passed back to this screen's own caller before it closes.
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
        // The keyboard raised by showKeyboard is hidden before the screen is left.
        DeviceInfo.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void setStatusBar() {
        ImmersionBar.with(this).
                transparentStatusBar().init();
    }

    @Override
    protected void initListeners() {
        nextButton.setOnClickListener(new NextClickListener());
        backLayout.setOnClickListener(this::onBackClick);
        // Next is tied to the mobile field and the clear icon to the same field; the watcher below
        // also sets Next's enabled state on every change.
        nextButton.bindInputs(mobileEditText);
        mobileEditText.setClearIcon(clearIcon);
        passwordLoginTextView.setOnClickListener(this::onRegisterClick);
        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // More than 10 characters enables Next: for example, 10 digits keeps it disabled
                // and 11 enables it. The click handler still checks the number.
                if (s.length() > 10) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onRegisterClick(View view) {
        // Password login is opened for a result; its RESULT_OK is handled by the
        // REQUEST_CODE_LOGIN branch above.
        launchActivityForResult(Login2Activity.class, REQUEST_CODE_LOGIN, null, null);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        userRepository = UserApi.getInstance();
        // userRepository must be set here before Next can send a request; the keyboard is raised
        // on the mobile field 100 ms later.
        runDelayed(this::showKeyboard, 100);

    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(mobileEditText);
    }


    @Override
    public void initData() {

    }

    /**
     * 跳转到首页
     */
    private void jumpToMain() {
        // The push registration id is reported first. With updateInfo set, the chat main screen
        // opens with NEW_TASK|CLEAR_TASK, which clears the login stack, and the session is
        // cleared; otherwise the profile page opens.
        ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
        ChatAppConfigDataHelper.getInstance().reportRegisterId();
        if (UserInfoConfig.getInstance().updateInfo) {
            ARouter.getInstance().build("/chat/ChatMainActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
            LoginSessionManager.getInstance().clearSession();
        } else
            LoginNavigator.openProfile(this, REQUEST_CODE_PROFILE);
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // 4: 重试时重新请求验证码
        retryState = 4;
        // The number is read once and captured by the callback, so edits made while the request is
        // in flight don't change what the code screen receives.
        String mobile = mobileEditText.getText().toString();
        showLoading();
        userRepository.sendMobileVerify(mobile).

                as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).
                subscribe(new ApiObserver<UploadResult>() {
                    @Override
                    public void onNext(UploadResult result) {
                        retryState = 0;
                        hideLoading();
                        // The code screen opens by route with the number under "mobile", and its
                        // result comes back as REQUEST_CODE_LOGIN.
                        ARouter.getInstance()
                                .build("/login/PhoneCodeActivity")
                                .withString("mobile", mobile)
                                .navigation(PhoneLoginActivity.this, REQUEST_CODE_LOGIN);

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
        // Only a failed code request (state 4) is retried.
        if (retryState == 4) {
            requestVerifyCode();
        }
    }

    private class NextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // An empty field gives the "input mobile" prompt. Fewer than 11 characters, or a first
            // character other than "1", gives "invalid mobile": for example, "22345678901" is
            // rejected and "12345678901" passes. Longer input is not rejected here.
            String mobile = mobileEditText.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                AppUtils.showToast(R.string.input_mobile_11);
                return;
            }
            if (mobile.length() < 11 || !mobile.startsWith("1")) {
                AppUtils.showToast(R.string.invalid_mobile);
                return;
            }
            requestVerifyCode();
        }

    }


}

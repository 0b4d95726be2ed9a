/*
 * Single-screen registration step: the user enters a mobile number, taps the countdown view to
 * request a registration code, then types the code and taps Next. Next checks the code with the
 * server while a loading dialog is shown, and if the code is accepted it opens Register2Activity
 * with the number under REQUEST_CODE_REGISTER2. An OK from that screen, or from the login screen
 * opened by the login link, goes to jumpToMain or the profile page; a non-OK result from Register2
 * closes this screen with 101. MobileTextWatcher cuts input longer than 11 characters.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.feizao.common.DialogHelper;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.ApiObserver;
import com.gj.basemodule.ui.widget.BindClearEditText;
import com.gj.basemodule.ui.widget.NormalButton;
import com.gj.basemodule.utils.DeviceInfo;
import com.zenlemex.login.LoginSessionManager;
import com.zenlemex.login.R;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.widgets.CountDownTextView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.util.AppUtils;

public class Register1Activity extends LoginBaseActivity {
    /**
     * Request codes that tell apart the Register2, login and profile results in onActivityResult.
     */
    private static int REQUEST_CODE_REGISTER2 = 103;
    private static int REQUEST_CODE_LOGIN = 104;
    private static int REQUEST_CODE_PROFILE = 105;
    /**
     * 绑定输入框
     */
    private BindClearEditText mobileEditText;
    /**
     * 验证码输入框
     */
    private EditText verifyCodeEditText;
    /**
     * 获取验证界面
     */
    private CountDownTextView getCodeTextView;
    /**
     * 下一步
     */
    private NormalButton nextButton;
    /**
     * 清除按钮
     */
    private ImageView clearIcon;
    /**
     * 加载框
     */
    private AlertDialog loadingDialog;
    /**
     * 返回按钮
     */
    private RelativeLayout backLayout;
    /**
     * 登录
     */
    private TextView loginTextView;
    /**
     * 网络请求交互对象
     */
    private LoginRepository loginRepository;

    /**
     * Starts this screen for a result, so the caller's onActivityResult receives whatever this
     * screen sets, such as 101 when Register2 does not return OK.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, Register1Activity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is the same event name that PhoneLoginActivity logs, so both screens count toward
        // one analytics event.
        OperationHelper.build().onEvent("GotoRegister_PhoneNumber&VerificationCodePage");//进入输入手机页面的注册，埋点
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register1;
    }

    @Override
    protected void initViews() {
        mobileEditText = (BindClearEditText) findViewById(R.id.register1_et_mobile_phone);
        // The length watcher is attached as soon as the field is found, before any input can
        // arrive.
        mobileEditText.addTextChangedListener(new MobileTextWatcher());
        verifyCodeEditText = (EditText) findViewById(R.id.register1_et_verify_code);
        getCodeTextView = (CountDownTextView) findViewById(R.id.register1_btn_get_vcode);

        nextButton = (NormalButton) findViewById(R.id.register1_btn_next_step);
        backLayout = (RelativeLayout) findViewById(R.id.rlBack);
        clearIcon = (ImageView) findViewById(R.id.iv_delete_name);
        loginTextView = (TextView) findViewById(R.id.register_btn_login);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A REGISTER2 result of OK goes to the main screen or the profile page depending on
        // updateInfo, and any other result hands 101 back and closes. A LOGIN result of OK goes
        // through jumpToMain.
        if (requestCode == REQUEST_CODE_REGISTER2) {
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
                // 101 is passed back to whoever started this screen before it closes.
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
        // The keyboard raised by showKeyboard is hidden before leaving.
        DeviceInfo.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initListeners() {
        getCodeTextView.setOnClickListener(new GetCodeClickListener());
        nextButton.setOnClickListener(new NextStepClickListener());
        backLayout.setOnClickListener(new BackClickListener());
        // Next is tied to both the mobile field and the code field.
        nextButton.bindInputs(mobileEditText, verifyCodeEditText);
        mobileEditText.setClearIcon(clearIcon);
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two analytics calls, Umeng and OperationHelper, fire before the login screen is
                // opened for a result.
                MobclickAgent.onEvent(BaseApp.instance, "phoneLogin");
                OperationHelper.build().onEvent("ClickSigninByPhoneNumber");//点击登录按钮、切换到登录页面触发
                launchActivityForResult(Login2Activity.class, REQUEST_CODE_LOGIN, null, null);
            }
        });
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        loginRepository = LoginRepository.getInstance();
        // loginRepository must be set here before either click can send a request; the keyboard is
        // raised on the mobile field 100 ms later.
        runDelayed(this::showKeyboard, 100);

    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(mobileEditText);
    }

    /**
     * 开始验证码倒计时
     */
    private void startCountDown() {
        // Called only from the code request's success callback, so a failed request leaves the
        // view ready to be tapped again.
        getCodeTextView.start();
    }

    /**
     * 跳转到首页
     */
    private void jumpToMain() {
        // The push registration id is reported first. With updateInfo set, the chat main screen
        // opens with NEW_TASK|CLEAR_TASK and the session is cleared; otherwise the profile page
        // opens.
        ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
        ChatAppConfigDataHelper.getInstance().reportRegisterId();
        if (UserInfoConfig.getInstance().updateInfo) {
            ARouter.getInstance().build("/chat/ChatMainActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
            LoginSessionManager.getInstance().clearSession();
        } else
            LoginNavigator.openProfile(this, REQUEST_CODE_PROFILE);
    }

    // 输入手机号后，点击获取验证码
    private class GetCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // An empty field or fewer than 11 characters shows a toast and returns focus to the
            // field. Unlike PhoneLoginActivity, there is no check for a leading "1".
            String mobile = mobileEditText.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                AppUtils.showToast(R.string.input_mobile_11);
                mobileEditText.requestFocus();
                return;
            }
            if (mobile.length() < 11) {
                AppUtils.showToast(R.string.invalid_mobile);
                mobileEditText.requestFocus();
                return;
            }
            // 调用获取验证码
            loginRepository.getRegisterVerifyCode(mobile).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(Register1Activity.this, Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver<UploadResult>() {
                @Override
                public void onNext(UploadResult result) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    startCountDown();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    // 注册第一步，输入手机号和验证码
    private class NextStepClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The checks run in this order: empty mobile, empty code (which moves focus to the
            // code field), mobile shorter than 11, code shorter than 4. For example, a 10-digit
            // number with the code "12" gets the invalid-mobile toast, because the mobile length
            // is checked first.
            String mobile = mobileEditText.getText().toString();
            String verifyCode = verifyCodeEditText.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                AppUtils.showToast(R.string.input_mobile_11);
                return;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                AppUtils.showToast(R.string.please_input_verify_code);
                verifyCodeEditText.requestFocus();
                return;
            }
            if (mobile.length() < 11) {
                AppUtils.showToast(R.string.invalid_mobile);
                return;
            }
            if (verifyCode.length() < 4) {
                AppUtils.showToast(R.string.invalid_verify_code);
                return;
            }
            // 检查验证码并跳转注册第二步
            loadingDialog = DialogHelper.showLoadingDialog(Register1Activity.this);
            // Only the code is sent for checking; the number is attached afterwards, when
            // Register2 is started.
            loginRepository.checkRegisterVerifyCode(verifyCode).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(Register1Activity.this, Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver<UploadResult>() {
                @Override
                public void onNext(UploadResult result) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // The field is read again on success, so Register2 gets whatever the field
                    // holds at that moment.
                    String mobile = mobileEditText.getText().toString();
                    Register2Activity.start(Register1Activity.this, mobile, REQUEST_CODE_REGISTER2);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }

    }

    // 手机号长度限制
    class MobileTextWatcher implements TextWatcher {

        /**
         * lastText is saved before each change; the selection values are read after it to decide
         * what to cut.
         */
        private CharSequence lastText;
        private int selectionStart;
        private int selectionEnd;
        private final int maxLength = 11;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // This keeps a reference to the CharSequence before the change, and afterTextChanged
            // compares its length with maxLength.
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = mobileEditText.getSelectionStart();
            selectionEnd = mobileEditText.getSelectionEnd();
            // Text of up to 11 characters passes untouched. Beyond that, a toast is shown and the
            // span from one before the selection start to the selection end is deleted, which for
            // a collapsed cursor is the character just typed; the text is then written back and
            // the cursor is placed at the saved start.
            if (lastText.length() > maxLength) {
                AppUtils.showToast(R.string.input_mobile_length);
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                mobileEditText.setText(s);
                mobileEditText.setSelection(tempSelection);
            }
        }
    }

    // 点击返回
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The back row behaves exactly like the system back key, including hiding the
            // keyboard.
            onBackPressed();
        }

    }
}

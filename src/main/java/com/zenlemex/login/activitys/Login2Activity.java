/*
 * Builds a login screen on LoginBaseActivity's hooks: initViews finds the mobile field, the
 * password field and the button, and initListeners wires back, login and register. A login click
 * hands UserApi's login call to logIn, which shows loading and closes the screen once the user's
 * own info arrives.
 */
package com.zenlemex.login.activitys;

import android.widget.EditText;

import com.gj.basemodule.ui.widget.NormalButton;
import com.lormedex.user.account.UserApi;
import com.zenlemex.login.R;

/**
 * Login with the mobile number and password, or the way to register. On success it answers
 * RESULT_OK, as the code login does.
 */
public class Login2Activity extends LoginBaseActivity {
    private static final int REQUEST_CODE_REGISTER = 106;
    private EditText mobileEditText;
    private EditText passwordEditText;
    private NormalButton loginButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    protected void initViews() {
        mobileEditText = findViewById(R.id.login2_et_mobile);
        passwordEditText = findViewById(R.id.login2_et_password);
        loginButton = findViewById(R.id.login2_btn_login);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
        loginButton.bindInputs(mobileEditText, passwordEditText);
        // Both texts are read at click time, so the call carries whatever the fields hold then;
        // the third argument is always null.
        loginButton.setOnClickListener(v -> logIn(UserApi.getInstance()
                .login(mobileEditText.getText().toString(), passwordEditText.getText().toString(), null)));
        findViewById(R.id.login2_register).setOnClickListener(v -> Register1Activity.start(this, REQUEST_CODE_REGISTER));
    }

    @Override
    public void initData() {
    }
}

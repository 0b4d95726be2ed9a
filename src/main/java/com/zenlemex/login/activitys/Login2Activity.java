package com.zenlemex.login.activitys;

import android.app.Activity;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.api.SessionStore;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.ApiObserver;
import com.gj.basemodule.ui.widget.NormalButton;
import com.lormedex.user.account.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;

/**
 * Login with the mobile number and password. On success it answers RESULT_OK, as the code
 * login does.
 */
public class Login2Activity extends LoginBaseActivity {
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
        loginButton.setOnClickListener(v -> login());
    }

    @Override
    public void initData() {
    }

    private void login() {
        showLoading();
        UserApi.getInstance().login(mobileEditText.getText().toString(), passwordEditText.getText().toString(), null)
                .flatMap(response -> {
                    AccountManager.getInstance().setLoggedIn(true);
                    UserInfoConfig.getInstance().updateUserId(SessionStore.getInstance().getValue("uid"));
                    return LoginRepository.getInstance().getMyInfo();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        hideLoading();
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
}

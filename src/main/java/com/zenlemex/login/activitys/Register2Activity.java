/*
 * Reads the mobile number from the starting intent and shows it. A register click hands
 * UserApi.registerAccount for that number to LoginBaseActivity.logIn, which logs the account in
 * and closes the screen once the user's own info arrives.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lormedex.user.account.UserApi;
import com.zenlemex.login.R;

/**
 * Registration, step two: the number verified in step one becomes an account and is logged in.
 * On success it answers RESULT_OK.
 */
public class Register2Activity extends LoginBaseActivity {
    private static final String EXTRA_MOBILE = "mobile";
    private String mobile;

    /**
     * Callers start this screen for a result, so they learn of RESULT_OK; the number travels as
     * the mobile extra.
     */
    public static void start(Activity activity, String mobile, int requestCode) {
        activity.startActivityForResult(new Intent(activity, Register2Activity.class).putExtra(EXTRA_MOBILE, mobile), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register2;
    }

    @Override
    protected void initViews() {
        // Null if the starter passed no mobile extra; the shown text and the register call then
        // both get null.
        mobile = getIntent().getStringExtra(EXTRA_MOBILE);
        ((TextView) findViewById(R.id.register2_tv_mobile)).setText(mobile);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.register2_btn_register).setOnClickListener(v ->
                logIn(UserApi.getInstance().registerAccount(mobile, null)));
    }

    @Override
    public void initData() {
    }
}

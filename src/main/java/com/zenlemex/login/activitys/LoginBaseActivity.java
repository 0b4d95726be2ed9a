/*
 * Base for the login flow's screens. Each screen registers itself with LoginSessionManager on
 * create and unregisters on destroy, so clearSession can finish those still open. Subclasses
 * supply the layout and view hooks and share a main-thread handler for delayed work, a lazily
 * built modal loading dialog, and logIn, which chains a login observable into the own-info fetch.
 * onDestroy drops pending delayed work and dismisses the dialog before unregistering.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.api.SessionStore;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.LoginSessionManager;
import com.zenlemex.login.http.LoginRepository;

import io.reactivex.Observable;

/**
 * The login flow's base screen. onCreate shows the layout, then calls the hooks in order: status
 * bar, views, listeners, after-create, data.
 */
public abstract class LoginBaseActivity extends AppCompatActivity {
    /** What onRetry repeats after a failed request; 0 for nothing. */
    protected int retryState;
    /**
     * Set to this before any hook runs, so subclasses can use it from initViews onward.
     */
    protected Context context;
    /**
     * Bound to the main looper, so runDelayed actions run on the UI thread; onDestroy clears every
     * pending one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered before any hook runs; onDestroy removes it again.
        LoginSessionManager.getInstance().add(this);
        setContentView(getLayoutId());
        setStatusBar();
        initViews();
        initListeners();
        // Only this hook receives the saved state, so restoring work belongs here and not in
        // initViews.
        initAfterCreate(savedInstanceState);
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected void initAfterCreate(Bundle savedInstanceState) {
    }

    public abstract void initData();

    protected void setStatusBar() {
    }

    /** Repeats the request that retryState names. */
    public void onRetry() {
    }

    protected void showLoading() {
        // The dialog is built on first use and then reused. Because it is not cancelable, back
        // presses and outside taps leave it up, so only hideLoading closes it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void runDelayed(Runnable action, long delayMillis) {
        handler.postDelayed(action, delayMillis);
    }

    /**
     * With null extras the intent carries nothing extra; options goes straight to
     * startActivityForResult.
     */
    protected void launchActivityForResult(Class<? extends Activity> screen, int requestCode, Bundle extras, Bundle options) {
        Intent intent = new Intent(this, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode, options);
    }

    /**
     * Runs a login call; once it succeeds the account is logged in under the session's uid, the
     * user's own info is fetched and the screen answers RESULT_OK.
     */
    protected void logIn(Observable<?> login) {
        showLoading();
        // Runs only when the login call emits. The logged-in flag and the session uid are set
        // before getMyInfo is requested, so they stay set even if that fetch then fails.
        login.flatMap(response -> {
                    AccountManager.getInstance().setLoggedIn(true);
                    UserInfoConfig.getInstance().updateUserId(SessionStore.getInstance().getValue("uid"));
                    return LoginRepository.getInstance().getMyInfo();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    // The screen closes only once own info arrives; a failed login and a failed
                    // info fetch both end in onError.
                    @Override
                    public void onNext(UserInfoConfig info) {
                        hideLoading();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After ApiObserver's own error handling the dialog is hidden and the
                        // screen stays open, so the user can try again.
                        super.onError(e);
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every queued runDelayed action, so none runs against a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
        // Keeps a dialog that is still showing from outliving its window.
        hideLoading();
        LoginSessionManager.getInstance().remove(this);
        super.onDestroy();
    }
}

/*
 * Splash screen that waits, optionally shows a launch image, then routes to the teen-mode
 * explanation, the main screen or login. Logged-in users with updateInfo set get their own info
 * refreshed in the background. A two-second delayed callback and the skip and go-ad clicks all
 * funnel into jumpToNext. The adJumped flag lets only the first of these navigate before the
 * screen finishes. initData starts a config sync from the network at the same time.
 */
package com.zenlemex.chatapp.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.bc.voicceapp.R;
import com.lormedex.feizao.teenmode.activity.TeenModeExplainActivity;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoadCallback;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.ApiObserver;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.gyf.immersionbar.ImmersionBar;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtils;

public class ChatWelcomeActivity extends BaseMFragmentActivity {

    private TextView skipTextView;
    private TextView goAdTextView;
    protected ImageView adImageView;
    /**
     * Set by the first jumpToNext call so a later timer or click cannot start a second navigation.
     */
    protected boolean adJumped;


    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .transparentStatusBar()
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brought an existing instance to the front, this copy closes instead
        // of acting as a new splash.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat_welcome;
    }

    @Override
    protected void initViews() {
        skipTextView = findViewById(R.id.tvSkip);
        goAdTextView = findViewById(R.id.tvGoAd);
        adImageView = findViewById(R.id.ivAd);
        // The response is handed to an empty handler and errors are ignored. The subscription is
        // disposed on ON_DESTROY so it cannot outlive the screen.
        if (AccountManager.getInstance().isLoggedIn && UserInfoConfig.getInstance().updateInfo) {
            LoginRepository.getInstance().getMyInfo()
                    .as(AutoDispose
                            .autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver() {
                        @Override
                        public void onNext(Object o) {
                            onUserInfoLoaded((UserInfoConfig) o);
                        }

                        public void onUserInfoLoaded(UserInfoConfig config) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
        String imageUrl = AppConfig.getInstance().androidLaunghPic;
        // Example: logged in, a non-empty URL, check mode off and isAppInWhite false shows the
        // image. If any one of these fails, the plain two-second delay is used instead.
        boolean shouldShow = AccountManager.getInstance().isLoggedIn && !TextUtils.isEmpty(imageUrl)
                && !AppConfig.getInstance().isCheckMode() && !AppConfig.getInstance().isAppInWhite;
        Logger.debug("welcomeAd", imageUrl + "  " + shouldShow + "  " + AppConfig.getInstance().isCheckMode() + "  " + AppConfig.getInstance().isAppInWhite);
        if (shouldShow) {
            ImageLoader.getInstance().loadDrawable(this, imageUrl, new ImageLoadCallback() {

                @Override
                public void onResourceReady(Drawable drawable) {
                    // The skip and go-ad buttons become visible and clickable only once the image
                    // is ready.
                    goAdTextView.setVisibility(View.VISIBLE);
                    skipTextView.setVisibility(View.VISIBLE);
                    goAdTextView.setClickable(true);
                    skipTextView.setClickable(true);
                    adImageView.setBackground(drawable);
                    handler.postDelayed(() -> jumpAfterAd(), 2000L);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable drawable) {
                    // Failure still jumps after the same 2000 ms, so a broken image never leaves
                    // the user stuck on this screen.
                    handler.postDelayed(() -> jumpAfterAd(), 2000L);
                }

                @Override
                public void onLoadStarted(Drawable drawable) {
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                }

                private void jumpAfterAd() {
                        jumpToNext(0);
                }
            });

        } else {
            // With no image to show, navigation happens after the same 2000 ms wait.
            handler.postDelayed(this::jumpWithoutAd, 2000L);
        }

    }

    private void jumpWithoutAd() {
        jumpToNext(0);
    }

    private void onSkipClicked(View v) {
        jumpToNext(0);
    }

    @Override
    protected void initEvents() {
        AppUtils.setOnClickListener(skipTextView, v -> onSkipClicked(v));
        AppUtils.setOnClickListener(goAdTextView, v -> onGoAdClicked(v));
    }

    private void onGoAdClicked(View v) {
        // The configured adPicJumpType is passed through, so a non-zero value marks the navigation
        // as coming from the ad.
        int jumpType = AppConfig.getInstance().adPicJumpType;
        jumpToNext(jumpType);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ChatAppConfigDataHelper.getInstance().startSyncDataFromNetwork(this, null, false);
    }

    /**
     * jumpType 0 means plain navigation. Teen mode wins over any login state. Example: logged in
     * with complete info and jumpType 0 opens the main screen with the flag false, while jumpType
     * 2 logs event VR_8 and sets it true.
     */
    protected void jumpToNext(int jumpType) {
        if (adJumped) {
            return;
        }
        adJumped = true;
        if (AccountManager.getInstance().isTeenMode) {
            TeenModeExplainActivity.launch(this);
        } else {
            boolean isLogin = AccountManager.getInstance().isLoggedIn;
            boolean isCompleteInfo = UserInfoConfig.getInstance().updateInfo;
            if (isLogin && isCompleteInfo) {
                boolean needJump = jumpType != 0;
                if (needJump) {
                    //点击广告进入APP
                    OperationHelper.build().onEvent("VR_8");
                }
                Intent intent = new Intent(this, ChatMainActivity.class);
                Logger.debug("finishCountDown", "jumpType:" + jumpType);
                // The main screen receives the ad flag under the key welcome_ad_need_jump.
                intent.putExtra("welcome_ad_need_jump", needJump);
                startActivity(intent);
            } else {
                // Not logged in, or info incomplete, goes to login with the report flag taken from
                // the config helper.
                LoginHelper.startLogin(this, ChatAppConfigDataHelper.getInstance().getReportFlag());
            }
        }
        // Runs on every branch so the splash does not stay in the back stack.
        finish();
    }

    @Override
    public void initMembers() {

    }
}

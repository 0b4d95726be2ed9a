/*
 * Shows a conversation as a bottom panel two thirds of the screen high. initViews sizes the panel,
 * attaches or reuses a RongConversationFragment, and slides the panel up once it has been laid
 * out. A handled back press, a tap on the root view and a CloseConversationEvent from EventBus all
 * go through finish. finish slides the panel down over 300 ms and only then ends the activity with
 * no window transition. EventBus registration in initViews is paired with unregistration in
 * onDestroy.
 */
package com.gj.rong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.gj.basemodule.CloseConversationEvent;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;
import com.gj.rong.fragment.RongConversationFragment;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.util.UIUtils;

/**
 * 会话界面
 */
public class RongBottomConversationActivity extends BaseMFragmentActivity {
    private static final String EXTRA_OTHER_USER_INFO = "extra_other_user_info";


    private RongConversationFragment fragment;
    private View container;

    /**
     * Null info throws before any intent is built; the default transition is turned off because
     * the panel animates itself in.
     */
    public static void start2(Activity activity, IMUserInfo info) {
        checkInfo(info);
        Intent intent = new Intent(activity, RongBottomConversationActivity.class);
        intent.putExtra(EXTRA_OTHER_USER_INFO, info);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private static void checkInfo(IMUserInfo info) {
        if (info == null) {
            throw new NullPointerException();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment's onBackPressedHandled returns true; a press
        // that UIUtils.isFastDoubleClick flags as a quick repeat is dropped, so the slide-out is
        // not started again.
        if (fragment.onBackPressedHandled()) {
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            finish();
        }
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_rong_conversation;
    }


    @Override
    public void finish() {
        container.animate().translationY(container.getMeasuredHeight()).setDuration(300).start();
        // The delay equals the animation duration, so the panel is fully off-screen before the
        // real finish runs.
        container.postDelayed(this::finishWithoutAnimation, 300);
    }

    private void finishWithoutAnimation() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.a_bg_color_99000000)
                .keyboardEnable(true)
                .init();
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);

        container = findViewById(R.id.bottom_conversation);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // Multiplying before dividing keeps integer precision, e.g. a 1920 px screen gives 2 *
        // 1920 / 3 = 1280 px.
        lp.height = 2 * UIUtils.getScreenHeight(this) / 3;
        container.setLayoutParams(lp);
        initFragment();
        // Posting waits for layout, because getMeasuredHeight is 0 before measuring and the panel
        // would not start from below the screen.
        container.post(this::slideIn);
    }


    private void slideIn() {
        // The panel is pushed down by its own height before it becomes visible, so it enters from
        // the bottom edge.
        container.setTranslationY(container.getMeasuredHeight());
        container.setVisibility(View.VISIBLE);
        container.animate().translationY(0).setDuration(300).start();
    }

    private void onRootClick(View view) {
        finish();
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {
        findViewById(R.id.rootView).setOnClickListener(this::onRootClick);
    }

    private void initFragment() {
        // After recreation the FragmentManager restores the fragment into the container, so a new
        // one is made only when none is found, which avoids stacking a duplicate.
        fragment = (RongConversationFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_conversation);
        if (fragment == null) {
            fragment = RongConversationFragment.newInstance((IMUserInfo) getIntent().getParcelableExtra(EXTRA_OTHER_USER_INFO),
                    false, null, false);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.bottom_conversation, fragment);
            transaction.commit();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CloseConversationEvent event) {
        finish();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (container != null) container.clearAnimation();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}

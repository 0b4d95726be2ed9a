package com.gj.basemodule.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * The page fragment the Kotlin screens extend: BaseMvpFragment's hooks (getLayoutRes, initMembers,
 * initWidgets, setEventsListeners, initData), plus messages sent to {@link #handler} arriving in
 * handleMessage, and onTabUnselect when the host hides the page for another tab.
 */
public abstract class BaseKotlinFragment extends BaseMvpFragment {
    protected final String TAG = getClass().getSimpleName();
    protected final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    protected void handleMessage(Message msg) {
    }

    protected void onTabUnselect() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onTabUnselect();
        }
    }

    /** The inflated layout, also while the hooks run inside onCreateView. */
    public View getRootView() {
        return mRootView;
    }
}

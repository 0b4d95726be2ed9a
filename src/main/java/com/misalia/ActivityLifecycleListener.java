package com.misalia;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.misalia.gamelibrary.CFGameSDK;

/**
 * Tells the SDK when the app's screens pause and resume (game view appHide/appShow, the token
 * refresh after a long time away).
 */
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        CFGameSDK.onAppResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        CFGameSDK.onAppPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

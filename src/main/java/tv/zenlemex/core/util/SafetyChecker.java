package tv.zenlemex.core.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Guards a screen where the user types account secrets: while started, its window can't be
 * captured or shown in the recent-apps preview.
 */
public class SafetyChecker {
    private Activity activity;

    public void start(Activity activity) {
        this.activity = activity;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void stop() {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            activity = null;
        }
    }
}

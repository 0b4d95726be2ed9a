package com.zenlemex.chatapp.utils;

import android.app.Activity;

import com.gj.basemodule.common.WebConstants;
import com.zenlemex.chatapp.activity.UrlActivity;

/**
 * Opens the H5 pages that going live asks for.
 */
public class WebNavigator {

    /**
     * The page where the user sets up the photo going live asks for: the real-person page, which
     * takes and checks it.
     */
    public static void toConfigPage(Activity activity) {
        UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_PERSON_AUTHENTICATION));
    }

    /** The real-name authentication page at the given full url. */
    public static void toAuthPage(Activity activity, String url) {
        UrlActivity.start(activity, url);
    }
}

package com.gj.basemodule.danmu;

import android.app.Activity;
import android.content.Context;

import com.zenlemex.chatapp.activity.UrlActivity;

/**
 * Opens a link the backend gives (a banner's) in the app's web screen; from a screen, as
 * UrlActivity.start does it, with its full-screen flag and request code.
 */
public class UrlProcessor {

    public static void handleCustomUrl(Context context, String url, boolean fullScreen, int requestCode) {
        if (context instanceof Activity) {
            UrlActivity.start((Activity) context, url, fullScreen, requestCode);
        } else {
            UrlActivity.start(context, url);
        }
    }
}

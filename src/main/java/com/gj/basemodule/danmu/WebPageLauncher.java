package com.gj.basemodule.danmu;

import android.content.Context;

import com.zenlemex.chatapp.activity.UrlActivity;

/**
 * Opens an H5 page in the app's web screen.
 */
public class WebPageLauncher {

    public static void launch(Context context, String url) {
        UrlActivity.start(context, url);
    }
}

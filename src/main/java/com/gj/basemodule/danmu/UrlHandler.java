package com.gj.basemodule.danmu;

import android.content.Context;

import com.gj.basemodule.common.WebConstants;
import com.zenlemex.chatapp.activity.UrlActivity;

/** Opens a link a banner or message carries: an http(s) address as is, a path on the web domain. */
public final class UrlHandler {
    private UrlHandler() {
    }

    public static void openUrl(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        UrlActivity.start(context, url.startsWith("http") ? url : WebConstants.getFullWebMDomain(url));
    }
}

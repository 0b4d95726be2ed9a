package com.gj.basemodule.danmu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an H5 page.
 */
public class WebPageLauncher {

    public static void launch(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

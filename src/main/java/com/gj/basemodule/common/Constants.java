package com.gj.basemodule.common;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * App-wide constants.
 */
public class Constants {
    /** The push server's websocket: host, port, session id, uid. */
    /** Analytics event: the video speed-dating entry on the home tab tapped. */
    public static final String CLICK_VIDEO_TOP_IN_HOMEPAGE = "click_video_top_in_homepage";
    public static final String PUSH_MESSAGE_URL = "ws://%s:%s/push?sid=%s&uid=%s";
    /** The screen's size and density. */
    public static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
}

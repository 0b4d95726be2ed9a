package com.tencent.ugc;

import android.graphics.Bitmap;

/**
 * Stand-in for the LiteAV UGC SDK's TXVideoEditConstants (see TXVideoInfoReader): the video info's
 * called member only.
 */
public class TXVideoEditConstants {

    public static class TXVideoInfo {
        /** The video's first frame, or null when it can't be read. */
        public Bitmap coverImage;
    }
}

package com.tencent.ugcupload.demo.videoupload;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tencent Cloud VOD upload demo's TXUGCPublish (source Tencent ships with its
 * demo, not a served library): Tencent's cloud can't be reached from this build, so every publish
 * fails at once with a non-zero code and nothing is uploaded.
 */
public class TXUGCPublish {
    /** publishVideo's answer: the upload can't start. */
    private static final int NO_CLOUD = -1;

    public TXUGCPublish(Context context, String customKey) {
    }

    /** The listener is never called: no upload starts. */
    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
    }

    /** 0 when the upload started; here always NO_CLOUD. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        Log.e("TXUGCPublish", "Tencent Cloud VOD is not available in this build: " + param.videoPath + " not uploaded");
        return NO_CLOUD;
    }
}

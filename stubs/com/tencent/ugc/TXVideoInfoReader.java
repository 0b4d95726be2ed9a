package com.tencent.ugc;

import android.content.Context;
import android.media.MediaMetadataRetriever;

/**
 * Stand-in for the LiteAV UGC SDK's TXVideoInfoReader (Tencent's native media SDK, which can't
 * load on this host): reads a video's cover frame with Android's MediaMetadataRetriever.
 */
public class TXVideoInfoReader {
    private static final TXVideoInfoReader instance = new TXVideoInfoReader();

    public static TXVideoInfoReader getInstance(Context context) {
        return instance;
    }

    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String videoPath) {
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(videoPath);
            info.coverImage = retriever.getFrameAtTime();
        } catch (Exception e) {
            info.coverImage = null;
        }
        return info;
    }
}

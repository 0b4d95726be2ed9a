/*
 * Stand-in for the SVGA animation player (com.opensource.svgaplayer), a renderer not served here:
 * it can't decode SVGA files, so every parse ends in onError.
 */
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser {
    public interface ParseCallback {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void parse(String url, ParseCallback callback) {
        callback.onError();
    }
}

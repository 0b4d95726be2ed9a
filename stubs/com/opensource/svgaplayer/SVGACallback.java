/*
 * Stand-in for the SVGA animation player (com.opensource.svgaplayer): what an SVGAImageView tells
 * about its playing.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}

/*
 * Stand-in for the SVGA animation player (com.opensource.svgaplayer), a renderer not served here:
 * an ImageView that shows its drawable as it is. Playing takes FRAME_MILLIS per loop and then
 * reports onFinished to the callback (loops <= 0 plays until stopped).
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    /** How long one loop of an animation takes here. */
    public static final long FRAME_MILLIS = 1000;
    private SVGACallback callback;
    private int loops;
    private boolean animating;
    private final Runnable finish = () -> {
        animating = false;
        if (callback != null) {
            callback.onFinished();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops() {
        return loops;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        removeCallbacks(finish);
        animating = true;
        if (loops > 0) {
            postDelayed(finish, FRAME_MILLIS * loops);
        }
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    public void stopAnimation(boolean clear) {
        removeCallbacks(finish);
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
    }

    /** Stops and takes the drawable away. */
    public void clear() {
        stopAnimation(true);
    }
}

/*
 * Stand-in for the SVGA animation player (com.opensource.svgaplayer), a renderer not served here:
 * an ImageView that shows its drawable as it is.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
    }

    public void stopAnimation() {
    }
}

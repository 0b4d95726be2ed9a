package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

/**
 * The stages of loading an image as a drawable, for ImageLoader.loadDrawable.
 */
public interface ImageLoadCallback {
    void onLoadStarted(Drawable drawable);

    void onLoadFailed(Exception e, Drawable drawable);

    void onLoadCleared(Drawable drawable);

    void onResourceReady(Drawable drawable);
}

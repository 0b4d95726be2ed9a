package com.gj.basemodule.imageloader;

import android.graphics.drawable.Drawable;

import com.gj.basemodule.image.ImageLoadCallback;

/**
 * An ImageLoadCallback that hands on the loaded drawable (onLoadingComplete) and a failure
 * (onLoadFailed); the other stages do nothing.
 */
public class SimpleImageLoadingListener implements ImageLoadCallback {

    public void onLoadingComplete(Drawable resource) {
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }

    @Override
    public void onResourceReady(Drawable drawable) {
        onLoadingComplete(drawable);
    }
}

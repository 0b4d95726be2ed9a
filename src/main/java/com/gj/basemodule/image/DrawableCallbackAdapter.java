package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

/**
 * An ImageLoadCallback that only cares for the loaded drawable (onDrawableLoaded); the other
 * stages do nothing.
 */
public class DrawableCallbackAdapter implements ImageLoadCallback {

    public void onDrawableLoaded(Drawable drawable) {
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }

    @Override
    public void onResourceReady(Drawable drawable) {
        onDrawableLoaded(drawable);
    }
}

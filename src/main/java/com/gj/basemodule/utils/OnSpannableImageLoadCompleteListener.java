package com.gj.basemodule.utils;

/** Told when the image of an image span has arrived, so the text showing it can redraw. */
public interface OnSpannableImageLoadCompleteListener {
    void onSpannableImageLoadCompleteListener();
}

package com.gj.basemodule.utils;

/**
 * Told when a span's picture arrived, so the text showing it redraws.
 */
public interface InvalidateCallback {
    void onInvalidate();
}

package com.misalia;

/**
 * The error overlay's two choices.
 */
public interface TipsListener {
    void onContinueWait();

    void onReload();
}

package com.gj.basemodule.listener;

/**
 * A page inside a tab host: told when its tab is selected, left, or tapped again while shown.
 */
public interface OnUpdateListener {
    void onTabSelect();

    void onTabUnselect();

    void onTabClickAgain();
}

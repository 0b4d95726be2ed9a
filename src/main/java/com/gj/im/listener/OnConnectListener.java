package com.gj.im.listener;

/** Told when the app's IM connection (the logged-in IM user) is up. */
public interface OnConnectListener {
    void onConnected();
}

package com.gj.rong.model;

import com.gj.im.RongManager;

/** The app's IM connection state: connected once the app's user is logged into IM. */
public class ImConnectionState {
    public static boolean isConnected() {
        return RongManager.getInstance().isConnected();
    }
}

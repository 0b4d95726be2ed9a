package com.gj.im;

import com.gj.im.listener.OnConnectListener;

/**
 * Where screens wait for the IM connection: a listener added here is told each time RongManager
 * has logged the user into IM (listeners that want it once remove themselves).
 */
public class ImConnectManager {
    public static void addConnectListener(OnConnectListener listener) {
        RongManager.getInstance().addConnectListener(listener);
    }

    public static void removeConnectListener(OnConnectListener listener) {
        RongManager.getInstance().removeConnectListener(listener);
    }
}

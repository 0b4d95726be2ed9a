package com.lormedex.feizao.push.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The push service's interface: one long connection to the push server. The service runs in the
 * app's process, so asInterface hands back the service's own binder (no cross-process proxy).
 */
public interface IPushService extends IInterface {

    void registerCallback(IPushCallback callback) throws RemoteException;

    /** Connects with this session; a null host or port means the configured push server. */
    void connect(String host, String port, String sessionId, String uid) throws RemoteException;

    void reConnect(String url) throws RemoteException;

    void disConnect() throws RemoteException;

    boolean isRunning() throws RemoteException;

    void retryConnect() throws RemoteException;

    void sendMessage(String message) throws RemoteException;

    void setCalling(boolean calling) throws RemoteException;

    abstract class Stub extends Binder implements IPushService {
        private static final String DESCRIPTOR = "com.lormedex.feizao.push.aidl.IPushService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushService asInterface(IBinder binder) {
            return binder == null ? null : (IPushService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

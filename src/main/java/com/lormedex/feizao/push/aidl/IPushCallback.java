package com.lormedex.feizao.push.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the push service tells its client. The service runs in the app's process, so the binder is
 * the callback object itself (no cross-process proxy).
 */
public interface IPushCallback extends IInterface {

    void onMessage(String message) throws RemoteException;

    void onConnected() throws RemoteException;

    void onDisconnected() throws RemoteException;

    abstract class Stub extends Binder implements IPushCallback {
        private static final String DESCRIPTOR = "com.lormedex.feizao.push.aidl.IPushCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

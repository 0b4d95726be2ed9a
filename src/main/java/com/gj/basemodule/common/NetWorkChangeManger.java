/*
 * Turns the system's connectivity broadcasts into a stream of CONNECTED or DISCONNECTED codes. One
 * shared instance registers a receiver once and pushes each broadcast's result into a subject that
 * callers observe.
 */
package com.gj.basemodule.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import tv.zenlemex.core.util.NetworkUtils;

/**
 * Tells of network changes: 1 connected, 3 disconnected.
 */
public class NetWorkChangeManger {
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 3;
    private static NetWorkChangeManger instance;
    private final PublishSubject<Integer> changes = PublishSubject.create();

    private NetWorkChangeManger(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Emits on every broadcast, even when the state is unchanged. A subscriber sees
                // only broadcasts that arrive after it subscribes.
                changes.onNext(NetworkUtils.isNetworkAvailable(context) ? CONNECTED : DISCONNECTED);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized NetWorkChangeManger build(Context context) {
        if (instance == null) {
            // Uses the application context, because the receiver is never unregistered.
            instance = new NetWorkChangeManger(context.getApplicationContext());
        }
        return instance;
    }

    public Observable<Integer> getNetworkChangeObserve() {
        // hide stops callers from casting the stream back to the subject and emitting into it.
        return changes.hide();
    }
}

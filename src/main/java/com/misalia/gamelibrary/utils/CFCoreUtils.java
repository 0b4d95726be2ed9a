package com.misalia.gamelibrary.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The SDK's event bus (EventBus's default bus): host commands reach the game view through it.
 */
public final class CFCoreUtils {
    private CFCoreUtils() {
    }

    /** Registers once; a view attached again stays registered. */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void send(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void sendSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}

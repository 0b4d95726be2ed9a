/*
 * Maps IM message ids to the MessageStatus the server gave, in one process-wide map that lasts as
 * long as the process. Reads and writes both lock on the single instance.
 */
package com.gj.rong.cache;

import com.gj.rong.message.MessageStatus;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * How the server took each private message sent in this process, by message id.
 */
public class MessageStatusCache {
    private static MessageStatusCache instance;
    private final Map<String, MessageStatus> statuses = new HashMap<>();

    private static synchronized MessageStatusCache get() {
        if (instance == null) {
            instance = new MessageStatusCache();
        }
        return instance;
    }

    public static MessageStatus getStatus(V2TIMMessage message) {
        synchronized (get()) {
            // A null message gives null, as does an id that was never stored.
            return message == null ? null : get().statuses.get(message.getMsgID());
        }
    }

    /**
     * A second status for the same message id replaces the first.
     */
    public static void putStatus(V2TIMMessage message, MessageStatus status) {
        synchronized (get()) {
            get().statuses.put(message.getMsgID(), status);
        }
    }
}

package com.gj.rong.chat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The chat's in-process bus: what happened to sent private messages (SendResult) reaches the open
 * conversation.
 */
public class MessageBus {
    private static MessageBus instance;
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static synchronized MessageBus getInstance() {
        if (instance == null) {
            instance = new MessageBus();
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /** The events of that type posted from now on. */
    public <T> Observable<T> observe(Class<T> type) {
        return bus.ofType(type);
    }
}

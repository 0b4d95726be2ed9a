/*
 * Keeps one process-wide event bus: post pushes any object into a single PublishSubject, and
 * observe gives each subscriber only the events of the asked class posted after it subscribes.
 * getInstance builds the one ChatBus lazily, under a lock.
 */
package com.zenlemex.chatapp.chat

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/** The app's in-process bus for greet results (PickupResultEvent). */
class ChatBus private constructor() {
    /**
     * toSerialized lets post be called from several threads at once without breaking the subject's
     * one-at-a-time delivery.
     */
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    fun <T> observe(type: Class<T>): Observable<T> = bus.ofType(type)

    fun observePickupResult(): Observable<PickupResultEvent> = observe(PickupResultEvent::class.java)

    companion object {
        private var instance: ChatBus? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ChatBus {
            if (instance == null) instance = ChatBus()
            return instance!!
        }
    }
}

/*
 * Turns ChatBus's greet events into GreetObserverModel for the screens: each PickupResultEvent is
 * mapped field by field and delivered on the main thread. getInstance lazily makes the single
 * RxGreet under a lock.
 */
package com.zenlemex.chatapp.chat

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/** Greet results for the screens: each PickupResultEvent of ChatBus as a GreetObserverModel, on the main thread. */
class RxGreet private constructor() {

    /**
     * Each read builds a new chain on ChatBus; events posted before subscribing are not replayed,
     * and a null response gives a null result.
     */
    val onGreetMessageObservable: Observable<GreetObserverModel>
        get() = ChatBus.getInstance().observe(PickupResultEvent::class.java)
            .map { GreetObserverModel(it.response?.data, it.exception, it.ids, it.dynamicId, it.hashCode) }
            .observeOn(AndroidSchedulers.mainThread())

    fun onGreetMessageObservable(): Observable<GreetObserverModel> = onGreetMessageObservable

    companion object {
        private var instance: RxGreet? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): RxGreet {
            if (instance == null) instance = RxGreet()
            return instance!!
        }
    }
}

/*
 * Adds observeOnce to LiveData: a wrapper observer hands the first value it receives to the given
 * observer, then unregisters itself.
 */
package com.zenlemex.chatapp.friends.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * 观察LiveData一次，然后自动移除观察者
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            observer.onChanged(value)
            removeObserver(this)
        }
    })
}

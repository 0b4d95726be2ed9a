package com.gj.basemodule.utils.headset

import android.content.Context

/**
 * Watches one kind of headset (wired or Bluetooth): whether one is plugged in now, and a listener
 * told each time that changes while registered.
 */
interface IHeadsetStateChecker {
    var isPluginIn: Boolean

    fun register(context: Context, hasPermission: Boolean)

    fun unregister(context: Context)

    fun setOnHeadsetStateChangeListener(listener: OnHeadsetStateChangeListener)

    interface OnHeadsetStateChangeListener {
        fun onHeadsetStateChanged(isPluginIn: Boolean)
    }
}

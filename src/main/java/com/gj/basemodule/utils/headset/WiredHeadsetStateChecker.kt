/*
 * Tracks whether a wired headset is plugged in by listening for headset plug broadcasts. It keeps
 * the result in isPluginIn and forwards each change to the single stored listener. register must
 * come before unregister, and both should get the same Context.
 */
package com.gj.basemodule.utils.headset

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.orhanobut.logger.Logger
import com.lormedex.feizao.common.player.AudioPlayer

class WiredHeadsetStateChecker : IHeadsetStateChecker {

    override var isPluginIn: Boolean = false
    private var listener: IHeadsetStateChecker.OnHeadsetStateChangeListener? = null

    private val wiredHeadsetStateReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            if (null == intent || null == intent.action) {
                return
            }
            when (intent.action) {
                Intent.ACTION_HEADSET_PLUG -> {
                    // The state is read from the audio player rather than from the intent extras.
                    isPluginIn = AudioPlayer.instance.isWiredHeadsetOn()
                    listener?.onHeadsetStateChanged(isPluginIn)
                    Logger.d("$isPluginIn")
                }
            }
        }
    }

    private var hasRegistered = false
    override fun register(context:Context, hasPermission:Boolean) {
        val intentFilter = IntentFilter(Intent.ACTION_HEADSET_PLUG)
        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver usually gets the last plug
        // state right after registering; the hasPermission argument is not consulted here.
        context.registerReceiver(wiredHeadsetStateReceiver, intentFilter)
        hasRegistered = true
    }

    override fun unregister(context: Context) {
        // This guard avoids unregistering a receiver that was never registered, which Android
        // rejects with an exception.
        if (hasRegistered) {
            context.unregisterReceiver(wiredHeadsetStateReceiver)
            hasRegistered = false
        }
    }

    override fun setOnHeadsetStateChangeListener(listener: IHeadsetStateChecker.OnHeadsetStateChangeListener) {
        this.listener = listener
    }
}

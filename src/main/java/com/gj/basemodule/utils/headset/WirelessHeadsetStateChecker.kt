/*
 * Tracks whether a Bluetooth headset is connected, using two sources that both write isPluginIn
 * and notify the listener. A broadcast receiver follows connection state changes. When register is
 * told the permission is held, a headset profile proxy also reports the initial state from the
 * number of connected devices once the service binds. unregister tears down both sources and
 * clears the listener, so a new listener must be set after registering again.
 */
package com.gj.basemodule.utils.headset

import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import tv.zenlemex.core.log.Logger

class WirelessHeadsetStateChecker : IHeadsetStateChecker {

    private val TAG = "WirelessHeadsetStateChecker"
    override var isPluginIn: Boolean = false
    private var listener: IHeadsetStateChecker.OnHeadsetStateChangeListener? = null

    private var mBluetoothHeadset: BluetoothHeadset? = null
    private var mServiceListener: BluetoothProfile.ServiceListener? = null
    private lateinit var bluetoothManager: BluetoothManager

    private val wirelessHeadsetStateReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            if (null == intent || null == intent.action) {
                return
            }
            when (intent.action) {
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                    // A missing extra yields -1, which, like DISCONNECTING, matches no branch;
                    // isPluginIn then keeps its previous value and only the log runs.
                    val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)
                    when (state) {
                        // A connection that is still in progress already counts as plugged in.
                        BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_CONNECTING -> {
                            isPluginIn = true
                            listener?.onHeadsetStateChanged(isPluginIn)
                        }

                        BluetoothProfile.STATE_DISCONNECTED -> {
                            isPluginIn = false
                            listener?.onHeadsetStateChanged(isPluginIn)
                        }
                    }
                    Logger.info(TAG, "$isPluginIn")
                }
            }
        }
    }

    private var hasRegistered = false

    override fun register(context: Context, hasPermission:Boolean) {
        // The profile proxy is requested only with permission, while the broadcast receiver is
        // registered either way.
        if (hasPermission) {
            val applicationContext = context.applicationContext
            init(applicationContext)
        }
        val filter = IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        // The receiver is registered on the application context so that unregister can match it
        // whatever context is passed there.
        context.applicationContext.registerReceiver(wirelessHeadsetStateReceiver, filter)
        hasRegistered = true
    }

    private fun init(context: Context) {
        this.mServiceListener = object : BluetoothProfile.ServiceListener {
            override fun onServiceDisconnected(i: Int) {
                if (i == BluetoothProfile.HEADSET) {
                    this@WirelessHeadsetStateChecker.isPluginIn = false
                    listener?.onHeadsetStateChanged(isPluginIn)
                    Logger.debug(TAG, "$isPluginIn", true)
                    // Dropping the proxy here means unregister will not try to close one that is
                    // already disconnected.
                    this@WirelessHeadsetStateChecker.mBluetoothHeadset = null
                }
            }

            override fun onServiceConnected(i: Int, bluetoothProfile: BluetoothProfile?) {
                if (bluetoothProfile == null) {
                    return
                }

                if (i == BluetoothProfile.HEADSET) {
                    this@WirelessHeadsetStateChecker.mBluetoothHeadset =
                        bluetoothProfile as BluetoothHeadset?
                    this@WirelessHeadsetStateChecker.isPluginIn = mBluetoothHeadset?.connectedDevices?.size?.let { it > 0 } ?: false
                    listener?.onHeadsetStateChanged(isPluginIn)
                    Logger.debug(TAG, "$isPluginIn", true)
                }
            }
        }
        try {
            this.bluetoothManager =
                context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            // getProfileProxy binds asynchronously and answers through mServiceListener; a missing
            // adapter skips the request, and thrown exceptions are logged.
            bluetoothManager.adapter?.getProfileProxy(
                context,
                this.mServiceListener,
                BluetoothProfile.HEADSET
            )
        } catch (e: Exception) {
            Logger.info(
                this@WirelessHeadsetStateChecker.TAG,
                e.message + "",
                true
            )
        }
    }

    override fun unregister(context: Context) {
        try {
            if (hasRegistered) {
                context.applicationContext.unregisterReceiver(wirelessHeadsetStateReceiver)
                hasRegistered = false
            }
            // A non-null proxy is only set by the service listener that init creates, so the
            // lateinit bluetoothManager has already been assigned here.
            mBluetoothHeadset?.let { mBluetoothHeadset ->
                try {
                    bluetoothManager.adapter?.closeProfileProxy(
                        BluetoothProfile.HEADSET,
                        mBluetoothHeadset
                    )
                } catch (e: Exception) {
                    Logger.e(
                        this@WirelessHeadsetStateChecker.TAG,
                        e.message + ""
                    )
                }
            }
            // These fields are cleared even if closing the proxy failed, so a later register
            // starts from a clean state.
            mBluetoothHeadset = null
            mServiceListener = null
            listener = null
        } catch (e: Exception) {
            Logger.e(
                this@WirelessHeadsetStateChecker.TAG,
                e.message + ""
            )
        }
    }

    override fun setOnHeadsetStateChangeListener(listener: IHeadsetStateChecker.OnHeadsetStateChangeListener) {
        this.listener = listener
    }
}

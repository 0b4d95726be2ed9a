package com.lormedex.feizao.common

import android.view.View

/**
 * Ranges: clamping a value, and click listeners that drop taps closer together than an interval.
 */
object RangeUtils {
    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int): Int = Math.max(min, Math.min(max, value))

    /** Taps within interval ms of the last one passed on are dropped; needLogin is not checked here. */
    @JvmStatic
    fun setClickListener(view: View, interval: Long, needLogin: Boolean, listener: (View) -> Unit) {
        var last = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - last >= interval) {
                last = now
                listener(it)
            }
        }
    }

    /** setClickListener with the default interval (DEFAULT_INTERVAL ms). */
    @JvmStatic
    fun setOnIntervalClickListener(view: View, listener: (View) -> Unit) {
        setClickListener(view, DEFAULT_INTERVAL, false, listener)
    }

    const val DEFAULT_INTERVAL = 500L
}

/** A click listener that drops taps closer together than RangeUtils.DEFAULT_INTERVAL. */
fun View.clickNoMultiple(listener: (View) -> Unit) {
    RangeUtils.setOnIntervalClickListener(this, listener)
}

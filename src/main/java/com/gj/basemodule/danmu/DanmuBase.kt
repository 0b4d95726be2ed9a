package com.gj.basemodule.danmu

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.json.JSONObject
import java.util.LinkedList

/**
 * Broadcast danmaku (the room's "floating screen" lines): channels that each show one message at
 * a time for SHOW_MILLIS, and a manager that hands queued messages to free channels.
 */
class DanmuBase private constructor() {

    /** One message of a channel: its text is the JSON's content. */
    class DanmakuMessage(val json: JSONObject) {
        val text: String get() = json.optString("content")
    }

    /** A line of the screen that shows one message at a time. */
    class BroadcastDanmakuChannel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {
        private val textView = TextView(context).also {
            it.gravity = Gravity.CENTER_VERTICAL
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        val isBusy: Boolean get() = visibility == View.VISIBLE

        init {
            visibility = View.GONE
        }

        fun show(message: DanmakuMessage, done: () -> Unit) {
            textView.text = message.text
            visibility = View.VISIBLE
            postDelayed({
                visibility = View.GONE
                done()
            }, SHOW_MILLIS)
        }

        fun clear() {
            handler?.removeCallbacksAndMessages(null)
            visibility = View.GONE
        }
    }

    /** Queues messages and shows each on the first free channel. */
    class DanmakuActionManager {
        private val channels = mutableListOf<BroadcastDanmakuChannel>()
        private val queue = LinkedList<DanmakuMessage>()
        private val main = Handler(Looper.getMainLooper())
        private var stopped = false

        fun addChannel(channel: BroadcastDanmakuChannel?) {
            channel?.let { channels.add(it) }
        }

        fun addMessage(message: DanmakuMessage) {
            if (stopped) return
            queue.add(message)
            main.post { next() }
        }

        private fun next() {
            if (stopped) return
            val channel = channels.firstOrNull { !it.isBusy } ?: return
            val message = queue.poll() ?: return
            channel.show(message) { next() }
        }

        fun stop() {
            stopped = true
            queue.clear()
            main.removeCallbacksAndMessages(null)
        }

        fun release() {
            channels.forEach { it.clear() }
            channels.clear()
        }
    }

    companion object {
        const val SHOW_MILLIS = 6000L
    }
}

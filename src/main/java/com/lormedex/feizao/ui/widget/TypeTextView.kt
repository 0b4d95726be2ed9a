/*
 * typeText resets the state and posts step on the view's message queue. step grows the shown
 * prefix by one and posts itself again until the whole text is visible. full and shown are the
 * state the two share.
 */
package com.lormedex.feizao.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that types itself out: typeText shows one more character every TYPE_MILLIS and tells
 * the listener when typing starts and ends.
 */
class TypeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface TypeViewListener {
        fun onTypeStart()
        fun onTypeEnd()
    }

    private var listener: TypeViewListener? = null
    private var full: CharSequence = ""
    private var shown = 0
    private val step = object : Runnable {
        override fun run() {
            // Each run shows one more character. For "abc", the view shows "a", "ab" and "abc" at
            // 80, 160 and 240 ms, and then ends.
            shown++
            text = full.subSequence(0, shown)
            if (shown < full.length) {
                postDelayed(this, TYPE_MILLIS)
            } else {
                listener?.onTypeEnd()
            }
        }
    }

    fun setOnTypeViewListener(listener: TypeViewListener?) {
        this.listener = listener
    }

    fun typeText(content: CharSequence) {
        // Cancels any typing still pending, so a new call starts again from the first character.
        // An interrupted run never reports its end.
        removeCallbacks(step)
        full = content
        shown = 0
        text = ""
        listener?.onTypeStart()
        // An empty text ends at once, because step would otherwise ask for a one-character prefix
        // of an empty text.
        if (full.isEmpty()) {
            listener?.onTypeEnd()
        } else {
            postDelayed(step, TYPE_MILLIS)
        }
    }

    companion object {
        const val TYPE_MILLIS = 80L
    }
}

package com.gj.rong.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bc.voicceapp.R

/**
 * Lets the user pick a voice or a video call to another user, each shown with its price when the
 * other user offers it (auth set).
 */
class CallChooseDialog(private val activity: Activity, private val uid: String?) {
    private var videoAuth: String? = null
    private var videoPrice: String? = null
    private var voiceAuth: String? = null
    private var voicePrice: String? = null

    fun setVideoInfo(auth: String?, price: String?, bean: String?) {
        videoAuth = auth
        videoPrice = price
    }

    fun setVoiceInfo(auth: String?, price: String?, bean: String?) {
        voiceAuth = auth
        voicePrice = price
    }

    fun showDialog() {
        val dialog = Dialog(activity)
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        if (!voiceAuth.isNullOrEmpty()) root.addView(row(activity.getString(R.string.voice_call_price, voicePrice ?: ""), dialog))
        if (!videoAuth.isNullOrEmpty()) root.addView(row(activity.getString(R.string.video_call_price, videoPrice ?: ""), dialog))
        root.addView(row(activity.getString(R.string.cancel), dialog))
        dialog.setContentView(root)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.show()
    }

    private fun row(text: String, dialog: Dialog): TextView {
        val row = TextView(activity)
        row.text = text
        row.gravity = Gravity.CENTER
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        row.setPadding(pad, pad, pad, pad)
        row.setOnClickListener { dialog.dismiss() }
        return row
    }

    companion object {
        /** No call is offered while the other user's sex is unknown (the profile isn't loaded). */
        fun shouldIntercept(sex: String?, toVersion: Int): Boolean = sex.isNullOrEmpty()
    }
}

package com.zenlemex.chatapp.match.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.bc.voicceapp.R

/**
 * The first-visit guide of the video-dating detail pages (swipe up and down for more users);
 * shown once per device.
 */
class VideoDateGuideDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_date_guide)
        findViewById<android.view.View>(R.id.tvGuide).setOnClickListener { dismiss() }
        prefs(context).edit().putBoolean(KEY_SHOWN, true).apply()
    }

    companion object {
        private const val KEY_SHOWN = "videoDateGuideShown"

        private fun prefs(context: Context) = context.getSharedPreferences("video_date", Context.MODE_PRIVATE)

        @JvmStatic
        fun shouldShow(context: Context): Boolean = !prefs(context).getBoolean(KEY_SHOWN, false)
    }
}

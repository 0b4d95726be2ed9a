/*
 * Reads the saved filter into the fields when the view is made. Either button then goes through
 * apply, which saves the values, notifies listeners through EventBus and closes the dialog, in
 * that order.
 */
package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.bc.voicceapp.R
import com.zenlemex.chatapp.event.OnVideoDateFilterChangeEvent
import com.zenlemex.chatapp.repository.VideoDateFilterConfig
import org.greenrobot.eventbus.EventBus

/**
 * The video-dating filter dialog: an age range and "online only"; confirming keeps them in
 * VideoDateFilterConfig and posts OnVideoDateFilterChangeEvent, clearing drops them.
 */
class VideoDateFilterWrapperFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_video_date_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val config = VideoDateFilterConfig.getInstance()
        val minAge = view.findViewById<EditText>(R.id.etMinAge)
        val maxAge = view.findViewById<EditText>(R.id.etMaxAge)
        val online = view.findViewById<CheckBox>(R.id.cbOnline)
        // A stored age of 0 stands for no bound, so the field stays empty instead of showing 0.
        // Any positive value is shown as its digits.
        if (config.minAge > 0) minAge.setText(config.minAge.toString())
        if (config.maxAge > 0) maxAge.setText(config.maxAge.toString())
        online.isChecked = config.onlineOnly
        view.findViewById<View>(R.id.btnConfirm).setOnClickListener {
            // Blank or non-numeric text becomes 0, the same no-bound value. For example, "" and
            // "abc" both give 0, while "25" gives 25.
            apply(minAge.text.toString().toIntOrNull() ?: 0, maxAge.text.toString().toIntOrNull() ?: 0, online.isChecked)
        }
        view.findViewById<View>(R.id.btnClear).setOnClickListener { apply(0, 0, false) }
    }

    /**
     * The config is written before the event is posted, so a handler that reads
     * VideoDateFilterConfig when the event arrives sees the new values.
     */
    private fun apply(minAge: Int, maxAge: Int, onlineOnly: Boolean) {
        VideoDateFilterConfig.getInstance().set(minAge, maxAge, onlineOnly)
        EventBus.getDefault().post(OnVideoDateFilterChangeEvent())
        dismiss()
    }
}

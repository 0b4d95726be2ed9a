/*
 * The switch stays disabled until the server's saved value arrives. After that, each toggle by the
 * user is saved to the server and flipped back if the save fails. The listener is detached
 * whenever the code sets isChecked itself, so only the user's changes trigger a save.
 */
package com.zenlemex.chatapp.match.fragment

import android.widget.CompoundButton
import android.widget.Switch
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.friends.FriendsApi

/**
 * A woman's video-dating page: whether she takes video dates (/mf/dating/info), switched and saved
 * through /mf/dating/switch; while on, she is listed in the dating grid.
 */
class VideoDateSettingFragment : BaseKotlinFragment() {
    private lateinit var switch: Switch

    override fun getLayoutRes(): Int = R.layout.fragment_video_date_setting

    override fun initWidgets() {
        switch = mRootView.findViewById(R.id.swDating)
        // usable once the saved state is known
        switch.isEnabled = false
    }

    override fun initData(savedInstanceState: android.os.Bundle?) {
        // Only onNext enables the switch, so a failed read leaves it disabled.
        FriendsApi.getInstance().getDatingSwitch().subscribe(object : ApiObserver<Boolean>() {
            override fun onNext(on: Boolean) {
                // Setting isChecked with the listener attached would call save and send the value
                // just read straight back to the server.
                switch.setOnCheckedChangeListener(null)
                switch.isChecked = on
                switch.setOnCheckedChangeListener(listener)
                switch.isEnabled = true
            }
        })
    }

    private val listener: CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, on: Boolean) = save(on)
    }

    private fun save(on: Boolean) {
        FriendsApi.getInstance().setDatingSwitch(on).subscribe(object : ApiObserver<Boolean>() {
            override fun onNext(saved: Boolean) {
            }

            override fun onError(e: Throwable) {
                switch.setOnCheckedChangeListener(null)
                // Restores the state from before the user's toggle: a failed save of on = true
                // turns the switch back off, without saving again.
                switch.isChecked = !on
                switch.setOnCheckedChangeListener(listener)
                super.onError(e)
            }
        })
    }
}

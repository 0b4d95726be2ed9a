package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.content.Intent
import com.bc.voicceapp.R
import com.zenlemex.chatapp.activity.OutsideTreeActivity

/**
 * Automatic call pickup settings. Outside this tree: opens with its title.
 */
class AutoPickupActivity : OutsideTreeActivity() {

    override fun getTitleRes(): Int = R.string.auto_pickup

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AutoPickupActivity::class.java))
        }
    }
}

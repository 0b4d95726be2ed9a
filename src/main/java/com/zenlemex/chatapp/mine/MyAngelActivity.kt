package com.zenlemex.chatapp.mine

import android.content.Context
import android.content.Intent
import com.bc.voicceapp.R
import com.zenlemex.chatapp.activity.OutsideTreeActivity

/**
 * The user's angels. Outside this tree: opens with its title.
 */
class MyAngelActivity : OutsideTreeActivity() {

    override fun getTitleRes(): Int = R.string.my_angels

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyAngelActivity::class.java))
        }
    }
}

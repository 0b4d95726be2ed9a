/*
 * Gives OutsideTreeActivity only a title resource. launch starts the activity from any Context
 * with a plain Intent that carries no extras.
 */
package com.zenlemex.chatapp.match.activity

import android.content.Context
import android.content.Intent
import com.bc.voicceapp.R
import com.zenlemex.chatapp.activity.OutsideTreeActivity

/**
 * Friend matching. Outside this tree: opens with its title.
 */
class MatchFriendActivity : OutsideTreeActivity() {

    override fun getTitleRes(): Int = R.string.match_friend

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, MatchFriendActivity::class.java))
        }
    }
}

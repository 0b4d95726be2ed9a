package com.zenlemex.chatapp.friends.otheruser.activity

import android.content.Context
import android.content.Intent
import com.bc.voicceapp.R
import com.zenlemex.chatapp.activity.OutsideTreeActivity

/**
 * A user's familiar ranking. Outside this tree: opens with its title.
 */
class FamiliarRankActivity : OutsideTreeActivity() {

    override fun getTitleRes(): Int = R.string.familiar_rank

    companion object {
        fun start(context: Context, uid: String?) {
            context.startActivity(Intent(context, FamiliarRankActivity::class.java).putExtra("uid", uid))
        }
    }
}

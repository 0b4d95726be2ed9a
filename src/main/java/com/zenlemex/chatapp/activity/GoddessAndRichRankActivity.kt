package com.zenlemex.chatapp.activity

import android.content.Context
import android.content.Intent
import com.bc.voicceapp.R

/**
 * The goddess and rich-user ranks. Outside this tree: opens with its title.
 */
class GoddessAndRichRankActivity : OutsideTreeActivity() {

    override fun getTitleRes(): Int = R.string.goddess_rich_rank

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, GoddessAndRichRankActivity::class.java))
        }
    }
}

package com.zenlemex.chatapp.match.activity

import android.content.Context
import android.content.Intent
import com.bc.voicceapp.R
import com.zenlemex.chatapp.activity.OutsideTreeActivity

/**
 * Video speed dating (matching a partner for a video call). Outside this tree: opens with its title.
 */
class VideoSpeedDatingActivity : OutsideTreeActivity() {

    override fun getTitleRes(): Int = R.string.video_speed_dating

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, VideoSpeedDatingActivity::class.java))
        }

        /** Opens matching once the server allows it; matchId names a match to resume ("" for a new one). */
        @JvmStatic
        fun go2Match(context: Context, matchId: String) {
            context.startActivity(Intent(context, VideoSpeedDatingActivity::class.java).putExtra("matchId", matchId))
        }
    }
}

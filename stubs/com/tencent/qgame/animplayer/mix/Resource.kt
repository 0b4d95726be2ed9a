/*
 * Stand-in for Tencent VAP (com.tencent.qgame.animplayer): a mixed-in resource of the video (an
 * image or a text slot, by its tag), as the vapc box's src list names it.
 */
package com.tencent.qgame.animplayer.mix

import android.graphics.Bitmap

class Resource(val id: String, val type: String, val tag: String) {
    var bitmap: Bitmap? = null
    var text: String? = null
}

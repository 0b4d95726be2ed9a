package com.gj.effect

import android.content.Context
import android.util.AttributeSet
import com.tencent.qgame.animplayer.AnimView

/**
 * The VAP player view of a VapLayer: the file to play and the texts and images to mix in.
 */
class VapAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AnimView(context, attrs) {
    var filePath: String? = null
    var animMixInfo: AnimMixInfo? = null
    private var playing = false

    fun setPalying(playing: Boolean) {
        this.playing = playing
    }

    fun isAnimating(): Boolean = playing
}

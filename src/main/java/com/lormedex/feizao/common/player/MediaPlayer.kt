package com.lormedex.feizao.common.player

/** An audio player of voice intros by URL. */
interface MediaPlayer {
    fun setPlayListener(listener: PlayListeners?)
    fun play(url: String?)
    fun pause()
    fun isPlaying(): Boolean
    fun release()
}

package com.lormedex.feizao.common.player

/** What a MediaPlayer tells of its playback. */
interface PlayListeners {
    fun onComplete()
    fun onError(e: Exception)

    open class SimpleListener : PlayListeners {
        override fun onComplete() {}
        override fun onError(e: Exception) {}
    }
}

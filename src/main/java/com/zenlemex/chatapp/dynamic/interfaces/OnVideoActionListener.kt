package com.zenlemex.chatapp.dynamic.interfaces

/** A moment row asks its list to play its clip, and tells it the clip's render mode (0 portrait fill, 1 fit). */
interface OnVideoActionListener {
    fun onPlayVideo(url: String?)
    fun onRenderModeChanged(renderMode: Int, url: String?)
}

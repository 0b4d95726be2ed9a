/*
 * create returns a MediaPlayer backed by android.media.MediaPlayer, and createAudioPlayer returns
 * an AudioPlayer over the context. The backed player holds at most one Android player. Each play
 * releases the previous one, prepares the new clip asynchronously and starts it once it is
 * prepared, reporting completion or errors to the listener.
 */
package com.lormedex.feizao.common.player

import android.content.Context

/** Makes the app's players: its MediaPlayer over Android's, and the AudioPlayer. */
object PlayerFactory {
    @JvmStatic
    fun create(context: Context): MediaPlayer = AndroidMediaPlayer()

    fun createAudioPlayer(context: Context): AudioPlayer = AudioPlayer(context)

    private class AndroidMediaPlayer : MediaPlayer {
        private var player: android.media.MediaPlayer? = null
        private var listener: PlayListeners? = null

        override fun setPlayListener(listener: PlayListeners?) {
            this.listener = listener
        }

        override fun play(url: String?) {
            // Releasing first stops any clip still playing, so a null or empty url reports its
            // error with no player left behind.
            release()
            if (url.isNullOrEmpty()) {
                listener?.onError(IllegalArgumentException("no audio"))
                return
            }
            try {
                player = android.media.MediaPlayer()
                player?.apply {
                    setDataSource(url)
                    setOnCompletionListener { listener?.onComplete() }
                    setOnPreparedListener { it.start() }
                    // Returning true marks the error as handled, so Android does not also call the
                    // completion listener.
                    setOnErrorListener { _, what, _ -> listener?.onError(IllegalStateException("error $what")); true }
                    prepareAsync()
                }
            } catch (e: Exception) {
                release()
                listener?.onError(e)
            }
        }

        override fun pause() {
            player?.let { if (it.isPlaying) it.pause() }
        }

        override fun isPlaying(): Boolean = player?.isPlaying == true

        override fun release() {
            player?.release()
            player = null
        }
    }
}

package com.zenlemex.chatapp.friends

import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Plays the clips in view of a list, muted and looping, one player per clip; pause/resume/stop act
 * on all of them. A new play() stops the clips no longer in view.
 */
class VideoPlayerManager {
    private val players = LinkedHashMap<TXCloudVideoView, TXVodPlayer>()

    class VideoPlayBean {
        var videoUrl: String = ""
            private set
        var videoView: TXCloudVideoView? = null
            private set

        fun setVideoUrl(url: String) {
            videoUrl = url
        }

        fun setVideoView(view: TXCloudVideoView) {
            videoView = view
        }
    }

    fun play(videos: List<VideoPlayBean>) {
        val views = videos.mapNotNull { it.videoView }
        players.keys.filter { it !in views }.forEach { players.remove(it)?.stopPlay(true) }
        videos.forEach { bean ->
            val view = bean.videoView ?: return@forEach
            if (players.containsKey(view)) return@forEach
            val player = TXVodPlayer(view.context)
            player.setMute(true)
            player.setLoop(true)
            player.setPlayerView(view)
            player.startPlay(bean.videoUrl)
            players[view] = player
        }
    }

    fun pause() {
        players.values.forEach { it.pause() }
    }

    fun resume() {
        players.values.forEach { it.resume() }
    }

    fun stop(clearLastFrame: Boolean) {
        players.values.forEach { it.stopPlay(clearLastFrame) }
        players.clear()
    }
}

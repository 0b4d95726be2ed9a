package com.zenlemex.chatapp.friends

import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Plays the clips in view of a list, muted and looping, one player per clip; pause/resume/stop act
 * on all of them. A new play() stops the clips no longer in view. The first clip in view is the
 * current video the rows compare with.
 */
class VideoPlayerManager {
    private val players = LinkedHashMap<TXCloudVideoView, TXVodPlayer>()
    private val urls = HashMap<TXCloudVideoView, String>()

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
        players.keys.filter { it !in views }.forEach { players.remove(it)?.stopPlay(true); urls.remove(it) }
        videos.forEach { bean ->
            val view = bean.videoView ?: return@forEach
            if (players.containsKey(view) && urls[view] == bean.videoUrl) return@forEach
            players.remove(view)?.stopPlay(true)
            val player = TXVodPlayer(view.context)
            player.setMute(true)
            player.setLoop(true)
            player.setPlayerView(view)
            player.startPlay(bean.videoUrl)
            players[view] = player
            urls[view] = bean.videoUrl
        }
        currentVideo = videos.firstOrNull { it.videoView != null }?.videoUrl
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
        urls.clear()
        currentVideo = null
    }

    companion object {
        private var currentVideo: String? = null

        /** The URL of the clip playing now, or null. */
        @JvmStatic
        fun getCurrentVideo(): String? = currentVideo
    }
}

/*
 * Stand-in for Tencent VAP (com.tencent.qgame.animplayer), an MP4 alpha-video renderer not served
 * on Maven Central. Nothing is decoded or drawn: startPlay reads the file's vapc box (the JSON
 * config VAP files carry as a top-level MP4 box), asks the fetcher for each mixed-in image and
 * text it names, reports the start, and after FRAME_MILLIS per loop the completion; a missing or
 * unreadable file reports onFailed.
 */
package com.tencent.qgame.animplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ScaleType
import org.json.JSONObject
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream

open class AnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var listener: IAnimListener? = null
    private var fetchResource: IFetchResource? = null
    private var loop = 0
    private var scaleType = ScaleType.FIT_XY
    private var running = false
    private var resources = mutableListOf<Resource>()
    private val complete = Runnable {
        running = false
        listener?.onVideoComplete()
        release()
    }

    fun setScaleType(type: ScaleType) {
        scaleType = type
    }

    fun setLoop(playLoop: Int) {
        loop = playLoop
    }

    fun setAnimListener(animListener: IAnimListener?) {
        listener = animListener
    }

    fun setFetchResource(fetch: IFetchResource?) {
        fetchResource = fetch
    }

    fun isRunning(): Boolean = running

    fun startPlay(file: File) {
        removeCallbacks(complete)
        val config = AnimConfig()
        val found = try {
            readVapc(file, config)
        } catch (e: Exception) {
            null
        }
        if (found == null) {
            listener?.onFailed(-1, "not a VAP file: $file")
            return
        }
        resources = found
        listener?.onVideoConfigReady(config)
        for (resource in resources) {
            if (resource.type == "txt") {
                fetchResource?.fetchText(resource) { resource.text = it }
            } else {
                fetchResource?.fetchImage(resource) { resource.bitmap = it }
            }
        }
        running = true
        listener?.onVideoStart()
        if (loop < Int.MAX_VALUE / 2) {
            postDelayed(complete, FRAME_MILLIS * (loop.coerceAtLeast(0) + 1))
        }
    }

    fun stopPlay() {
        removeCallbacks(complete)
        if (running) {
            running = false
            release()
        }
    }

    private fun release() {
        fetchResource?.releaseResource(resources)
        listener?.onVideoDestroy()
    }

    /** The src entries of the file's vapc box (null when the file has none). */
    private fun readVapc(file: File, config: AnimConfig): MutableList<Resource>? {
        DataInputStream(FileInputStream(file)).use { input ->
            while (true) {
                val size = input.readInt().toLong() and 0xffffffffL
                val typeBytes = ByteArray(4)
                input.readFully(typeBytes)
                if (size < 8) return null
                if (String(typeBytes) == "vapc") {
                    val body = ByteArray((size - 8).toInt())
                    input.readFully(body)
                    val json = JSONObject(String(body, Charsets.UTF_8))
                    json.optJSONObject("info")?.let {
                        config.width = it.optInt("w")
                        config.height = it.optInt("h")
                        config.fps = it.optInt("fps")
                        config.totalFrames = it.optInt("f")
                    }
                    val list = mutableListOf<Resource>()
                    val src = json.optJSONArray("src")
                    for (i in 0 until (src?.length() ?: 0)) {
                        val entry = src!!.getJSONObject(i)
                        list.add(Resource(entry.optString("srcId"), entry.optString("srcType"), entry.optString("srcTag")))
                    }
                    return list
                }
                input.skipBytes((size - 8).toInt())
            }
        }
    }

    companion object {
        /** How long one loop of a video takes here. */
        const val FRAME_MILLIS = 1000L
    }
}

/*
 * Plays a Vap animation file in the layer's view, sends playback events to a GJEffectListener and,
 * when the view has mix info, supplies mixed-in images and text. startAnimator sets up the view,
 * installs the resource fetcher through initMixInfo, and only then starts playback from the view's
 * filePath. Images come from bitmapMap by resource tag as copies, so releaseResource recycles the
 * copies and the stored bitmaps stay intact. Texts are looked up in the view's animMixInfo by key
 * and cut to five characters. fromJson reads the loop flag and the folder.
 */
package com.gj.effect.layer

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import com.gj.effect.GJEffectListener
import com.gj.effect.VapAnimView
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File
import org.json.JSONException
import org.json.JSONObject
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.AppUtils

class VapLayer(context: Context?) : Layer<VapAnimView>(context) {
    private val TAG = "VapLayer"

    /**
     * When true, the loop count is Int.MAX_VALUE and completion does not call onEnd. When false,
     * the loop count is 0.
     */
    var isLoop = false
    var folder: String? = null
    /**
     * Keyed by resource tag. fetchImage only hands out copies, so the bitmaps stay owned by this
     * map.
     */
    var bitmapMap = HashMap<String, Bitmap>()

    override fun startAnimator(listener: GJEffectListener) {
        view?.let {
            // Returns quietly without a file path, so neither onStart nor onEnd is ever called.
            if (it.filePath == null) return
            it.setScaleType(ScaleType.CENTER_CROP)
            it.setLoop(if (isLoop) Int.MAX_VALUE else 0)
            it.setVisibility(View.VISIBLE)
            // Runs before startPlay so the fetcher is in place before playback asks for mixed
            // resources.
            initMixInfo()
            it.setAnimListener(object : IAnimListener {
                override fun onVideoConfigReady(config: AnimConfig): Boolean {
                    return true
                }

                override fun onVideoStart() {
                    Logger.e(TAG, "onVideoStart")
                    view?.setPalying(true)
                    AppUtils.runOnMainThread {
                        listener.onStart()
                    }
                }

                override fun onVideoRender(
                    frameIndex: Int,
                    config: AnimConfig?
                ) {
                }

                override fun onVideoComplete() {
                    Logger.e(TAG, "onVideoComplete")
                    view?.setPalying(false)
                    // In loop mode completion reports nothing, so onFailed is then the only path
                    // to onEnd.
                    if (!isLoop) {
                        AppUtils.runOnMainThread {
                            listener.onEnd()
                        }
                    }
                }

                override fun onVideoDestroy() {
                    Logger.e(TAG, "onVideoDestroy")
                    view?.setPalying(false)
                    if(hideWhenDestroyed){
                        // Hiding is posted to the view's message queue instead of being done
                        // inside the callback.
                        view?.post { view!!.setVisibility(View.INVISIBLE) }
                    }
                }

                override fun onFailed(errorType: Int, errorMsg: String?) {
                    Logger.e(TAG, "onFailed : $errorType---$errorMsg")

                    // Failure also reports onEnd, because the listener has no separate error
                    // callback here.
                    AppUtils.runOnMainThread {
                        listener.onEnd()
                    }
                }

            })
            it.startPlay(
                File(it.filePath)
            )
        }
    }

    private fun initMixInfo() {
        view?.let {
            if (it.animMixInfo == null) {
                return
            }

            it.setFetchResource(object: IFetchResource {
                override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
                    // The copy keeps the source config, or uses ARGB_8888 when that is null, and
                    // is immutable. A tag with no entry gives null.
                    result.invoke(
                        bitmapMap.get(resource.tag)?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, false) }
                    )
                }

                override fun releaseResource(resources: MutableList<Resource>) {
                    resources.forEach {
                        // Recycles the copies made in fetchImage and clears each reference.
                        it.bitmap?.recycle()
                        it.bitmap = null
                    }
                }

                /**
                 * 取最长5个字符
                 */
                fun truncate(s: String?): String? {
                    // Null or empty input comes back unchanged. "abcdefg" becomes "abcde", and
                    // "abc" stays "abc". The length is counted in UTF-16 chars.
                    if(TextUtils.isEmpty(s)) return s
                    if((s?:"").length > 5){
                        return s!!.substring(0, 5)
                    }
                    return s
                }

                override fun fetchText(resource: Resource, result: (String?) -> Unit) {
                    val animMixInfoTextList = view?.animMixInfo?.animMixInfoTextList
                    // Returns null for a missing or empty list. It also returns null when no
                    // entry's key matches the tag.
                    if(animMixInfoTextList == null || animMixInfoTextList.isEmpty()){
                        result.invoke(null)
                    }else {
                        result.invoke(truncate(animMixInfoTextList.firstOrNull {
                            it.key == resource.tag
                        }?.text))
                    }
                }
            })
        }
    }

    override fun cancelAnimator() {
        // Cancelling hides the view with GONE, while destroy with hideWhenDestroyed uses
        // INVISIBLE.
        view?.stopPlay()
        view?.setVisibility(View.GONE)
    }

    override fun fromJson(json: JSONObject) {
        super.fromJson(json)
        // A missing "loop" field means the animation plays once.
        isLoop = json.optBoolean("loop", false)
        try {
            // A missing "folder" makes getString throw. The error is rethrown as an
            // IllegalArgumentException that keeps the original cause.
            folder = json.getString("folder")
        } catch (e: JSONException) {
            throw IllegalArgumentException("Unable to parse LottieLayer json.", e)
        }

    }
}

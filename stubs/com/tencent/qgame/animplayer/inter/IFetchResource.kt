/*
 * Stand-in for Tencent VAP (com.tencent.qgame.animplayer): where the player gets the images and
 * texts it mixes into the video's slots.
 */
package com.tencent.qgame.animplayer.inter

import android.graphics.Bitmap
import com.tencent.qgame.animplayer.mix.Resource

interface IFetchResource {
    fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit)
    fun fetchText(resource: Resource, result: (String?) -> Unit)
    fun releaseResource(resources: MutableList<Resource>)
}

package com.gj.effect.layer

import android.content.Context
import android.view.View
import com.gj.effect.EffectCallback
import com.gj.effect.GJEffectListener
import org.json.JSONObject

/**
 * A BaseLayer written the animator way: fromJson reads it, startAnimator plays it (telling a
 * GJEffectListener), cancelAnimator stops it; hideWhenDestroyed hides the view once the player
 * is done with it.
 */
abstract class Layer<V : View>(context: Context?) : BaseLayer<V>(context) {
    var hideWhenDestroyed = true

    abstract fun startAnimator(listener: GJEffectListener)

    abstract fun cancelAnimator()

    open fun fromJson(json: JSONObject) {
        super.parseJson(json)
    }

    override fun parseJson(json: JSONObject) {
        fromJson(json)
    }

    override fun show(callback: EffectCallback) {
        startAnimator(object : GJEffectListener() {
            override fun onStart() {
                callback.onStart()
            }

            override fun onEnd() {
                callback.onEnd()
            }
        })
    }

    override fun hide() {
        cancelAnimator()
    }
}

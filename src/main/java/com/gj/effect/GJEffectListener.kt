package com.gj.effect

/**
 * An EffectCallback to extend (onStart / onEnd), as the layers and the entry banner take it.
 */
open class GJEffectListener : EffectCallback {
    override fun onStart() {
    }

    override fun onEnd() {
    }
}

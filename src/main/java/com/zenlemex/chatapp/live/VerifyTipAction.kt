package com.zenlemex.chatapp.live

import com.zenlemex.realperson.RealPersonAuth

/**
 * The go-live tip's action when the user still has to verify: the real-person authentication page.
 */
object VerifyTipAction : () -> Unit {

    override fun invoke() {
        RealPersonAuth.start()
    }
}

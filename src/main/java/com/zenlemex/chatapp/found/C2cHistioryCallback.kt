package com.zenlemex.chatapp.found

/**
 * Told when the scan of one conversation's C2C history has ended, and whether it succeeded.
 */
interface C2cHistioryCallback {
    fun onFinish(success: Boolean)
}

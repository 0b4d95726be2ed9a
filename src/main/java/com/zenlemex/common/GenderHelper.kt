package com.zenlemex.common

/**
 * Sex codes (1 male, 2 female) and what follows from them.
 */
object GenderHelper {
    /** Chat is offered to users whose sex is known. */
    fun isChatEnabled(sex: Int): Boolean = sex == 1 || sex == 2
}

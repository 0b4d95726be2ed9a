package com.zenlemex.common

/**
 * Sex codes (1 male, 2 female) and what follows from them.
 */
object GenderHelper {
    const val MALE = 1
    const val FEMALE = 2

    fun isFemale(sex: Int): Boolean = sex == FEMALE

    /** Chat is offered to users whose sex is known. */
    fun isChatEnabled(sex: Int): Boolean = sex == MALE || sex == FEMALE
}

package com.zenlemex.chatapp.friends.model

/**
 * The treasure list's answer: the users the treasure letter can go to.
 */
class TreasureListResponse {
    var list: List<TreasureUserBean>? = null
}

package com.zenlemex.chatapp.friends.model

/**
 * One row of the treasure list; isSelected is the row's choice on the screen, not sent by the server.
 */
class TreasureUserBean {
    var uid: String = ""
    var nickname: String = ""
    var headPic: String = ""
    var age: Int = 0
    var isOnline: Boolean = false
    @Transient
    var isSelected: Boolean = false
}

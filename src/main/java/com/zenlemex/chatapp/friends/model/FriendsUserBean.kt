package com.zenlemex.chatapp.friends.model

/**
 * One user of the friends list (/mf/business/list): who they are, whether the current user follows
 * them (isAttention) or greeted them (isPickedUp), their voice intro and live room, and the lines
 * the recommend rows show (signature; house, car and income; emotional state; video clip).
 */
class FriendsUserBean {
    var uid: String = ""
    var nickname: String? = null
    var remark: String? = null
    var headPic: String? = null
    var sex: Int = 0
    var age: Int = 0
    var city: String? = null
    var height: Int = 0
    var job: String? = null
    var status: Int = 0
    var isAttention: Boolean = false
    var isPickedUp: Boolean = false
    var audioUrl: String? = null
    var videoPlayUrl: String? = null
    var isPlaying: Boolean = false
    var rid: Int? = null
    var signature: String = ""
    var hasHouse: String = ""
    var hasCar: String? = null
    var annualIncome: String? = null
    var emotionalState: String? = null
    var video: String? = null
}

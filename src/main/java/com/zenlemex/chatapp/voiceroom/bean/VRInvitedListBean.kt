package com.zenlemex.chatapp.voiceroom.bean

/**
 * A user one may invite into the voice room, as the invite lists show them: a room user (so the
 * user row binds it) with age, avatar, nickname, gender (1 male, 2 female) and uid.
 */
class VRInvitedListBean(age: String?, headPic: String?, nickname: String?, sex: Int, uid: String) : VRUserBean() {
    constructor(age: Int, headPic: String?, nickname: String?, sex: Int, uid: String) : this(age.toString(), headPic, nickname, sex, uid)

    init {
        setAge(age?.toIntOrNull() ?: 0)
        setAvatar(headPic ?: "")
        setNickname(nickname ?: "")
        setGender(sex)
        setUid(uid)
    }
}

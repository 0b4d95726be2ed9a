package com.zenlemex.chatapp.found

import com.gj.basemodule.db.model.IMUserInfo
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * One conversation of the greeting inbox: the IM conversation, the partner's info, whether its
 * history holds a greeting and that greeting's text. lastMessage is the cursor of the history scan
 * (null starts at the newest message); sessStatus 0 is a plain conversation.
 */
class FoundBean(var v2TIMConversation: V2TIMConversation) {
    var lastMessage: V2TIMMessage? = null
    var isGreet = false
    var content = ""
    var userInfo: IMUserInfo? = null
    var sessStatus = 0
}

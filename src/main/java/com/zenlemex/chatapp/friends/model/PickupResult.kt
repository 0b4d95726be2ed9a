package com.zenlemex.chatapp.friends.model

import com.gj.rong.model.GiftInfo
import com.gj.rong.model.GiftMsgInfo

/**
 * The answer of a greet (/mf/business/greet): per greeted user the gift message sent (gift and
 * message part, msgInfo.toUid the receiver) with its session notices, and the coins it cost.
 */
class PickupResult {
    var msgList: List<MessageBean> = ArrayList()
    var totalCoin: Long = 0

    class MessageBean {
        var gift: GiftInfo? = null
        var msgInfo: GiftMsgInfo = GiftMsgInfo()
        var sessCustomMsgList: List<SessCustomMsg> = ArrayList()
    }

    /** A notice shown in the session after the greet: its text and the jump it offers. */
    class SessCustomMsg {
        var content: String? = null
        var jumpKey: String? = null
    }
}

package com.zenlemex.chatapp.voiceroom.bean

import com.zenlemex.login.model.PopupDataModel

/**
 * One page of the voice-room list: the rooms, whether more pages follow, which number the rows
 * show (1 people inside, 2 heat) and the popups to show over the list.
 */
class VRListResultBean {
    var list: MutableList<VRListBean> = ArrayList()
    var hasMore: Boolean = false
    var showNumType: Int = 2
    var popupData: List<PopupDataModel>? = null
}

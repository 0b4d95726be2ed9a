package com.zenlemex.chatapp.voiceroom.bean

/** A page of /vocalRoom/inviteList: the users one may invite. */
class VRInvitedListResponse {
    var list: List<VRInvitedListBean> = emptyList()
}

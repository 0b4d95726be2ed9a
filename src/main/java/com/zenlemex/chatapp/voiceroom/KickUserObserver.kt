/*
 * Handles a successful kick-user response by applying its result to the shared room info and then
 * showing a success toast.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.voiceroom.bean.KickUserBean
import tv.zenlemex.core.util.AppUtils

/**
 * Kick User Observer
 * 踢出用户观察者
 */
class KickUserObserver : ApiObserver<KickUserBean>() {
    override fun onNext(t: KickUserBean) {
        onKickSuccess(t)
    }

    fun onKickSuccess(t: KickUserBean) {
        VoiceRoomHelper.roomInfo.applyKickResult(t.result)
        AppUtils.showToast("踢人成功")
    }

}

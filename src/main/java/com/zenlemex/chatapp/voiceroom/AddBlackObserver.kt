/*
 * Reacts to a successful add-to-blacklist reply by setting blackStatus to 1 on the user bean and
 * showing a fixed toast.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.util.AppUtils

class AddBlackObserver(private val bean: VRUserBean) : ApiObserver<Response>() {
    override fun onNext(t: Response) {
        handleResponse(t)
    }

    private fun handleResponse(result: Response) {
        // The Response contents are never read, so reaching onNext alone sets the flag.
        bean.blackStatus = 1
        AppUtils.showToast("加入黑名单成功")
    }
}

/*
 * Builds the add-admin request: room id comes from the view model, target uid from the user bean,
 * and call() just returns buildRequest().
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import java.util.concurrent.Callable
import tv.zenlemex.core.network.request.BaseRequest

class AddAdminRequest constructor(
    private val path:String,
    private val viewModel:VoiceRoomViewModel,
    private val userBean: VRUserBean
):Callable<BaseRequest> {

    override fun call(): BaseRequest {
        return buildRequest()
    }

    fun buildRequest():BaseRequest{
        val request = BaseRequest()
        request.url = ApiUrls.buildServerUrl("/vocalRoom/addAdmin")
        request.params["roomId"] = viewModel.roomId
        request.params["toUid"] = userBean.uid
        // The constructor path is a fallback, applied only when the server URL builder returns
        // null or empty.
        if (request.url.isNullOrEmpty()) {
            // 未设置地址时使用传入的路径
            request.url = ApiUrls.buildServerUrl(path)
        }
        return request
    }
}

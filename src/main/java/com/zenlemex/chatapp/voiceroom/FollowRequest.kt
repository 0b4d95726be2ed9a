/*
 * Builds a follow request whose target uid travels in the URL query string rather than in params.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.api.ApiUrls
import java.util.concurrent.Callable
import tv.zenlemex.core.network.request.BaseRequest

class FollowRequest constructor(private val path:String,private val targetUid:String):Callable<BaseRequest> {

    override fun call(): BaseRequest {
        return buildRequest()
    }

    fun buildRequest():BaseRequest{
        val request = BaseRequest()
        // For uid 42 the URL becomes the built attention path followed by "?attentionUid=42".
        request.url = ApiUrls.buildServerUrl(ApiUrls.attentionPath) + "?attentionUid=$targetUid"

        if (request.url.isNullOrEmpty()) {
            // 未设置地址时使用传入的路径
            request.url = ApiUrls.buildServerUrl(path)
        }
        return request
    }
}

package com.zenlemex.chatapp.chat

import com.zenlemex.chatapp.friends.model.PickupResult
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.ResponseWrapper

/** The outcome of one greet request: the answer or the refusal, with the request's ids, dynamicId and caller hash. */
class PickupResultEvent(
    val response: ResponseWrapper<PickupResult>?,
    val exception: ApiException?,
    val ids: Array<String>,
    val dynamicId: Long,
    val hashCode: Int
)

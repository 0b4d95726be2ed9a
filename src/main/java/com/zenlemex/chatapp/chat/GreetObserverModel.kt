package com.zenlemex.chatapp.chat

import com.zenlemex.chatapp.friends.model.PickupResult
import tv.zenlemex.core.network.exception.ApiException

/** A greet result as RxGreet hands it on: result (null when refused), the refusal, the ids and the caller hash. */
class GreetObserverModel(
    val result: PickupResult?,
    val exception: ApiException?,
    val ids: Array<String>,
    val dynamicId: Long,
    val hashCode: Int
)

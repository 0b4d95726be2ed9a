package com.zenlemex.chatapp.dynamic.interfaces

import com.zenlemex.chatapp.friends.IPickupView
import com.zenlemex.chatapp.friends.model.PickupResult

/** A pickup view for greets sent from a dynamic (moment): the success tells which dynamic. */
interface DynamicPickupView<T> : IPickupView<T> {
    fun pickupSuccess(dynamicId: Long, ids: Array<String>, message: MutableList<PickupResult.MessageBean>, totalCoin: Long)
}

/*
 * A pickup view for dynamic posts that keeps all PickupViewImp behaviour and adds the
 * dynamic-specific success callback.
 */
package com.zenlemex.chatapp.dynamic.interfaces

import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.friends.PickupViewImp
import com.zenlemex.chatapp.friends.model.PickupResult

/**
 *  薄的一个[PickupViewImp]的变种，用于动态撩对方成功。
 */
open class DynamicPickupViewImp<T>(
    override val context: BaseMFragmentActivity
) : PickupViewImp<T>(context), DynamicPickupView<T>
{
    override fun pickupSuccess(dynamicId: Long, ids: Array<String>,
                               message: MutableList<PickupResult.MessageBean>, totalCoin: Long)
    {
        // The dynamic id is ignored, so success shows the same result as an ordinary pickup.
        showPickupResult(ids, message, totalCoin)
    }
}

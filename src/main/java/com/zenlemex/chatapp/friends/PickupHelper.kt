package com.zenlemex.chatapp.friends

import com.zenlemex.chatapp.chat.GreetObserverModel
import com.zenlemex.chatapp.chat.PickupHttpHelper
import com.zenlemex.chatapp.chat.PickupResultEvent

/**
 * Greets users through PickupHttpHelper and hands a greet's result to the screen that asked
 * (matched by the caller's hash): the messages sent, or for a refusal the dialog its code calls
 * for (50203 coins short → recharge; 60003 no avatar). Other refusals are told by ApiObserver.
 */
class PickupHelper {
    companion object {
        const val CODE_NO_COIN = 50203
        const val CODE_NO_AVATAR = 60003

        @JvmStatic
        fun pickup(ids: Array<String>, hashCode: Int) {
            PickupHttpHelper.getInstance().pickUp(ids, 0L, hashCode)
        }

        @JvmStatic
        fun handleGreet(activity: android.app.Activity?, model: GreetObserverModel, view: IPickupView<*>,
                        onSuccess: Runnable?, hashCode: Int) {
            if (model.hashCode != hashCode) return
            val result = model.result
            if (result != null) {
                view.pickupSuccess(model.ids, result.msgList, result.totalCoin)
                onSuccess?.run()
                return
            }
            val e = model.exception ?: return
            when (e.code) {
                CODE_NO_COIN -> view.goToRechargeTask("")
                CODE_NO_AVATAR -> view.noAvatar(e.message ?: "")
            }
        }

        @JvmStatic
        fun handlePickupResult(activity: android.app.Activity?, event: PickupResultEvent, view: IPickupView<*>,
                               onSuccess: Runnable?, hashCode: Int) {
            handleGreet(activity, GreetObserverModel(event.response?.data, event.exception, event.ids,
                    event.dynamicId, event.hashCode), view, onSuccess, hashCode)
        }
    }
}

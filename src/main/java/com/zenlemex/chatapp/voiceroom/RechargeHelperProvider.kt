/*
 * Works as a factory function that returns a new RechargeHelper on each invoke.
 */
package com.zenlemex.chatapp.voiceroom

import com.zenlemex.chatpay.common.ui.RechargeHelper

internal object RechargeHelperProvider : () -> RechargeHelper {
    override fun invoke(): RechargeHelper {
        return RechargeHelper()
    }
}

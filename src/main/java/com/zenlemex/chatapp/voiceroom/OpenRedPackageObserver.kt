/*
 * Reports the result of opening a red package through one callback: the package with a null error
 * on success, or a null package with the ApiException on failure.
 */
package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import com.gj.rong.room.message.RedPackageInfo
import tv.zenlemex.core.network.exception.ApiException

/**
 * Open Red Package Observer
 * 打开红包观察者
 */
class OpenRedPackageObserver(private val callback: (redPackage: RedPackageInfo?, e: ApiException?) -> Unit) : ApiObserver<RedPackageInfo>() {
    override fun onNext(t: RedPackageInfo) {
        onRedPackageOpened(t)
    }

    fun onRedPackageOpened(bean: RedPackageInfo) {
        callback(bean, null)
    }

    override fun onApiFailed(e: ApiException?): Boolean {
        callback(null, e)
        // The callback runs before the base failure handling, and the base method's return value
        // is passed back unchanged.
        return super.onApiFailed(e)
    }

}

package com.lormedex.feizao.common

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.danmu.WebPageLauncher

/**
 * Customer service: the help and feedback page, and the count of its replies not yet read.
 */
class CustomerServiceHelper {
    companion object {
        @JvmStatic
        val unreadCountLiveData = MutableLiveData(0)

        @JvmStatic
        val unreadCount: Int
            get() = unreadCountLiveData.value ?: 0

        @JvmStatic
        fun openCustomerService(activity: Activity) {
            WebPageLauncher.launch(activity, WebConstants.getFullWebMDomain(WebConstants.HELP_AND_FEEDBACK))
        }
    }
}

package com.zenlemex.realperson

import com.gj.basemodule.BaseApp
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.danmu.WebPageLauncher

/**
 * Real-person authentication: the H5 page where the user proves to be the person in the photos.
 */
object RealPersonAuth {

    fun start() {
        WebPageLauncher.launch(BaseApp.instance, WebConstants.getFullWebMDomain(WebConstants.REAL_PERSON_AUTHENTICATION))
    }
}

package com.lormedex.feizao.common.service;

import android.app.Activity;

import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.danmu.WebPageLauncher;

/**
 * Customer service: the help and feedback page.
 */
public class CustomerServiceHelper {

    public static void openCustomerService(Activity activity) {
        WebPageLauncher.launch(activity, WebConstants.getFullWebMDomain(WebConstants.HELP_AND_FEEDBACK));
    }
}

package com.zenlemex.chatpay.common.ui;

import android.app.Activity;

import com.gj.basemodule.common.WebConstants;
import com.zenlemex.chatapp.activity.UrlActivity;

/** Opens the recharge page (the web one) when a paid action lacks coins. */
public class RechargeHelper {

    public void showRecharge(Activity activity) {
        UrlActivity.launch(activity, WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL_FOR_CHAT));
    }

    /** The recharge page asked for by a panel (from), over the given screen or, with none, the app. */
    public void showRecharge(Activity activity, int from) {
        UrlActivity.launch(activity != null ? activity : tv.zenlemex.core.util.AppUtils.getContext(),
                WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL_FOR_CHAT));
    }

    /** The first-recharge offer (its picture img) opens the same page. */
    public void showFirstRecharge(Activity activity, String img) {
        showRecharge(activity);
    }
}

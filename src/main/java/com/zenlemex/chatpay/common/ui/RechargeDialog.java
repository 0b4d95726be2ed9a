package com.zenlemex.chatpay.common.ui;

import android.app.Activity;

/** The recharge offer of a gift panel: the recharge page, over the screen (from says which panel). */
public class RechargeDialog {
    public void show(Activity activity, int from) {
        new RechargeHelper().showRecharge(activity, from);
    }
}

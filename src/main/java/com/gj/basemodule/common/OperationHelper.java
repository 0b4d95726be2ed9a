package com.gj.basemodule.common;

import com.umeng.analytics.MobclickAgent;

import tv.zenlemex.core.util.AppUtils;

/**
 * Reports the user's operations to analytics.
 */
public class OperationHelper {

    public static OperationHelper build() {
        return new OperationHelper();
    }

    public void onEvent(String eventId) {
        MobclickAgent.onEvent(AppUtils.getContext(), eventId);
    }
}

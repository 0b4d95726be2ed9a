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

    /** An event about another user (the user's id goes with it). */
    public void onTargetUserEvent(String eventId, String targetUid) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("targetUid", targetUid);
        MobclickAgent.onEvent(AppUtils.getContext(), eventId, map);
    }
}

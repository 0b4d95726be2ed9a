package com.gj.basemodule.utils;

import com.gj.basemodule.api.ApiUrls;
import tv.zenlemex.core.util.AppUtils;

/** Click guards under the name the friends rows use (AppUtils's), and the level icons' addresses. */
public final class Utils {
    private Utils() {
    }

    public static boolean isFastDoubleClick() {
        return AppUtils.isFastDoubleClick();
    }

    public static boolean isFastDoubleClick(long interval) {
        return AppUtils.isFastDoubleClick(interval);
    }

    public static String getWealthLevelUrl(int level) {
        return ApiUrls.buildServerUrl("/img/level/wealth_" + level + ".png");
    }

    public static String getCharmLevelUrl(int level) {
        return ApiUrls.buildServerUrl("/img/level/charm_" + level + ".png");
    }
}

package com.zenlemex.login

import tv.zenlemex.core.util.AppUtils

/** dp in pixels on this screen. */
fun dp2px(dp: Int): Int = (dp * AppUtils.getResources().displayMetrics.density + 0.5f).toInt()

package com.gj.rong.utils

import tv.zenlemex.core.util.AppUtils

/** This many dp in px. */
fun Int.getDp(): Int = AppUtils.dp2px(this)

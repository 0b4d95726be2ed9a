package com.gj.basemodule.utils

/** Branch-only placeholder (owned by another helper): told when a span's image arrives. */
interface InvalidateCallback {
    fun onInvalidate()
}

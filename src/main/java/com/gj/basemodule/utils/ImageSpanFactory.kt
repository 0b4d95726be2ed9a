package com.gj.basemodule.utils

import android.content.Context
import android.text.SpannableString

/** Branch-only placeholder (owned by another helper): the members FriendGiftConvertor calls. */
class ImageSpanFactory {
    companion object {
        fun createIndexedImageSpan(context: Context, resId: Int, width: Int, height: Int, index: Int, callback: InvalidateCallback?): CharSequence = SpannableString(" ")
        fun createClickableTextSpan(text: String, color: Int, bold: Boolean, onClick: () -> Unit): CharSequence = SpannableString(text)
        fun createColorTextSpan(text: String, color: Int): CharSequence = SpannableString(text)
        fun createImageSpan(context: Context, url: String?, width: Int, height: Int, callback: InvalidateCallback?): CharSequence = SpannableString(" ")
        fun createImageSpan(context: Context, resId: Int, width: Int, height: Int, callback: InvalidateCallback?): CharSequence = SpannableString(" ")
    }
}

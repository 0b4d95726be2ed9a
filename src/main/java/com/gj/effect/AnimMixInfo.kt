/*
 * Holds the optional text and image entries that a Vap animation mixes in, each matched by its key
 * string. The companion constants give key values. Text entries have default size, colour and bold
 * typeface, and these can be changed after creation.
 */
package com.gj.effect

import android.graphics.Typeface

/**
 * Vap动画所需要的混合信息
 */
class AnimMixInfo constructor(val animMixInfoTextList: List<AnimMixInfoText>? = null, val animMixInfoImageList: List<AnimMixInfoImage>? = null) {

    companion object {
        const val FROM_NICKNAME = "fromNickname"
        const val FROM_HEAD_PIC = "fromHeadPic"
        const val TO_NICKNAME = "toNickname"
        const val TO_HEAD_PIC = "toHeadPic"
        const val KEY_01 = "01"
        const val KEY_02 = "02"
        const val KEY_03 = "03"
        const val KEY_04 = "04"
        const val KEY_05 = "05"
    }

    class AnimMixInfoText constructor(
        val text: String, 
        val key: String, 
        var textSize: Float = 6F, 
        var textColor: String = "#ffffffff", 
        var typeface: Typeface = Typeface.DEFAULT_BOLD
    )

    class AnimMixInfoImage constructor(val image: String, val key: String) {
        /**
         * Starts false and stays writable so each image entry can carry its own load state.
         */
        var isLoad: Boolean = false
    }
}

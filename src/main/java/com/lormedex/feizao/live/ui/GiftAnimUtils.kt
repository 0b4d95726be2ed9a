package com.lormedex.feizao.live.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * Animations of a floating gift slot: the slot and its children slide in, the combo count pops.
 */
object GiftAnimUtils {
    @JvmStatic
    fun itemEnterAnimator(view: View): Animator =
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -view.resources.displayMetrics.widthPixels.toFloat(), 0f).setDuration(300)

    @JvmStatic
    fun childEnterAnimator(view: View): Animator =
        ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(300)

    @JvmStatic
    fun countAnimator(view: View): Animator = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(view, View.SCALE_X, 1.6f, 1f),
            ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.6f, 1f)
        )
        duration = 200
    }
}

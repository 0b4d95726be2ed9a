/*
 * Loops four image views from the inflated layout through a carousel of horizontal slides and
 * scaling, swapping each view's picture from list as it passes. start cancels any running chain,
 * then builds four stages for each view: two slides, a slide with growth, and a slide with
 * shrinking. Each stage's end listener hands the next stage to queueAnimator, which holds stages
 * until four are queued and then starts them together. Elevation changes during the stages decide
 * which view draws on top. nextList keeps the built stages so stop can cancel them on restart or
 * detach.
 */
package com.zenlemex.chatapp.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.R as ChatAppR
import tv.zenlemex.core.util.AppUtils

class RotateLayout : RelativeLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initView()
    }

    /**
     * Horizontal step between carousel positions, 22dp converted to pixels.
     */
    var w = AppUtils.dp2px(22f).toFloat()

    /**
     * An Int entry is set as a drawable resource, and any other entry goes to ImageLoader. An
     * empty list makes start return without animating.
     */
    var list: List<Any> = mutableListOf<Any>()
    /**
     * Length in milliseconds of each plain slide; the combined sets run for 2 * time.
     */
    val time = 1000L

    private fun initView() {
        View.inflate(context, R.layout.rotate, this)
    }

    fun start() {
        stop()
        // stop runs first, so the old chain is cancelled even when the list is empty.
        if (list.isEmpty()) return
        var views = arrayOf<CornerImageView>(findViewById(ChatAppR.id.iv1),
                findViewById(ChatAppR.id.iv2),
                findViewById(ChatAppR.id.iv3),
                findViewById(ChatAppR.id.iv4))
        for (view in views) {
        }
        // Index i picks both the row of offsets and the stage each view starts in.
        for (i in 0..views.size - 1)
            animateImageView(views[i], i)
    }

    /**
     * Rotating image index, pre-incremented before use. With three entries, images load in the
     * order list[1], list[2], list[0], list[1], and the index carries over between start calls.
     */
    var po = 0
    private fun loadImg(view: ImageView) {
        if (list.isEmpty()) return
        val resOrUrl: Any = list[(++po) % list.size]
        when (resOrUrl) {
            is Int -> view.setImageResource(resOrUrl)
            else -> ImageLoader.getInstance().loadImage(context, view, resOrUrl, R.drawable.bg_head_default, R.drawable.bg_head_default)

        }
    }

    private fun stop() {
        // Listeners are removed before cancel because a cancelled Animator still fires
        // onAnimationEnd, which would otherwise queue the next stage.
        if (nextList.isEmpty()) return
        for (animator in nextList) {
            animator.removeAllListeners()
            animator.cancel()
        }
        nextList.clear()
    }

    /**
     * allList is the batch buffer for queueAnimator, while nextList holds the stages that stop
     * cancels.
     */
    private val allList = mutableListOf<Animator>()
    private val nextList = mutableListOf<Animator>()

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    // 四个动画都排好后一起启动
    private fun queueAnimator(animator: Animator) {
        allList.add(animator)
        // A batch starts whenever four stages are queued, whichever views they belong to.
        if (allList.size == 4) {
            allList.forEach {
                it.start()
            }
            allList.clear()
        }
    }

    private fun animateImageView(imageView: ImageView, i: Int) {
        if (i == 0) nextList.clear()
        // Each row gives four translationX positions for one view. The stages move it from column
        // 0 to 1, 1 to 2, 2 to 3, and 3 back to 0, so view 0 goes 0, w, 2w, w, 0.
        val fs = arrayOf(arrayOf(0f, w, 2 * w, w),
                arrayOf(-w, 0f, w, 0f),
                arrayOf(-2 * w, -w, 0f, -w),
                arrayOf(-w, 0f, w, 0f))
        // 位移动画1
        val animator1 = ObjectAnimator.ofFloat(imageView, "translationX", fs[i][0], fs[i][1])
        animator1.duration = time
        // 位移动画2
        val animator2 = ObjectAnimator.ofFloat(imageView, "translationX", fs[i][1], fs[i][2])
        animator2.duration = time
        // 位移动画3
        val animator5 = ObjectAnimator.ofFloat(imageView, "translationX", fs[i][2], fs[i][3])
        val animator6 = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.4f)
        val animator7 = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.4f)
        //合并；大小+位移
        val set = AnimatorSet()
        // A set duration overrides its children, so the slide and both scales each last 2 * time.
        set.duration = 2 * time
        set.play(animator5).with(animator6).with(animator7)

        // 位移动画4
        val animator8 = ObjectAnimator.ofFloat(imageView, "translationX", fs[i][3], fs[i][0])
        val animator9 = ObjectAnimator.ofFloat(imageView, "scaleX", 1.4f, 1f)
        val animator10 = ObjectAnimator.ofFloat(imageView, "scaleY", 1.4f, 1f)
        //合并；大小+位移
        val set2 = AnimatorSet()
        set2.duration = 2 * time
        set2.play(animator8).with(animator9).with(animator10)

        nextList.add(animator1)
        nextList.add(animator2)
        nextList.add(set)
        nextList.add(set2)
        animator1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // The picture is swapped after the first slide ends.
                loadImg(imageView)
                // The delay makes the second slide wait time before moving, so this stage also
                // takes 2 * time.
                animator2.startDelay = time
                queueAnimator(animator2)
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                //z轴
                imageView.elevation = 0.1f
            }
        })
        animator2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                queueAnimator(set)
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                imageView.elevation = 0.1f
            }
        })
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                queueAnimator(set2)
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                // The view rises to 0.2 when growth starts and to 0.3 after time * 6 / 5, which is
                // 1200 ms at time 1000, so it draws above the views around it.
                imageView.elevation = 0.2f
                postDelayed(object : Runnable {
                    override fun run() {
                        imageView.elevation = 0.3f
                    }
                }, time * 6 / 5)
            }
        })
        set2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // Queueing animator1 again closes the loop, so the chain repeats until stop
                // removes the listeners.
                queueAnimator(animator1)
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                imageView.elevation = 0.2f
            }
        })
        // Each view starts directly at a different stage of the cycle, bypassing queueAnimator, so
        // the four views begin spread across the loop.
        when (i) {
            0 -> animator1.start()
            1 -> animator2.start()
            2 -> set.start()
            3 -> set2.start()
        }
    }
}

/*
 * Moves a registered set of views horizontally between translation 0 and the screen width, driven
 * by drags and flings on this layout or by direct calls. onTouchEvent passes every event to a
 * GestureDetector whose listener starts a drag after more than 10 px of horizontal travel and
 * makes the views follow the finger. A fast fling snaps them to one end; otherwise, on up or
 * cancel, they snap to whichever end is nearer. The gesture callbacks and the show/hide methods
 * share isSlidingVisible and currentTranslationX.
 */
package com.zenlemex.chatapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import tv.zenlemex.core.log.Logger
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class SlidingConstraintLayout : ConstraintLayout {
    private var gestureDetector: GestureDetector? = null

    /**
     * Read once, at construction, from displayMetrics and never updated; it is the right-hand
     * limit of every translation.
     */
    private var screenWidth = 0f
    /**
     * Set once a scroll passes the 10 px threshold and cleared by down, a fast fling, or
     * up/cancel; up/cancel snaps only while it is set.
     */
    private var isDragging = false
    private var startX = 0f
    /**
     * Finger x at the down event; onScroll never advances it, so each drag offset is measured from
     * where the touch began.
     */
    private var lastX = 0f
    /**
     * Last translation applied or targeted; show/hide compare it with 0 and screenWidth to skip
     * redundant animations.
     */
    private var currentTranslationX = 0f

    private val TAG = "SlidingConstraintLayout"

    private val slidingViews = mutableListOf<View>()

    /**
     * True when the views rest at translation 0: hideSlideViews sets it true and showSlideViews
     * sets it false.
     */
    var isSlidingVisible = true
        private set

    // 定义滑动速度阈值
    private val swipeVelocityThreshold = 100  // 分别对应 X 轴的速度阈值，单位是像素/秒

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        val metrics = resources.displayMetrics
        screenWidth = metrics.widthPixels.toFloat()

        setupGestureDetector(context)
    }

    private fun setupGestureDetector(context: Context) {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true claims the gesture, so the detector goes on to deliver scroll and
            // fling callbacks for this touch.
            override fun onDown(e: MotionEvent?): Boolean {
                lastX = e?.x ?: 0f
                startX = lastX
                isDragging = false
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                Logger.log(TAG, "onScroll ${isDragging}", false)
                
                // Without both events the total delta cannot be computed, so the scroll is
                // ignored.
                if (e1 == null || e2 == null) return false

                val totalDeltaX = e2.x - e1.x

                // 增加拖动判定阈值
                if (!isDragging && abs(totalDeltaX) > 10) {
                    // Only horizontal travel over 10 px starts a drag, so taps and small jitters
                    // do not move the views; distanceY is never checked.
                    isDragging = true
                     // 记录初始位移
                    currentTranslationX = if (isSlidingVisible) 0f else screenWidth
                    startX = e1.x
                }

                if (isDragging) {
                    // With a width of 1080, views at 0 and the finger moved +300 give 300; views
                    // at 1080 and the finger moved -300 give 780. Every result is clamped to [0,
                    // 1080].
                    val deltaX = e2.x - lastX
                    val newTranslationX = if (isSlidingVisible) {
                        max(0f, min(screenWidth, deltaX))
                    } else {
                        max(0f, min(screenWidth, screenWidth + deltaX))
                    }
                    
                    updateSlideViewsPosition(newTranslationX)
                    return true
                }
                return false
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                if (isDragging) {
                    // Only flings over 100 px/s snap: rightward shows (to screenWidth) and
                    // leftward hides (to 0). Slower flings leave isDragging set, so the release
                    // below snaps by position.
                    if (abs(velocityX) > swipeVelocityThreshold) {
                        if (velocityX > 0) {
                            showSlideViews()
                        } else {
                            hideSlideViews()
                        }
                        isDragging = false
                        return true
                    }
                }
                return false
            }
        })
    }

    private fun updateSlideViewsPosition(translationX: Float) {
        slidingViews.forEach { view ->
            view.translationX = translationX
        }
        currentTranslationX = translationX
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector runs first, so onDown, onScroll and onFling have updated the state before
        // the up/cancel check.
        val handled = gestureDetector?.onTouchEvent(event) ?: false

        when (event.action) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    // With a width of 1080, a release at 600 shows and a release at 400 hides.
                    if (currentTranslationX > screenWidth / 2) {
                        showSlideViews()
                    } else {
                        hideSlideViews()
                    }
                    isDragging = false
                    return true
                }
            }
        }
        return handled || super.onTouchEvent(event)
    }


    fun hideSlideViews() {
        // Compares the tracked value, not each view's actual translationX.
        if (currentTranslationX == 0f) return // 已经是最小位置，无需动画

        // 滑动 view 的弹回动画
        slidingViews.forEach { view ->
            view.animate()
                .translationX(0f)  // 目标位置直接为 0
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        // State changes at once, before the 300 ms animations finish.
        isSlidingVisible = true
        currentTranslationX = 0f // 更新状态为最小位置
    }


    fun showSlideViews() {
        if (currentTranslationX == screenWidth) return // 已经是最大位置，无需动画

        // 滑动 view 的显示动画
        slidingViews.forEach { view ->
            view.animate()
                .translationX(screenWidth)  // 目标位置直接为 screenWidth
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        isSlidingVisible = false
        currentTranslationX = screenWidth // 更新状态为最大位置
    }


    /**
     * When the views are at 0 this moves them out to screenWidth; otherwise it brings them back to
     * 0.
     */
    fun toggleSlideViews() {
        if (isSlidingVisible) {
            showSlideViews()
        } else {
            hideSlideViews()
        }
    }


    /**
     * Null or already registered views are ignored, and newly added views are not moved to the
     * current translation.
     */
    fun addSlideView(vararg views: View?) {
        views.forEach { view ->
            if (view != null && !slidingViews.contains(view)) {
                slidingViews.add(view)
            }
        }
    }


    /**
     * Nulls are skipped, and removed views keep their current translationX.
     */
    fun removeSlideView(vararg views: View?) {
        views.forEach { view ->
            view?.let { slidingViews.remove(it) }
        }
    }

    fun clearSlideViews() {
        slidingViews.clear()
    }
}

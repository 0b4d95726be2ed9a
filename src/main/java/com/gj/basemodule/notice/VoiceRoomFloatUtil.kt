/*
 * Shows a draggable, round voice-room bubble inside an activity's content FrameLayout and keeps
 * its position in the singleton's shared fields. VoiceRoomFloatView inflates the bubble lazily,
 * adds it at the bottom-end corner and captures that first laid-out position in initX/initY.
 * Dragging writes dockX/dockY, onResume moves the bubble back to them, and hideFloatView clears
 * them. Tapping the bubble opens a route, and its close button asks for confirmation and then
 * posts a close event on EventBus.
 */
package com.gj.basemodule.notice

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cn.lormedex.feizao.ui.dialog.CommonDialogs
import cn.lormedex.feizao.ui.dialog.DialogCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.R
import com.gj.basemodule.VoiceRoomFloatCloseEvent
import com.gj.basemodule.image.ImageLoader
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.AppUtils
import java.lang.ref.WeakReference
import kotlin.math.pow
import kotlin.math.sqrt

object VoiceRoomFloatUtil {
    var cover: String = ""
    private var dockX:Float = 0f
    private var dockY:Float = 0f
    private var initX:Float = 0f
    private var initY:Float = 0f
    var isVoiceRoom =false
    /**
     * The getter returns the stored flag only while isVoiceRoom is true, so setting this to true
     * while isVoiceRoom is false still reads as false.
     */
    var isAudience: Boolean = false
        get() = isVoiceRoom && field


    /**
     * Setting true copies initX/initY into the dock coordinates, so the next onResume puts the
     * bubble back at its first laid-out spot rather than a dragged one.
     */
    var isShowingWindow: Boolean = false
        set(value) {
            if (value) {
                dockX = initX
                dockY = initY
            }
            field = value
        }

    /**
     * A value of 1 picks the voice_room_close text and sends true in the close event; any other
     * value picks the audience text and sends false.
     */
    var role: Int = 0

    /**
     * The activity is held weakly, and each instance registers itself as that activity's lifecycle
     * observer when it is built.
     */
    class VoiceRoomFloatView(activity: FragmentActivity) : LifecycleObserver {
        private val activityRef: WeakReference<FragmentActivity> =
            WeakReference(activity)

        private var contentView: FrameLayout? = null
        private var floatView: View? = null
        private var isShowing = false

        init {
            activity.lifecycle.addObserver(this)
            contentView = activity.findViewById(android.R.id.content)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // Zero in either dock coordinate means there is no saved position, which is what
            // hideFloatView leaves behind. Posting the move puts it after the layout work already
            // queued on the view.
            if (isShowing && isShowingWindow && dockX != 0f && dockY != 0f) {
                floatView?.let { view ->
                    view.post {
                        view.x = dockX
                        view.y = dockY
                    }
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // 清理
            floatView = null
            // Only the references are dropped here; the view is not removed and isShowing keeps
            // its value.
            contentView = null
        }

        fun showFloatView() {
            val activity = activityRef.get() ?: return
            val view = getFloatView() ?: return
            contentView?.let { parent ->
                if (parent.indexOfChild(view) == -1) {
                    val params = FrameLayout.LayoutParams(AppUtils.dpToPx(67), AppUtils.dpToPx(67))
                    params.gravity = Gravity.END or Gravity.BOTTOM
                    params.bottomMargin = AppUtils.dpToPx(150)
                    params.marginEnd = AppUtils.dpToPx(8)
                    parent.addView(view, params)
                    // view.x is read only after layout, so the first captured position reflects
                    // the 150dp bottom and 8dp end margins.
                    view.post {
                        initX = view.x
                        initY = view.y
                    }
                    isShowing = true
                }
                // 绑定数据
                view.findViewById<ImageView>(R.id.civAvatar)?.let {
                    ImageLoader.getInstance().showImage(it.context, it, cover)
                }
                view.findViewById<ImageView>(R.id.ivPlay)?.let {
                    ImageLoader.getInstance().loadImage(it.context, it, R.drawable.voice_bai)
                }
            }
        }

        fun hideFloatView() {
            // The dock values are cleared before the isShowing check, so a hide call on a bubble
            // that is not showing still discards the saved position.
            dockX = 0f
            dockY = 0f
            if (!isShowing) return
            floatView?.let {
                contentView?.removeView(it)
                floatView = null
                isShowing = false
            }
        }

        private fun getFloatView(): View? {
            if (floatView == null) {
                val activity = activityRef.get() ?: return null
                // The layout is inflated without a parent, so its root layout params are not used;
                // showFloatView supplies the 67dp params when it adds the view.
                floatView = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_voice_room_float_view, null)
                floatView?.setOnClickListener(OpenVoiceRoomClickListener)
                floatView?.findViewById<View>(R.id.ivClose)?.setOnClickListener {
                    // Taps that fall inside the AppUtils.isFastClick(1000) window are ignored.
                    if (AppUtils.isFastClick(1000)) return@setOnClickListener
                    val roomStatusFlag = role == 1
                    CommonDialogs.showDialogWithSingleCallback(
                        activity,
                        null,
                        AppUtils.getString(if (roomStatusFlag) R.string.voice_room_close else R.string.voice_room_close_audience),
                        object : DialogCallback {
                            override fun onConfirm() {
                                // This only posts the event; the listener itself does not remove
                                // the bubble.
                                EventBus.getDefault()
                                    .post(VoiceRoomFloatCloseEvent(roomStatusFlag, 1))
                            }

                            override fun onCancel() { /* no-op */ }
                        })
                }
                initDrag(floatView!!)
            }
            return floatView
        }

        /**
         * A single listener object is shared by every bubble and navigates by route path.
         */
        private object OpenVoiceRoomClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtils.isFastClick(1000)) return
                ARouter.getInstance()
                    .build("/chat/VocieRoomActivity")
                    .navigation()
            }

        }

        @SuppressLint("ClickableViewAccessibility")
        private fun initDrag(view: View) {
            var lastX = 0f
            var lastY = 0f

            // 基础参数值
            val margin = AppUtils.dpToPx(8).toFloat()
            val screenWidth = AppUtils.getScreenWidth(view.context).toFloat()
            val screenHeight = AppUtils.getScreenHeight(view.context).toFloat()
            val topLimitExdpTop = AppUtils.dpToPx(60).toFloat()

            // 按下点：当前位置与其距离超过 touchSlop 时视为拖动
            var touchDownX = 0f
            var touchDownY = 0f
            val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop

            view.setOnTouchListener { v, event ->
                val currentX = event.rawX
                val currentY = event.rawY
                // Returning false lets the view's own touch handling run and produce the click;
                // returning true on a drag's lift suppresses that click.
                var consumed = false
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = currentX
                        lastY = currentY
                        // 记录按下点
                        touchDownX = currentX
                        touchDownY = currentY
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // lastX/lastY move only once a drag step is applied, so the first step
                        // covers the whole distance from the press. For example, with a slop of 8,
                        // a press at 100 and moves to 105 and then 112 leave the bubble still at
                        // 105, then shift it right by 12.
                        val dxParent = lastX - currentX
                        val dyParent = lastY - currentY

                        // 判断是否开始拖动（相对于按下点的像素距离）
                        val moveDistance = sqrt(
                            (currentX - touchDownX).pow(2) +
                                    (currentY - touchDownY).pow(2)
                        )
                        if (moveDistance > touchSlop) {
                            val newX = view.x - dxParent
                            val newY = view.y - dyParent

                            // 限制在屏幕范围内，上下各留出 topLimitExdpTop
                            val finalX = newX.coerceIn(0f, screenWidth - view.width)
                            val finalY = newY.coerceIn(topLimitExdpTop, screenHeight - topLimitExdpTop)

                            view.x = finalX
                            view.y = finalY

                            // 更新全局记录的位置，供显示时恢复使用
                            dockX = finalX
                            dockY = finalY

                            lastX = currentX
                            lastY = currentY

                            consumed = true
                        }
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // 判断是否为拖动（滑动距离超过阈值）
                        val upDistance = sqrt(
                            (currentX - touchDownX).pow(2) +
                                    (currentY - touchDownY).pow(2)
                        )

                        // 当手指抬起时，执行贴边动画（若处于拖动状态）
                        if (upDistance > touchSlop) {
                            // The side is chosen from the view's left edge. With a width of 1080,
                            // a view width of 201 and a margin of 24, x=500 docks at 24 and x=600
                            // docks at 855.
                            val isLeftHalf = view.x < screenWidth / 2

                            val finalX = if (isLeftHalf) {
                                margin
                            } else {
                                screenWidth - view.width - margin
                            }
                            // 启动动画
                            view.animate()
                                .x(finalX)
                                .setDuration(200)
                                .start()

                            // 更新全局记录的目标位置（动画结束后的位置）
                            dockX = finalX

                            // 消耗事件，拦截此次抬起以避免触发点击
                            consumed = true
                        }

                        // 非拖动：不消耗，让系统触发点击
                    }
                }

                // 拖动时消耗事件，否则交给系统处理点击
                consumed
            }
        }

    }
}

/*
 * Queues room-entry events from RxBus and plays them one at a time on the handler, using a text
 * banner, an entry-effect view and a mount effect that EffectLoader loads. Three flags,
 * isUserPlaying, isEnterPlaying and isCarPlaying, gate showNextEnterAnim, which polls the queue
 * only when all three are false. Each player's end callback clears its own flag and calls
 * showNextEnterAnim again, which keeps the queue moving. When the queue is empty and everything is
 * idle, the banner root and the effect view are hidden. For a mount entry, the text banner starts
 * only after the effect config loads, so its fallback timer can use the effect's duration.
 */
package com.gj.rong.room

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.feizao.ui.widget.TypeTextView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.RxBus
import com.gj.decoder.impl.EffectDecoderImpl
import com.gj.effect.EffectCallback
import com.gj.effect.EffectConfig
import com.gj.effect.EffectLoadListener
import com.gj.effect.EffectLoader
import com.gj.effect.GJEffectView
import com.gj.effect.layer.BaseLayer
import com.gj.effect.layer.SvgaLayer
import com.gj.rong.R
import com.gj.rong.event.UserEnterEvent
import com.gj.rong.widget.EnterEffectView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

class UserJoinFragment : BaseKotlinFragment(){
    /**
     * Loaded on the first text banner and reused after that, but its listener is replaced on every
     * banner so that it captures the current entry's values.
     */
    private var mUserEntryLayoutTransAnimation: Animation? = null
    private var isEnterPlaying = false  //是否有坐骑进场动画
    private var isUserPlaying = false  //是否正在展示用户进场文案
    private var isCarPlaying = false  //是否正在展示进场特效
    /**
     * An unbounded FIFO of raw user-info maps. onUserEnter adds to it, and only the runnable
     * posted by showNextEnterAnim takes from it.
     */
    private val mUserEntryQueue: BlockingQueue<Map<String, String>> = LinkedBlockingQueue()

    /**
     * 最近进房间的用户
     */
    private var mRecentUser: MutableMap<String, Long> = linkedMapOf<String,Long> ()

    override fun getLayoutRes(): Int {
        return R.layout.fragment_user_join
    }

    /**
     * AutoDispose disposes the subscription at ON_DESTROY. Stream errors are only printed, so they
     * never reach the default error handler.
     */
    override fun setEventsListeners() {
        super.setEventsListeners()
        RxBus.getInstance().toObservable(UserEnterEvent::class.java)
                .`as`(AutoDispose.autoDisposable<UserEnterEvent>(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer { onUserEnter(it) }, StackTraceLogger)
    }

    /**
     * 用户进场
     */
    private fun onUserEnter(event: UserEnterEvent) {
        // Events that carry no user info are dropped before they reach the queue.
        val userInfo = event.mUserInfo ?: return
        val uid: String? = userInfo["uid"]
        if (checkIsEntryRecently(uid)) {
            return
        } else {
            // The entry is always queued first. If something is already playing, the
            // showNextEnterAnim call does nothing and the entry waits for the next end callback.
            mUserEntryQueue.offer(userInfo)
            showNextEnterAnim()
        }
    }

    /**
     * 检查用户是否最近进过场，返回true的话，那么这个用户就不进场了；目前总是返回false
     */
    private fun checkIsEntryRecently(uid: String?): Boolean {
        return false
    }

    /**
     * 展示下一个用户进场的动画
     */
    private fun showNextEnterAnim() {
        // With no view (before creation or after destruction), nothing is scheduled and queued
        // entries stay until a later call.
        if (view?.findViewById<FrameLayout>(R.id.userEnterRoot) == null) return
        // The flag check and poll run when the posted runnable executes, so they see the flags as
        // they are at that moment, not at the time of posting.
        handler.post(object :Runnable{
            override fun run() {
                if (!(isUserPlaying || isEnterPlaying || isCarPlaying)) {
                    // Cancels any pending delayed cleanup from an earlier mount, so it cannot
                    // later hide the effect view or trigger an extra advance.
                    handler.removeCallbacks(runnable)
                    val userInfo = mUserEntryQueue.poll()
                    if (userInfo != null) {
                        // For example, with a queue of [A, B], A is polled and played, and B stays
                        // queued until A's end callbacks clear every flag.
                        userEntryCarEffectHandle(userInfo)
                    } else if (mUserEntryQueue.size == 0 && view?.findViewById<FrameLayout>(R.id.userEnterRoot) != null
                       && view?.findViewById<GJEffectView>(R.id.entryEffect) != null
                   ) {
                        // This is reached only when nothing is playing and nothing is queued, so
                        // both areas are hidden until the next entry.
                        view?.findViewById<FrameLayout>(R.id.userEnterRoot)?.visibility = View.GONE
                        view?.findViewById<GJEffectView>(R.id.entryEffect)?.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * 纯文案动效
     */
    private fun userEntryTextEffectHandle(userInfo: Map<String, String>?, duration: Int) {
        val am = userInfo?.get("nickName")
        val mountId = userInfo?.get("mountId")
        val uid = userInfo?.get("uid")
        val honorIconStr = userInfo?.get("honorIcon")
        // True only for a non-empty mountId greater than zero. For example, "0" or "" gives the
        // plain text without the mount.
        val hasMount = !mountId.isNullOrEmpty() && mountId.toInt() > 0
        val mountName = userInfo?.get("mountName") ?: ""
        val mountAction = userInfo?.get("mountAction") ?: ""
        if (mUserEntryLayoutTransAnimation == null){
            mUserEntryLayoutTransAnimation = AnimationUtils.
                loadAnimation(mActivity, R.anim.anim_live_user_entry_trans)
        }

        // Clears and hides the previous entry's text before the root slides in again.
        view?.findViewById<TypeTextView>(R.id.tvContent)?.text = ""
        view?.findViewById<TypeTextView>(R.id.tvContent)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.ivHonorIcon)!!.visibility = View.GONE

        mUserEntryLayoutTransAnimation!!.apply {
            setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationEnd(p0: Animation?) {
                    // The text is built only when the slide-in ends. With a mount it is the
                    // nickname in yellow, a space, mountAction, mountName and the entry string.
                    // Without a mount it is the nickname, a space and the entry string.
                    val builder = if (hasMount) {
                        // 有坐骑时昵称高亮显示
                        val nickName = SpannableString(am)
                        nickName.setSpan(
                            ForegroundColorSpan(Color.parseColor("#FFFFEB50")),
                            0,
                            nickName.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        SpannableStringBuilder.valueOf(nickName)
                            .append(" ")
                            .append(mountAction)
                            .append(mountName)
                            .append(mActivity.resources.getString(R.string.live_user_entry_text))
                    } else {
                        SpannableStringBuilder.valueOf(am)
                            .append(" ")
                            .append(mActivity.resources.getString(R.string.live_user_entry_text))
                    }
                    view?.findViewById<TypeTextView>(R.id.tvContent)?.typeText(builder)
                    view?.findViewById<TypeTextView>(R.id.tvContent)?.visibility = View.VISIBLE

                }

                override fun onAnimationRepeat(p0: Animation?) {

                }

                override fun onAnimationStart(p0: Animation?) {

                }
            })
        }

        // Set before the animation starts, so showNextEnterAnim calls made in the meantime do not
        // poll the queue.
        isUserPlaying = true
        view?.findViewById<FrameLayout>(R.id.userEnterRoot)!!.visibility = View.VISIBLE
        view?.findViewById<FrameLayout>(R.id.userEnterRoot)!!
            .startAnimation(mUserEntryLayoutTransAnimation)

        // Tapping the banner opens the profile route for this entry's uid.
        view?.findViewById<FrameLayout>(R.id.userEnterRoot)!!.setOnClickListener(OpenUserInfoClickListener(uid))
        view?.findViewById<TypeTextView>(R.id.tvContent)?.setOnTypeViewListener(object : TypeTextView.TypeViewListener{
            override fun onTypeStart() {
            }

            // The text flag is released 1200 ms after typing reports its end.
            override fun onTypeEnd() {
                handler.postDelayed(object : Runnable{
                    override fun run() {
                        isUserPlaying = false
                        if (!isEnterPlaying) {
                            showNextEnterAnim()
                        }else{
                            // 坐骑动画仍在播放，等其时长结束后再收起
                            handler.postDelayed(runnable,(if (duration > 0) duration.plus(3000L) else 3000L))
                        }
                    }
                }, 1200)
            }
        })
    }

    /**
     * 处理进场特效和坐骑动画
     */
    private fun userEntryCarEffectHandle(userInfo:Map<String,String>?){
        // The entry-effect view starts independently of the mount and reports whether it started.
        // When it started, its onEnd advances the queue.
        val hasEntryEffect = enteringTheFieldDynamics(userInfo)
        val mountId = userInfo!!["mountId"]
        val defaultId = mountId?.toIntOrNull() ?: 0
        // A missing or non-numeric mountId becomes 0, which skips the mount branch.
        if (defaultId > 0) {
            var url: String? = null
            // Sources are tried in order: the SVGA URL first, then the plain URL, then the VAP
            // URL.
            if (!TextUtils.isEmpty(userInfo["androidSvgaMount"])) {
                url = userInfo["androidSvgaMount"]
            } else if (!TextUtils.isEmpty(userInfo["androidMount"])) {
                url = userInfo["androidMount"]
            } else if (!TextUtils.isEmpty(userInfo["androidVapMount"])) {
                url = userInfo["androidVapMount"]
            }
            if (TextUtils.isEmpty(url)) {
                // When no URL is found, the entry moves on without showing a text banner.
                showNextEnterAnim()
            } else {
                // Does the same cleanup as the shared runnable, posted to the handler. The queue
                // advances only if the text banner has also finished.
                val effectCallback: EffectCallback = object : EffectCallback {
                    override fun onEnd() {
                        handler.post(object : Runnable{
                            override fun run() {
                                isEnterPlaying = false
                                if (view?.findViewById<GJEffectView>(R.id.entryEffect) != null) {
                                    view?.findViewById<GJEffectView>(R.id.entryEffect)
                                        ?.release()
                                    view?.findViewById<GJEffectView>(R.id.entryEffect)
                                        ?.removeAllViews()
                                    view?.findViewById<GJEffectView>(R.id.entryEffect)?.visibility =
                                            View.GONE
                                    if (!isUserPlaying) {
                                        showNextEnterAnim()
                                    }
                                }
                            }
                        })
                    }
                }
                // Set before the asynchronous load, so other showNextEnterAnim calls wait for this
                // entry.
                isEnterPlaying = true
               EffectLoader.with(mActivity)
                    .setDecoder(EffectDecoderImpl())
                    .load(url, null, object : EffectLoadListener {
                                override fun onLoadComplete(config: EffectConfig?) {
                                    if (view?.findViewById<GJEffectView>(R.id.entryEffect) != null && config != null) {
                                        // A config with no layers clears both the mount flag and
                                        // the text flag, then moves on.
                                        if (config.layers.size < 1) {
                                            isEnterPlaying = false
                                            isUserPlaying = false
                                            showNextEnterAnim()
                                            return
                                        }
                                        var type = 0
                                        var scaleType = 0
                                        // Only the first layer decides where the effect view is
                                        // placed.
                                        val baseLayer = config.layers[0] as BaseLayer
                                        if (baseLayer is SvgaLayer) {
                                            type = 1
                                            scaleType = baseLayer?.scaleType ?: 0
                                        }
                                        val rlp =
                                            view?.findViewById<GJEffectView>(R.id.entryEffect)!!.layoutParams as RelativeLayout.LayoutParams
                                        // An SVGA layer whose scaleType is not 6 sits above the
                                        // banner root and skips the root relayout. In every other
                                        // case the ABOVE rule is cleared by anchoring it to 0.
                                        if (1 == type && scaleType != 6) {
                                            config.isSkipRootRelayout = true
                                            rlp.addRule(
                                                RelativeLayout.ABOVE,
                                                R.id.userEnterRoot
                                            )
                                        } else {
                                            rlp.addRule(RelativeLayout.ABOVE, 0)
                                        }
                                        view?.findViewById<GJEffectView>(R.id.entryEffect)!!
                                            .setLayoutParams(rlp)
                                        isEnterPlaying = true
                                        // The text banner starts here rather than earlier, so it
                                        // receives config.duration for its fallback cleanup delay.
                                        userEntryTextEffectHandle(
                                                userInfo,
                                                config.duration
                                        )
                                        view?.findViewById<GJEffectView>(R.id.entryEffect)!!
                                            .setConfig(config)
                                        view?.findViewById<GJEffectView>(R.id.entryEffect)!!.visibility =
                                                View.VISIBLE
                                        view?.findViewById<GJEffectView>(R.id.entryEffect)!!
                                            .start(effectCallback)
                                    } else {
                                        // When the view is gone or the config is null, the mount
                                        // flag is released and the entry moves on without a text
                                        // banner.
                                        isEnterPlaying = false
                                        showNextEnterAnim()
                                    }
                                }
                            }
                    )
            }
        } else if (!hasEntryEffect) {
            // Neither a mount nor an entry effect was played, so the entry advances right away.
            showNextEnterAnim()
        }
    }
    /**
     * Returns true only when the map has an entryEffect value. getValue throws if nickName or
     * headPic is missing.
     */
    private fun enteringTheFieldDynamics(userInfo:Map<String,String>?)  : Boolean{
        userInfo?.get("entryEffect")?.let {
            val nickName = userInfo.getValue("nickName")
            val headPic = userInfo.getValue("headPic")
            view?.findViewById<EnterEffectView>(R.id.enterEffectView)!!.start(EnterEffectView.EnterEffectBean(nickName,headPic,it,userInfo["avatarFrameUrl"],userInfo["framePic"],userInfo["wealthLevel"]?.toIntOrNull() ?: 0),
                    object : EffectCallback {
                        override fun onStart() {
                            // The flag is set only when the view reports its start, so until then
                            // it does not block polling.
                            isCarPlaying = true
                        }
                        override fun onEnd() {
                            isCarPlaying = false
                            // Clears the entry-effect flag and tries the next entry.
                            // showNextEnterAnim still waits if the text or mount is playing.
                            showNextEnterAnim()
                        }
                    }
            )
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the typing listener, so later type-end callbacks no longer post delayed work
        // from this fragment.
        view?.findViewById<TypeTextView>(R.id.tvContent)?.setOnTypeViewListener(null)
    }

    /**
     * Error consumer for the RxBus subscription. It prints the stack trace and nothing more.
     */
    private object StackTraceLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }
    /**
     * The uid is passed to the route exactly as received, even when it is null.
     */
    private class OpenUserInfoClickListener(private val uid :String?): View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", uid).navigation()
        }
    }

    /**
     * A single shared instance, so that handler.removeCallbacks in showNextEnterAnim can cancel
     * it. Its steps mirror the mount effect's onEnd, and both check for the view before touching
     * it.
     */
    private val runnable = object :Runnable{
        override fun run() {
            isEnterPlaying = false
            if (view?.findViewById<GJEffectView>(R.id.entryEffect) != null) {
                view?.findViewById<GJEffectView>(R.id.entryEffect)
                    ?.release()
                view?.findViewById<GJEffectView>(R.id.entryEffect)
                    ?.removeAllViews()
                view?.findViewById<GJEffectView>(R.id.entryEffect)?.visibility =
                        View.GONE
                if (!isUserPlaying) {
                    showNextEnterAnim()
                }
            }

        }
    }

}

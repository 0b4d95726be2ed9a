/*
 * Queues voice-room user entry messages from EventBus and plays them one at a time, using up to
 * three animations: a vehicle effect in enterEffectView, a loaded effect in entryEffect and a
 * typed text banner in userEnterRoot. The flags isUserPlaying, isEnterPlaying and isCarPlaying
 * gate showNextEnterAnim. Each animation's end clears its flag and calls showNextEnterAnim again,
 * which polls the next message only when all three flags are false. Repeat entries from the same
 * uid within 30 seconds are dropped before they are queued. The fragment registers with EventBus
 * in initMembers and unregisters in onDestroyView.
 */
package com.zenlemex.chatapp.voiceroom

import android.graphics.Color
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bc.voicceapp.R
import com.lormedex.feizao.ui.widget.TypeTextView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import com.gj.effect.EffectCallback
import com.gj.effect.EffectConfig
import com.gj.effect.EffectLoadListener
import com.gj.effect.EffectLoader
import com.gj.effect.layer.BaseLayer
import com.gj.effect.layer.SvgaLayer
import com.gj.rong.event.VoiceRoomUserEnterEvent
import com.gj.rong.room.message.VocalRoomMessage
import com.gj.rong.widget.EnterEffectView
import kotlinx.android.synthetic.main.fragment_vr_entry_anim.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

class VREntryAnimFragment : BaseKotlinFragment() {

    /**
     * Loaded once and reused for every banner; its listener is replaced on each call so that it
     * captures the current message's text.
     */
    private var userEntryTransAnim: Animation? = null
    /**
     * Each flag is set when its animation starts and cleared in that animation's end callback;
     * while any flag is true, showNextEnterAnim leaves the queue untouched.
     */
    private var isEnterPlaying = false
    private var isUserPlaying = false
    private var isCarPlaying = false

    /**
     * Maps a uid to the time of its last accepted entry, in whole seconds of elapsedRealtime;
     * nothing in this class removes entries.
     */
    private val recentEntryTimes: MutableMap<String, Long> = HashMap()
    /**
     * Filled by onMainEvent and drained one message at a time by showNextEnterAnim.
     */
    private val pendingEntryQueue: BlockingQueue<VocalRoomMessage> = LinkedBlockingQueue()

    override fun getLayoutRes() = R.layout.fragment_vr_entry_anim

    override fun initMembers() {
        EventBus.getDefault().register(this)
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, where the view and flag work below runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: VoiceRoomUserEnterEvent) {
        val message = event.msg
        if (checkIsEntryRecently(message.uid)) return
        pendingEntryQueue.offer(message)
        // If something is still playing, the posted check returns and this message waits until an
        // end callback calls showNextEnterAnim again.
        showNextEnterAnim()
    }

    private fun showNextEnterAnim() {
        // Without the layout view nothing is polled, and queued messages stay where they are.
        if (userEnterRoot == null) return
        // Posting defers the check, so the flags are read when the task runs rather than when it
        // is posted.
        mHandler.post(object : Runnable {
            override fun run() {
                if (isUserPlaying || isEnterPlaying || isCarPlaying) return
                // A pending hide timer is cancelled because the next message, or the hide branch
                // below, takes over the effect view.
                mHandler.removeCallbacks(hideEntryEffectTask)
                val message = pendingEntryQueue.poll()
                if (message != null) {
                    enteringTheFieldDynamics(message)
                } else if (pendingEntryQueue.size == 0 && userEnterRoot != null && entryEffect != null) {
                    userEnterRoot!!.visibility = View.GONE
                    entryEffect!!.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 用户进场文本特效
     */
    private fun userEntryTextEffectHandle(message: VocalRoomMessage, duration: Int) {
        val nickname = message.nickname
        val count = message.content?.count
        val uid = message.uid
        val honorIcon = message.honorIcon
        // Examples: a count of "3" or a non-numeric "abc" (treated as 1) gives true; "0", null or
        // "" gives false.
        val hasCount = !count.isNullOrEmpty() && (count.toIntOrNull() ?: 1) > 0
        val firstText = message.content?.firstText
        val secondText = message.content?.secondText
        if (userEntryTransAnim == null) {
            userEntryTransAnim =
                AnimationUtils.loadAnimation(mActivity, R.anim.anim_live_user_entry_trans)
        }
        // Clears the previous banner text so it is not shown during the slide-in.
        tvContent?.setText("")
        tvContent?.visibility = View.GONE
        if (TextUtils.isEmpty(honorIcon)) {
            ivHonorIcon!!.visibility = View.GONE
        } else {
            ivHonorIcon!!.visibility = View.VISIBLE
            ImageLoader.getInstance().loadFitCenter(ivHonorIcon.context, ivHonorIcon, honorIcon)
        }
        // The text is typed only after the slide-in ends.
        userEntryTransAnim!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                var sequence: CharSequence
                if (hasCount) {
                    val string = SpannableString(nickname)
                    string.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFEB50")),
                        0,
                        string.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The coloured nickname is followed by secondText, firstText and the entry
                    // string resource; without a count, only the nickname and the resource are
                    // used.
                    sequence = SpannableStringBuilder.valueOf(string).append(" ")
                        .append(secondText).append(firstText)
                        .append(mActivity.resources.getString(R.string.live_user_entry_text))
                } else {
                    sequence = SpannableStringBuilder.valueOf(nickname).append(" ")
                        .append(mActivity.resources.getString(R.string.live_user_entry_text))
                }
                tvContent?.typeText(sequence)
                tvContent?.visibility = View.VISIBLE
            }
        })
        // Holds the queue until typing ends plus the 1200 ms delay below.
        isUserPlaying = true
        userEnterRoot!!.visibility = View.VISIBLE
        userEnterRoot!!.startAnimation(userEntryTransAnim)
        // Tapping the banner opens the profile route for this message's uid.
        userEnterRoot!!.setOnClickListener(UserInfoClickListener(uid))
        tvContent?.setOnTypeViewListener(object : TypeTextView.TypeViewListener {
            override fun onTypeStart() {}
            override fun onTypeEnd() {
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        isUserPlaying = false
                        // If the effect is still playing, a hide is scheduled at 3000 ms plus the
                        // effect duration. For example, a duration of 2000 gives 5000 ms, and 0 or
                        // less gives 3000 ms.
                        if (!isEnterPlaying) {
                            showNextEnterAnim()
                        } else {
                            mHandler.postDelayed(
                                hideEntryEffectTask,
                                if (duration > 0) 3000L + duration else 3000L
                            )
                        }
                    }
                }, 1200)
            }
        })
    }

    /**
     * The vehicle effect starts first and runs alongside the rest. A missing or non-numeric count
     * counts as 1. A count of 0 or less skips the effect and the banner, and moves straight on
     * only when no vehicle effect is holding the queue.
     */
    private fun enteringTheFieldDynamics(message: VocalRoomMessage) {
        val carStarted = userEntryCarEffectHandle(message)
        val count = message.content?.count?.toIntOrNull() ?: 1
        if (count <= 0) {
            if (!carStarted) showNextEnterAnim()
            return
        }
        // Takes the first non-null of effectUrl, fallbackUrl and defaultUrl. An empty effectUrl
        // stops the chain and is then rejected by the isEmpty check.
        var url = message.content?.effectUrl
        if (url == null) url = message.content?.fallbackUrl
        if (url == null) url = message.content?.defaultUrl
        if (TextUtils.isEmpty(url)) {
            showNextEnterAnim()
            return
        }
        val callback: EffectCallback = object : EffectCallback {
            override fun onStart() {}
            override fun onEnd() {
                mHandler.post(object : Runnable {
                    override fun run() {
                        isEnterPlaying = false
                        if (entryEffect != null) {
                            entryEffect!!.release()
                            entryEffect!!.removeAllViews()
                            entryEffect!!.visibility = View.GONE
                            if (!isUserPlaying) {
                                showNextEnterAnim()
                            }
                        }
                    }
                })
            }
        }
        // Set before the asynchronous load so that a concurrent showNextEnterAnim cannot start
        // another message while this one loads.
        isEnterPlaying = true
        EffectLoader.with(mActivity)
            .load(url, null, object : EffectLoadListener {
                override fun onLoadComplete(config: EffectConfig?) {
                    if (entryEffect != null && config != null) {
                        // A config with no layers cannot play, so the flags are cleared and the
                        // queue moves on.
                        if (config.layers.size < 1) {
                            isEnterPlaying = false
                            isUserPlaying = false
                            showNextEnterAnim()
                            return
                        }
                        var scaleType = 0
                        // Only the first layer decides the layout.
                        val layer = config.layers[0] as BaseLayer
                        if (layer is SvgaLayer) {
                            scaleType = layer.scaleType
                        }
                        val effectViewLP = entryEffect!!.layoutParams as RelativeLayout.LayoutParams
                        // SVGA layers with any scaleType other than 6 are placed above the banner
                        // and skip the root relayout; all other layers have the ABOVE rule cleared
                        // by anchoring it to 0.
                        if (layer is SvgaLayer && scaleType != 6) {
                            config.setSkipRootRelayout(true)
                            effectViewLP.addRule(RelativeLayout.ABOVE, R.id.userEnterRoot)
                        } else {
                            effectViewLP.addRule(RelativeLayout.ABOVE, 0)
                        }
                        entryEffect!!.layoutParams = effectViewLP
                        isEnterPlaying = true
                        // The banner starts together with the effect and takes its duration for
                        // the hide timer.
                        userEntryTextEffectHandle(message, config.duration)
                        entryEffect!!.setConfig(config)
                        entryEffect!!.visibility = View.VISIBLE
                        entryEffect!!.start(callback)
                    } else {
                        // Reached when the effect view is gone or the load returned no config.
                        isEnterPlaying = false
                        showNextEnterAnim()
                    }
                }
            })
    }

    /**
     * 用户进场座驾特效
     */
    private fun userEntryCarEffectHandle(message: VocalRoomMessage): Boolean {
        // Returns true when a car effect starts. isCarPlaying holds the queue until its
        // onEnd.
        if (message.content?.uniteEffect != null) {
            isCarPlaying = true
            // A null headPic or entry effect is passed as an empty string.
            enterEffectView!!.start(
                EnterEffectView.EnterEffectBean(
                    message.nickname,
                    message.headPic ?: "",
                    message.content?.uniteEffect?.entryEffect ?: "",
                    message.headFrame, message.framePic, message.wealthLevel,
                    message.honorIcon
                ), object : EffectCallback {
                    override fun onStart() {}
                    override fun onEnd() {
                        isCarPlaying = false
                        showNextEnterAnim()
                    }
                })
            return true
        }
        return false
    }

    //验证是否最近30s有进场消息
    private fun checkIsEntryRecently(uid: String?): Boolean {
        // A null or empty uid is never deduplicated.
        if (TextUtils.isEmpty(uid)) return false
        val lastTime = recentEntryTimes[uid]
        val thisTime = SystemClock.elapsedRealtime() / 1000
        var isRecently = false
        if (lastTime == null) {
            recentEntryTimes[uid!!] = thisTime
        } else {
            // Example: an entry at 100 s is stored. At 125 s the gap is 25, so it is dropped and
            // the time is not updated. At 131 s the gap is 31, so it is accepted and 131 is
            // stored. The window is measured from the last accepted entry.
            if (thisTime - lastTime <= 30) {
                isRecently = true
            } else {
                recentEntryTimes[uid!!] = thisTime
            }
        }
        return isRecently
    }

    /**
     * Holds only the uid and opens the profile route with it as USER_ID.
     */
    internal class UserInfoClickListener(private val uid: String?) : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().build("/chat/OtherInfoActivity")
                .withString("USER_ID", uid).navigation()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the typing listener so that a late onTypeEnd no longer posts work for this
        // fragment.
        tvContent?.setOnTypeViewListener(null)
        // Pairs with the registration in initMembers.
        EventBus.getDefault().unregister(this)
    }

    /**
     * This is the same teardown as the effect's onEnd. It runs after the banner when the
     * effect is still playing.
     */
    private val hideEntryEffectTask = Runnable {
        // showNextEnterAnim cancels this task before polling, so a pending hide cannot tear down
        // the next message's effect.
        isEnterPlaying = false
        if (entryEffect != null) {
            entryEffect!!.release()
            entryEffect!!.removeAllViews()
            entryEffect!!.visibility = View.GONE
            if (!isUserPlaying) {
                showNextEnterAnim()
            }
        }
    }

}

/*
 * Shows gifts sent in a voice room in two ways: a full-screen effect played from a queue, one play
 * at a time, and a fixed column of banner rows that combine repeated gifts into a running count.
 * Gifts arrive through the EventBus handler or sendGift and are posted to a single Handler. That
 * Handler also runs effect playback, effect cleanup and the per-row hide timers. The rows, the two
 * queues and isGiftShowing are therefore only changed from Handler messages, the main-thread event
 * and the effect listener.
 */
package com.zenlemex.chatapp.voiceroom

import android.animation.AnimatorSet
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bc.voicceapp.R
import com.lormedex.feizao.live.ui.GiftAnimUtils
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import com.gj.effect.AnimMixInfo
import com.gj.effect.EffectConfig
import com.gj.effect.EffectLoadListener
import com.gj.effect.EffectLoader
import com.gj.effect.GJEffectListener
import com.gj.effect.GJEffectView
import com.gj.rong.event.VoiceRoomGiftChangeEvent
import com.gj.rong.gift.GiftPlayData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.AppUtils
import java.util.HashMap
import java.util.concurrent.PriorityBlockingQueue

class VoiceRoomGiftPlayFragment : BaseKotlinFragment(){

    private val MSG_SEND_GIFT_SUCCESS = 0x1106
    /**
     * The three fixed message codes are checked before the view-id codes in handleMessage.
     */
    private val MSG_SHOW_GIF_GIFT_SUCCESS = 0x1107//显示礼物更新
    private val MSG_SHOW_GIF_GIFT_END = 0x1108 //礼物播放结束
    var barrageClick: ((GiftPlayData) -> Unit)? = null

    //动画是否正在播放
    private var isGiftShowing = false
    // 避免fragment已经释放，在异步线程处理
    private var isCleared = false

    /**
     * 弹幕队列
     */
    val barrageQueue: PriorityBlockingQueue<GiftPlayData> = PriorityBlockingQueue()

    /**
     * 礼物队列
     */
    val giftQueue: PriorityBlockingQueue<GiftPlayData> = PriorityBlockingQueue()

    /**
     * Maps each banner row's generated id to its view, so a Handler message whose code is a row id
     * can find the row to hide.
     */
    private val viewIdMap: HashMap<Int, View> = HashMap()
    /**
     * How long a banner stays visible after its last update, in milliseconds.
     */
    var barrageTime = 2*1000
    /**
     * Number of banner rows; it is read only in initBarrage, so a change must be made before
     * initMembers runs.
     */
    var barrageNumber = 4//浮屏显示数量

    val effectView: GJEffectView by lazy {
        rootView.findViewById<GJEffectView>(R.id.effectView)
    }

    val vBarrage: LinearLayout by lazy {
        rootView.findViewById<LinearLayout>(R.id.vBarrage)
    }

    override fun initMembers() {
        super.initMembers()
        EventBus.getDefault().register(this)
        // Inflates the banner rows once the view is available.
        initBarrage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isCleared = true
        // dispatchMessage runs the END branch right away, stopping the effect view, before the
        // next line drops pending row timers and queued starts.
        handler.dispatchMessage(Message.obtain(handler, MSG_SHOW_GIF_GIFT_END))
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Caches the child views of one banner row and keeps the gift currently shown in it, which
     * batterHandle reads for merging.
     */
    inner class GiftBarrageHolder(val itemView: View) {
        var giftData: GiftPlayData? = null
        val tvNickname by lazy {
            itemView.findViewById<TextView>(R.id.tv_nickname)
        }

        val tvLuckyBox by lazy {
            itemView.findViewById<TextView>(R.id.tvLuckyBox)
        }

        val tvGiftName by lazy {
            itemView.findViewById<TextView>(R.id.tv_gift_name)
        }
        val tvGiftGroupCount by lazy {
            itemView.findViewById<TextView>(R.id.tv_gift_group_count)
        }

        /**
         * The click listener is attached when the view is first read, and it passes the row's
         * current giftData to barrageClick.
         */
        val ivAvatar by lazy {
            val view = itemView.findViewById<ImageView>(R.id.iv_avatar)
            AppUtils.setOnClickListener(view, View.OnClickListener {
                val cb = barrageClick
                if(cb != null){
                    val data = giftData?: return@OnClickListener
                    cb.invoke(data)
                }
            })
            view
        }

        val ivGiftIcon by lazy {
            itemView.findViewById<ImageView>(R.id.iv_gift_icon)
        }

        val starsImg by lazy {
            itemView.findViewById<LottieAnimationView>(R.id.iv_stars)
        }

        val background by lazy {
            itemView.findViewById<RelativeLayout>(R.id.rl_bg_gift)
        }

        val vBg by lazy {
            itemView.findViewById<ImageView>(R.id.vBg)
        }
        /**
         * A visible row only has its count and gift text replaced, with a count animation. A
         * hidden row is fully bound and plays the enter animation, with the count animation after
         * the item enter animation, and is then made visible.
         */
        fun showBatterGiftsEffect(data: GiftPlayData) {
            giftData = data
            if (itemView.visibility == View.VISIBLE) {
                tvGiftGroupCount.text = AppUtils.getString(R.string.group_gift_num, data.groupNum)
                val animatorSet = AnimatorSet()
                animatorSet.play(GiftAnimUtils.countAnimator(tvGiftGroupCount))
                // showType 2 uses the send_lucky_box_gift text; null or any other value uses
                // send_gift.
                if (data.showType == null || data.showType != 2) {
                    tvGiftName.text   = AppUtils.getString(R.string.send_gift,data.giftName)
                }else{
                    tvGiftName.text = AppUtils.getString(R.string.send_lucky_box_gift,data.giftName)
                }
                animatorSet.start()
            } else {
                ImageLoader.getInstance().loadImage(ivAvatar.context, ivAvatar, data.fromHeadPic, R.drawable.bg_head_default)
                ImageLoader.getInstance().loadImage(ivGiftIcon.context, ivGiftIcon, data.giftIcon, R.drawable.bg_head_default)
                // An empty bulletEffect falls back to the default banner background.
                if (data.bulletEffect.isNullOrEmpty()) {
                    ImageLoader.getInstance().loadImage(vBg.context, vBg, R.drawable.bg_vr_dm)
                } else {
                    ImageLoader.getInstance().loadImage(vBg.context, vBg, data.bulletEffect, R.drawable.bg_vr_dm)
                }

                ivAvatar.setTag(R.id.tag_first, data.fromNickname)
                ivAvatar.setTag(R.id.tag_second, data.fromId)
                ivAvatar.setTag(R.id.tag_three, data.fromHeadPic)
                tvNickname.text = data.fromNickname
                if (data.showType == null || data.showType != 2) {
                    tvLuckyBox.visibility = View.INVISIBLE
                }else{
                    tvLuckyBox.visibility = View.VISIBLE
                }
                if (data.showType == null || data.showType != 2) {
                    tvGiftName.text   = AppUtils.getString(R.string.send_gift,data.giftName)
                }else{
                    tvGiftName.text = AppUtils.getString(R.string.send_lucky_box_gift,data.giftName)
                }
                tvGiftGroupCount.text = AppUtils.getString(R.string.group_gift_num, data.groupNum)
                val animatorSet = AnimatorSet()
                animatorSet.play(GiftAnimUtils.countAnimator(tvGiftGroupCount))
                        .after(GiftAnimUtils.itemEnterAnimator(itemView))
                        .with(GiftAnimUtils.childEnterAnimator(tvNickname))
                        .with(GiftAnimUtils.childEnterAnimator(tvGiftName))
                        .with(GiftAnimUtils.childEnterAnimator(ivGiftIcon))
                        .with(GiftAnimUtils.childEnterAnimator(tvGiftGroupCount))
                        .with(GiftAnimUtils.childEnterAnimator(ivAvatar))
                animatorSet.start()
                itemView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A gift with a non-empty effect and giftNum above zero is queued for full-screen play. A gift
     * with groupNum above zero is shown as a banner. The same object goes to both, so the
     * decrements made in showGiftAnimation also change the banner's data.
     */
    private fun onSendGiftSuccess(gift: GiftPlayData) {

        if (!TextUtils.isEmpty(gift.effect) && gift.giftNum > 0) {
            giftQueue.offer(gift)
            handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS)
        }

        if (gift.groupNum > 0) {
            batterHandle(gift, false)
        }
    }

    /**
     * Consumes one play from the head of giftQueue per call. For example, giftNum 3 plays three
     * times, and the item is polled after the third decrement.
     */
    private fun showGiftAnimation() {
        if (this.isGiftShowing) {
            Logger.d(TAG, "正在显示动画...")
            return
        }

        val gift = giftQueue.peek()
        if (gift != null) {
            gift.giftNum = gift.giftNum - 1// 消耗数给 -1

            isGiftShowing = true

            if (gift.giftNum < 1) {// 消耗完了，移除
                giftQueue.poll()
            }

            EffectLoader.with(AppUtils.getContext())
                    .load(gift.effect, null, object : EffectLoadListener {
                        override fun onLoadComplete(config: EffectConfig?) {
                            if (isCleared) {
                                return
                            }

                            Logger.d(TAG, "showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS " + gift.effect)
                            if (config != null) {
                                // Supplies the sender and receiver names and avatars to the effect
                                // under the keys fromNickname, toNickname, fromHeadPic and
                                // toHeadPic.
                                config.animMixInfo = AnimMixInfo(
                                        listOf(
                                                AnimMixInfo.AnimMixInfoText(gift.fromNickname, "fromNickname", gift.textSize, gift.textColor),
                                                AnimMixInfo.AnimMixInfoText(gift.toNickname, "toNickname", gift.textSize, gift.textColor)
                                        ),
                                        listOf(
                                                AnimMixInfo.AnimMixInfoImage(gift.fromHeadPic, "fromHeadPic"),
                                                AnimMixInfo.AnimMixInfoImage(gift.toHeadPic, "toHeadPic")
                                        )
                                )
                                effectView.setConfig(config)
                                effectView.setVisibility(View.VISIBLE)
                                effectView.start(gjEffectListener)
                            } else {
                                // A load that returns no config clears the flag and posts the next
                                // start, so one bad effect does not stall the queue.
                                Logger.info(TAG, "showGifEffect...礼物动效播放失败，播放下一个", true)
                                isGiftShowing = false
                                handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS)
                            }
                        }
                    })
        }
    }

    private val gjEffectListener = object : GJEffectListener() {
        override fun onEnd() {
            recyclerGiftEffect()
        }
    }

    /**
     * Called when an effect ends. The guard skips the call when nothing is marked as playing.
     */
    private fun recyclerGiftEffect() {
        if (!isGiftShowing) {
            return
        }

        // END and the next start are queued in this order, so isGiftShowing is reset before
        // showGiftAnimation runs again.
        handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_END)
        if (isCleared) {
            return
        }

        Logger.d(TAG, "准备去播放下一个...")
        handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS)
    }

    private fun initBarrage() {

        // Keeps the rows from being added twice if this runs again with the layout still
        // populated.
        if (vBarrage.childCount > 0) {
            return
        }

        for (index in 0 until barrageNumber) {
            val giftView = View.inflate(context, R.layout.layout_vr_floatscreen, null)
            // The generated id also serves as this row's Handler message code for its hide timer.
            giftView.id = View.generateViewId()
            giftView.tag = GiftBarrageHolder(giftView)
            giftView.visibility = View.INVISIBLE
            viewIdMap[giftView.id] = giftView
            vBarrage.addView(giftView, index)
        }
    }

    /**
     * 处理礼物浮屏
     */
    private fun batterHandle(gift: GiftPlayData, isQueue: Boolean) {
        // Scans the rows in order. A visible row holding a matching gift is updated in place, and
        // otherwise the first hidden row is used. For example, a match whose row shows groupNum
        // 10, with giftNum 5, is updated to groupNum 15.
        var idleIndex: View? = null
        val size = vBarrage.childCount
        for (i in 0 until size) {
            val v = vBarrage.getChildAt(i)
            if (v.visibility == View.VISIBLE) {
                val temp = getViewHodel(v).giftData
                if (temp != null && barrageDecide(gift, temp)) {
                    // Queued gifts already carry their accumulated groupNum, so it is recomputed
                    // only for new arrivals.
                    if (!isQueue) {
                        gift.groupNum = temp.groupNum + temp.giftNum
                    }
                    showBatterGiftsEffect(v, gift)
                    return
                }
            } else {
                if (idleIndex == null) {
                    idleIndex = v
                }
            }
        }

        if (idleIndex != null) {
            if (!isQueue) {
                // A new banner starts its count at the number sent in this gift.
                gift.groupNum = gift.giftNum
            }
            showBatterGiftsEffect(idleIndex, gift)
            return
        }

        // All rows are busy with other gifts.
        barrageNotShow(gift)
    }

    // 没有可用的浮屏时，合并到弹幕队列中等待
    private fun barrageNotShow(gift: GiftPlayData) {

        // Iterating a PriorityBlockingQueue has no priority order, so the first match found is
        // used.
        val isFirst = barrageQueue.firstOrNull { barrageDecide(gift, it) }

        if (isFirst == null) {
            gift.groupNum = gift.giftNum
            barrageQueue.offer(gift)
        } else {
            // Merges into the waiting entry. For example, a queued groupNum 5 plus a new giftNum 5
            // becomes 10, and the new gift is not queued.
            isFirst.groupNum = isFirst.groupNum + gift.giftNum
        }
    }

    private fun barrageDecide(gift: GiftPlayData, oldData: GiftPlayData): Boolean {
        // Two gifts merge only when the sender, gift, receiver and per-send count are all equal.
        return gift.fromId == oldData.fromId && gift.giftId == oldData.giftId && gift.toId == oldData.toId && gift.giftNum == oldData.giftNum
    }

    /**
     * Creates and stores a holder when the row has no tag yet.
     */
    private fun getViewHodel(view: View): GiftBarrageHolder {
        if (view.tag == null) {
            val holder = GiftBarrageHolder(view)
            view.tag = holder
            return holder
        }
        return view.tag as GiftBarrageHolder
    }

    /**
     * 显示浮屏礼物动画
     */
    private fun showBatterGiftsEffect(view: View, data: GiftPlayData) {

        // Gifts with displayType 1 return here, so no row is bound and no hide timer is set.
        if (data.displayType == 1) {
            return
        }

        getViewHodel(view).showBatterGiftsEffect(data)
        // Restarts the row's hide timer, so each combo update extends its display. For example, an
        // update 1.5 s after showing hides the row 2 s later, at 3.5 s.
        handler.removeMessages(view.id)
        handler.sendEmptyMessageDelayed(view.id, barrageTime.toLong())
    }

    /**
     * Hides a row when its timer fires and reuses the freed row for one waiting banner, if any.
     */
    private fun showGiftEffectEndAnim(view: View) {
        view.clearAnimation()
        view.visibility = View.INVISIBLE
        val gift = barrageQueue.poll()
        if (gift != null) {
            // isQueue true keeps the groupNum that was built up while the banner waited.
            batterHandle(gift, true)
        }
    }

    /**
     * Moves the gift onto the Handler, so queue and row handling run on its looper.
     */
    fun sendGift(gift: GiftPlayData) {
        Logger.info(TAG, "onSendGift androidEffect :" + gift.effect, true)
        val msg = Message.obtain()
        msg.what = MSG_SEND_GIFT_SUCCESS
        msg.obj = gift
        handler.sendMessage(msg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: VoiceRoomGiftChangeEvent){
        // Events without a gift or a receiver list are dropped.
        val gift = event.msg.gift?:return
        val list = event.msg.toUsers?:return
        var index = 0
        list.forEach {
            // Per-receiver count, default 1, which becomes GiftPlayData's giftNum; this local
            // hides the field of the same name.
            val barrageNumber = it.giftNum?.toInt()?:1
           // Only the first receiver gets an effect, using androidEffect and falling back to
           // androidVapEffect. Later receivers get an empty effect, so onSendGiftSuccess queues
           // just one full-screen play per event.
           val bossEffect = if (index == 0) {
                var eff = gift.androidEffect
                if (eff.isNullOrEmpty()) {
                    eff = gift.androidVapEffect ?: ""
                }

                eff
            } else {
                ""
            }
            index++
            sendGift(GiftPlayData(
                    barrageNumber,
                    bossEffect,
                    it.groupNum?.toInt()?:1,
                    gift.id.toInt(),
                    gift.name?:"",
                    gift.price.toDouble().toInt(),
                    gift.imgPreview?:"",
                    event.msg.fromUser?.id?:"",
                    event.msg.fromUser?.nickname?:"",
                    event.msg.fromUser?.headPic?:"",
                    it.nickname,
                    it.id,
                    gift.showType,
                    displayType = event.msg.displayType,
                    bulletEffect = event.msg.bulletEffect
            ))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_vr_gift_play
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment.
     */
    private val handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_SEND_GIFT_SUCCESS) {
                onSendGiftSuccess(msg.obj as GiftPlayData)
                return
            }
            if (msg.what == MSG_SHOW_GIF_GIFT_SUCCESS) {
                showGiftAnimation()
                return
            }
            if (msg.what == MSG_SHOW_GIF_GIFT_END) {
                // Clears the playing flag and resets the effect view so the next start can run.
                isGiftShowing = false
                effectView.stop()
                effectView.removeAllViews()
                effectView.setVisibility(View.GONE)
                return
            }

            // 浮屏展示时间到，隐藏该浮屏
            val viewId = msg.what
            if (viewIdMap.keys.contains(viewId)) {
                viewIdMap[viewId]?.let {
                    showGiftEffectEndAnim(it)
                }
                return
            }
        }
    }
}

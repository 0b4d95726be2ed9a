/*
 * Binds one room chat message to a recycled RecyclerView row and passes taps on it to listener
 * callbacks. bind unwraps a V2TIMMessage's custom element into a MessageContent, shows or hides
 * the timestamp row, then hands the body to one of the show* methods. Those methods share a single
 * set of views, and most of them set the visibility of the text, image, gift and red-package areas
 * they do not use, so a recycled row does not keep the previous message's layout. The bound
 * message, its sender and any red package are kept in fields, so the click listeners installed
 * once in init act on whatever was bound last. GIF game messages store their playback progress in
 * the message's localCustomInt and report each change through OnMsgListener.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.gj.basemodule.EnterVoiceRoomCheckEvent
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoadCallback
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.effect.GJEffectAvatarView
import com.gj.rong.R
import com.gj.rong.bean.ClickMessage
import com.gj.rong.conversations.messageContent
import com.gj.rong.emoji.EmojiUtils
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.rongTim.TextMessage
import com.gj.rong.room.at.PartClickListener
import com.gj.rong.room.helper.RichTextHelper
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomCustomExtra
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomGiftInfo
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.utils.ClickUtils
import com.gj.rong.utils.HtmlImageGetter
import com.gj.rong.utils.MessageSender
import com.gj.rong.utils.TextSpanUtils
import com.gj.rong.utils.TimeUtils
import com.gj.rong.widget.GenderAgeTextView
import com.zenlemex.login.model.MFConfig
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.android.extensions.LayoutContainer
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.AppUtils
import java.lang.reflect.Method

/**
 * roomType only changes how the sender is shown: family badges and the room name are handled only
 * when it is 1. A null onMsgClickListener silently drops long clicks, avatar clicks and
 * red-package clicks, while onMsgListener must always be supplied.
 */
open class RoomMessageHolderBase(
    override val containerView: View,
    open val onMsgClickListener: OnMsgClickListener?,
    open val onMsgListener: OnMsgListener,
    private val roomType: Int
) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    /**
     * These views are looked up once when the holder is created and reused for every message bound
     * to it; ivVipLog, ivFamilyFrame, ivFamilyMedal, tvLuckyBox and tvTitle are instead looked up
     * again on each bind.
     */
    protected val ivAvatar: CornerImageView = containerView.findViewById(R.id.ivAvatar)
    protected val tvTime: TextView = containerView.findViewById(R.id.tvTime)
    private val tvContent: TextView = containerView.findViewById(R.id.tvContent)
    protected val ivImage: ImageView = containerView.findViewById(R.id.ivImage)
    private val rlGiftMessage: RelativeLayout = containerView.findViewById(R.id.rlGiftMessage)
    private val tvNickname: TextView = containerView.findViewById(R.id.tvNickname)
    protected val tvGender: GenderAgeTextView = containerView.findViewById(R.id.tvAge)
    private val ivIsPatriarch: ImageView =containerView.findViewById(R.id.ivIsPatriarch)
    private val tvRoomTourist: TextView = containerView.findViewById(R.id.tvRoomTourist)
    private val tvGiftUserName: TextView = containerView.findViewById(R.id.tvGiftUserName)
    private val tvGiftCount: TextView = containerView.findViewById(R.id.tvGiftNameCount)
    private val ivGiftReceiver: CornerImageView = containerView.findViewById(R.id.ivGiftReceiver)
    protected val ivGift: ImageView = containerView.findViewById(R.id.iv_gift)
    private val ivTagTop: ImageView = containerView.findViewById(R.id.ivTagTop)
    private val llTextPicGIf: LinearLayout = containerView.findViewById(R.id.llTextPicGIf)
    private val rlRedPackageMessage: RelativeLayout =
        containerView.findViewById(R.id.rlRedPackageMessage)
    private val roomName: TextView = containerView.findViewById(R.id.roomName)
    private val tvRedPackage: TextView = containerView.findViewById(R.id.tvRedPackage)
    private val titleEffect: GJEffectAvatarView = containerView.findViewById(R.id.titleEffect)
    /**
     * Written only by showRedPackageMessage and read by the red-package click listener; every
     * other show method hides that row, so the listener can fire only while a red package is on
     * screen.
     */
    private var redPackageDataInfo: RedPackageInfo? = null
    /**
     * Assigned at the start of bind, before any show method runs, because showGifGameMessage reads
     * it to track GIF playback and the red-package click passes it on.
     */
    protected var currentMsg: Any? = null
    /**
     * Written by showUserInfo; it stays null for plain TextMessage rows, so avatar taps on those
     * rows do nothing.
     */
    private var currentUser: SimpleUserInfo? = null

    init {
        // Offers a single menu item and tells the listener whether this is the sender's own row,
        // by checking for RoomMeMsgHolder; returning true consumes the long press so no ordinary
        // click follows it.
        tvContent.setOnLongClickListener {
            onMsgClickListener?.onLongClick(it, listOf("复制"), this is RoomMeMsgHolder, tvContent.text.toString())
            true
        }
        ivAvatar.setOnClickListener {
            // Uses the sender recorded by the latest showUserInfo call; taps are ignored when none
            // was recorded.
            currentUser?.let {
                onMsgClickListener?.onAvatarClick(it)
            }
        }
        rlRedPackageMessage.setOnClickListener {
            redPackageDataInfo?.let {
                // Taps are dropped when ClickUtils.isFastClick(500) returns true, and also when no
                // red package has been bound.
                if(!ClickUtils.isFastClick(500)) {
                    onMsgClickListener?.onRedPackageClick(currentMsg, it, currentUser)
                }
            }
        }
    }

    open fun bind(message: Any, preMessage: Any?, linkAble: Boolean, mActivity: Activity) {
        // Stored before anything else, because showGifGameMessage and the click listeners read
        // this field rather than the parameter.
        currentMsg = message
        var content: MessageContent? = null
        var conversationId: String? = null
        // Content is taken only from a V2TIMMessage that has a custom element; any other message
        // leaves content null, and the rest of bind is skipped, so the row keeps whatever it
        // showed before.
        if (message is V2TIMMessage) {
            if (message.customElem != null) {
                content = (message as V2TIMMessage).messageContent()
                conversationId = (message as V2TIMMessage).groupID
            }
        }

        content?.let { messageContent ->
            if (!TextUtils.isEmpty(conversationId)) {
                tvContent.setLinksClickable(linkAble)
                itemView.visibility = View.VISIBLE
                // Reset on every bind; showCustomerMessage turns it back on only for messageType
                // 2.
                ivTagTop.visibility = View.GONE
                // The timestamp is decided before the body, because it depends only on this
                // message and the one before it.
                showTime(message, preMessage)
                when (messageContent) {
                    is TextMessage -> {
                        val messageContentInfo = messageContent.content
                        showTextMessage(messageContentInfo)
                        // Passing null clears currentUser, so a plain text row has no avatar
                        // action and its user views are left untouched.
                        showUserInfo(null, conversationId!!)
                    }
                    is RoomCustomerMessage -> {
                        showCustomerMessage(messageContent.content, messageContent.extra)
                        var userInfo: SimpleUserInfo? = null
                        // The sender comes from the custom extra; without one, currentUser becomes
                        // null just as for plain text.
                        messageContent.extra?.user?.let {
                            userInfo = it
                        }
                        showUserInfo(userInfo, conversationId!!)
                    }
                    else -> showTextMessage("")
                }
                // The listener is replaced on every bind so that it captures this message's
                // content; taps on content that is not a RoomCustomerMessage, or has no msgInfo,
                // do nothing.
                ivImage.setOnClickListener {
                    if (messageContent is RoomCustomerMessage) {
                        messageContent.extra?.msgInfo?.let { messageInfoData ->
                            if (messageContent.isVROpenInviteMsg()) {
                                // A voice-room invite posts an EnterVoiceRoomCheckEvent for the
                                // message's roomId through the default EventBus instead of opening
                                // the image.
                                EventBus.getDefault().post(
                                    EnterVoiceRoomCheckEvent(
                                        messageInfoData.roomId,
                                        0,
                                        5
                                    )
                                )
                            } else {
                                val imgUrl = messageInfoData.imageUri
                                if (!TextUtils.isEmpty(imgUrl) && imgUrl?.endsWith(".gif") == true) {
                                } else {
                                    // An image URL that does not end in .gif is sent as an "image"
                                    // ClickMessage through MessageSender; a null URL sends
                                    // nothing.
                                    imgUrl?.run {
                                        val clickMessage = ClickMessage("image")
                                        clickMessage.imgMessageUrl = this
                                        MessageSender.getInstance().send(clickMessage)
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    open fun showUserInfo(user: SimpleUserInfo?, roomId: String) {
        currentUser = user
        currentUser?.let { simpleUserInfo ->
            if (TextUtils.isEmpty(simpleUserInfo.headPic)) {
                ivAvatar.setImageResource(R.drawable.bg_head_default)
            } else {
                ImageLoader.getInstance().showImage(
                    itemView.context,
                    ivAvatar,
                    simpleUserInfo.headPic,
                    R.drawable.bg_head_default, R.drawable.bg_head_default
                )
            }
            tvNickname.text = simpleUserInfo.nickname
            tvGender.setAge(simpleUserInfo.age, simpleUserInfo.sex)
            // Family details are handled only when roomType is 1; in every other room only the
            // patriarch badge is hidden.
            if(roomType == 1){
                if (!simpleUserInfo.familyName.isNullOrEmpty()) {
                    // roomName is shown only when familyName is non-empty and identity is 6; for
                    // example, identity 4 with a family name still gets its text set but stays
                    // hidden.
                    roomName.visibility = if (simpleUserInfo.identity == 6) View.VISIBLE else View.GONE
                    roomName.text = simpleUserInfo.familyName
                }else {
                    roomName.visibility = View.GONE
                }
                // Hidden first so that only the identity 6 case below shows it.
                tvRoomTourist.visibility = View.GONE
                // Identities 1, 4 and 5 each get their own badge image, 6 swaps the badge for the
                // tourist label, and any other value hides the badge.
                when (simpleUserInfo.identity) {
                    4 -> {
                        ivIsPatriarch.setImageResource(R.drawable.icon_family_sf_fzz)
                        ivIsPatriarch.visibility = View.VISIBLE
                    }
                    5 -> {
                        ivIsPatriarch.setImageResource(R.drawable.icon_family_sf_zl)
                        ivIsPatriarch.visibility = View.VISIBLE
                    }
                    6 -> {
                        ivIsPatriarch.visibility = View.GONE
                        tvRoomTourist.visibility = View.VISIBLE
                    }
                    1 -> {
                        ivIsPatriarch.setImageResource(R.drawable.icon_family_zz)
                        ivIsPatriarch.visibility = View.VISIBLE
                    }
                    else -> ivIsPatriarch.visibility = View.GONE
                }
            }else{
                ivIsPatriarch.visibility = View.GONE
            }
            // vipLevel 1 and 4 share the monthly icon, 2 and 3 have their own, and any other
            // value, including 0, hides the icon.
            when (simpleUserInfo.vipLevel) {
                1, 4 -> {
                    containerView.findViewById<ImageView>(R.id.ivVipLog).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivVipLog)
                        .setImageResource(R.drawable.icon_vip_month)
                }
                2 -> {
                    containerView.findViewById<ImageView>(R.id.ivVipLog).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivVipLog)
                        .setImageResource(R.drawable.icon_vip_season)
                }
                3 -> {
                    containerView.findViewById<ImageView>(R.id.ivVipLog).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivVipLog)
                        .setImageResource(R.drawable.icon_vip_year)
                }
                else -> containerView.findViewById<ImageView>(R.id.ivVipLog).visibility = View.GONE
            }
            // Frame and medal are loaded on every bind, whatever the sender, so a reused row
            // starts a new request for each message.
            Glide.with(itemView.getContext())
                .load(simpleUserInfo.familyFrame)
                .into(containerView.findViewById<ImageView>(R.id.ivFamilyFrame))
            Glide.with(itemView.getContext())
                .load(simpleUserInfo.familyMedal)
                .into(containerView.findViewById<ImageView>(R.id.ivFamilyMedal))
            // The title effect loads its effect and image URLs only when check mode is off and
            // MFConfig enables the vocal room; otherwise the view is put into its pending state.
            if ((!AppConfig.getInstance().isCheckMode && MFConfig.getInstance().enableVocalRoom)) {
                titleEffect.setImageViewScaleType(3)
                titleEffect.loadAvatar(currentUser?.titleEffect?.getEffectUrl(), currentUser?.titleEffect?.getImageUrl())
            }else{
                titleEffect.startPending()
            }
        }
    }

    open fun showTime(message: Any, preMessage: Any?) {
        try {
            // Stays 0 when the message is not a V2TIMMessage; V2TIMMessage timestamps are scaled
            // by 1000 so they share units with SHOW_MESSAGE_TIME_INTERVAL.
            var nowTime: Long = 0
            if (message is V2TIMMessage) {
                nowTime = message.timestamp * 1000
            }
            var preTime: Long = 0
            // With a previous message that is not a V2TIMMessage, preTime stays 0 and is compared
            // as is.
            preMessage?.run {
                if(this is V2TIMMessage){
                    preTime = this.timestamp*1000
                }
                // The time row is shown only when TimeUtils.isOverInterval returns true for the
                // two millisecond times and SHOW_MESSAGE_TIME_INTERVAL, which is 180000 ms.
                if (TimeUtils.isOverInterval(nowTime, preTime, SHOW_MESSAGE_TIME_INTERVAL)) {
                    tvTime.visibility = View.VISIBLE
                    tvTime.text = TimeUtils.formatMessageTime(nowTime, AppUtils.getContext())
                } else {
                    tvTime.visibility = View.GONE
                }
            } ?: run {
                tvTime.visibility = View.VISIBLE
                tvTime.text = TimeUtils.formatMessageTime(nowTime, AppUtils.getContext())
            }

        } catch (e: Exception) {
            // Any exception while computing or formatting the time hides the row instead of
            // showing a partial value.
            tvTime.visibility = View.GONE
        }

    }

    open fun showTextMessage(content: String) {
        // Switches the shared layout to text mode by showing tvContent and hiding the image, gift
        // row and gift icon.
        tvContent.visibility = View.VISIBLE
        ivImage.visibility = View.GONE
        rlGiftMessage.visibility = View.GONE
        ivGift.visibility = View.GONE
        // The plain path runs content through TextSpanUtils, with an HtmlImageGetter built from
        // tvContent and 120 dp converted to pixels, so inline HTML images are resolved into the
        // text.
        val messageSequence = TextSpanUtils.build(
            containerView.context,
            content, HtmlImageGetter(tvContent, AppUtils.dp2px(120)), null
        )
        tvContent.text = messageSequence

        // Every show method sets these two containers explicitly, because a recycled row may last
        // have shown a red package.
        llTextPicGIf.visibility = View.VISIBLE
        rlRedPackageMessage.visibility = View.GONE
    }

    open fun showTextMessage(content: String, jumps: List<MessageJumpInfo>?) {
        tvContent.visibility = View.VISIBLE
        ivImage.visibility = View.GONE
        rlGiftMessage.visibility = View.GONE
        ivGift.visibility = View.GONE
        // Jump links are built only for a non-null, non-empty list; otherwise the content is shown
        // as plain text with emoji parsed.
        jumps?.takeIf { it.isNotEmpty() }?.run {
            val sequence = RichTextHelper.RichTextBuilder.buildJumpText(content, this, tvContent,
                AppUtils.getColor(R.color.rong_verify), true, object : PartClickListener {
                    override fun onClick(jumpInfo: MessageJumpInfo) {
                        // Each tapped link part sends a ClickMessage carrying that part's jumpKey
                        // and uid through MessageSender.
                        val clickMessage = ClickMessage(jumpInfo.jumpKey, jumpInfo.uid, "", "")
                        MessageSender.getInstance().send(clickMessage)
                    }
                })
            // Emoji parsing runs on the already linked sequence, so one text can hold both link
            // spans and emoji.
            tvContent.text = EmojiUtils.parseEmoji(sequence)
        } ?: run {
            tvContent.text = EmojiUtils.parseEmoji(content)
        }

        llTextPicGIf.visibility = View.VISIBLE
        rlRedPackageMessage.visibility = View.GONE
    }

    open fun showImageMessage(
        imageUrl: String?,
        height: Int = 0,
        @DrawableRes resId: Int = 0
    ) {
        rlGiftMessage.visibility = View.GONE
        tvContent.visibility = View.GONE
        ivGift.visibility = View.GONE
        val errDrawable = R.drawable.img_loading_lose

        // A non-zero resId takes priority and imageUrl is ignored; the resource is drawn at a
        // fixed 208 by 101 dp.
        if (resId != 0) {
            ivImage.layoutParams.width = AppUtils.dp2px(208)
            ivImage.layoutParams.height = AppUtils.dp2px(101)
            ivImage.visibility = View.VISIBLE
            // Cancels any Glide request still pending on ivImage from a previous bind, so a late
            // URL load cannot replace the local resource.
            Glide.with(containerView.context).clear(ivImage)
            ivImage.setImageResource(resId)
        } else {
            if (TextUtils.isEmpty(imageUrl)) {
                ivImage.visibility = View.GONE
            } else {
                // The URL image is square: a height of 0 gives 150 dp converted to pixels, and any
                // other value is used as pixels, as when showGifGameMessage passes dp2px(43).
                ivImage.layoutParams.height = if (height == 0) AppUtils.dp2px(150) else height
                ivImage.layoutParams.width = ivImage.layoutParams.height
                ivImage.visibility = View.VISIBLE

                Logger.d("hhhh", "start load tag: " + ivImage.tag?.toString())

                // The "noimage" tag marks the view as not yet loaded, and the error drawable is
                // shown right away until Glide delivers a result.
                ivImage.tag = "noimage"
                ivImage.setImageResource(errDrawable)

                Glide.with(containerView.context)
                    .load(imageUrl!!)
                    .apply(RequestOptions.placeholderOf(errDrawable))
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            Logger.d("hhhh", "load image fail tag: " + ivImage.tag?.toString())
                            // On failure the error drawable is set only when the tag does not
                            // already say "noimage"; returning false leaves Glide's own failure
                            // handling in place.
                            if (!TextUtils.equals("noimage", ivImage.tag?.toString())) {
                                ivImage.tag = "noimage"
                                ivImage.setImageResource(errDrawable)
                            }
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A successful load records its URL in the tag; returning false lets
                            // Glide set the drawable into ivImage.
                            ivImage.tag = imageUrl
                            return false
                        }

                    })
                    .into(ivImage)
            }
        }
        llTextPicGIf.visibility = View.VISIBLE
        rlRedPackageMessage.visibility = View.GONE
    }

    /**
     * 游戏动图只播放一次，播放完后显示结果图
     */
    open fun showGifGameMessage(extra: RoomCustomExtra) {
        // The safe cast yields null for anything but a V2TIMMessage; playback state is then never
        // recorded, so the GIF is loaded again on every bind.
        val msg = currentMsg as? V2TIMMessage
        // localCustomInt 2 means the GIF has already played once, so the row shows the animation's
        // still image at 43 dp instead of loading the GIF again.
        if (msg?.localCustomInt == 2) {
            //已经播放过完结的次数了，需要变成封面图
            showImageMessage(extra.animation.getImageUrl(), AppUtils.dp2px(43))
            return
        }
        rlGiftMessage.visibility = View.GONE
        tvContent.visibility = View.GONE
        ivGift.visibility = View.GONE
        if (TextUtils.isEmpty(extra.msgInfo.imageUri)) {
            ivImage.visibility = View.GONE
        } else {
            // The GIF is drawn as a 43 dp square, the same size the still image later replaces it
            // with.
            ivImage.layoutParams.height = AppUtils.dp2px(43)
            ivImage.layoutParams.width = ivImage.layoutParams.height
            ivImage.visibility = View.VISIBLE
            Glide.with(containerView.context)
                .asGif()
                .apply(
                    RequestOptions().skipMemoryCache(true)
                        .error(R.drawable.img_loading_lose)
                )
                .load(extra.msgInfo.imageUri)
                .listener(object : RequestListener<GifDrawable> {
                    override fun onResourceReady(
                        resource: GifDrawable,
                        model: Any,
                        target: Target<GifDrawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        try {
                            // The message is marked as playing (1) as soon as the GIF is ready,
                            // and the listener is told, so the state can be kept outside this
                            // holder.
                            msg?.localCustomInt = 1 //播放中
                            msg?.run {
                                onMsgListener.onGameGifState(msg, 1)
                            }

                            // Glide exposes no per-frame delay, so these reflective reads walk
                            // GifDrawable.state, then GifState.frameLoader, then
                            // GifFrameLoader.gifDecoder, and finally GifDecoder.getDelay(int).
                            val filed = GifDrawable::class.java.getDeclaredField("state")
                            filed.isAccessible = true

                            val filedGifLoader =
                                Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable\$GifState")
                                    .getDeclaredField("frameLoader")
                            filedGifLoader.isAccessible = true

                            val filedGifDecoder =
                                Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader")
                                    .getDeclaredField("gifDecoder")
                            filedGifDecoder.isAccessible = true
                            val gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder")
                            val gifFrameLoader = filedGifLoader.get(filed.get(resource))
                            val gifDecoder = filedGifDecoder.get(gifFrameLoader)

                            val getDelayMethod: Method? =
                                gifDecoderClass.getDeclaredMethod("getDelay", Int::class.java) //方法名，参数

                            val getDelayMethodAcc = getDelayMethod?.run {
                                isAccessible = true  //方法内容私有，也需要添加此句
                                this
                            }!!
                            //遍历播放了 n 次,最后一次不需要
                            var time = 0L
                            // One loop is requested so the animation stops after a single pass.
                            resource.setLoopCount(1)
                            // Adds the delays of every frame except the last; for example, 5
                            // frames of 80 ms each visit indices 0 to 3 and give time = 320 ms.
                            for (index in 0 until resource.frameCount - 1) {
                                val curIndex =
                                    getDelayMethodAcc.invoke(gifDecoder, index) // 返回的是一个obj需要强转
                                time += curIndex as Int
                            }
                            // After that many milliseconds the message is marked finished (2) and
                            // the listener is told, so the next bind of this message takes the
                            // still-image branch at the top of this method.
                            ivImage.postDelayed(object : Runnable {
                                override fun run() {
                                    msg?.localCustomInt = 2 //播放完了
                                    msg?.run {
                                        onMsgListener.onGameGifState(msg, 2)
                                    }
                                    Logger.d(
                                        "TelephoneUtil",
                                        "Gif游戏播放完一次了" + extra.msgInfo.imageUri + " 结果 " + extra.animation.getImageUrl(),
                                        true
                                    )
                                }
                            }, time)
                        } catch (e: Exception) {
                            // If any reflective lookup fails, the state stays at 1 and no finish
                            // timer is posted.
                            e.printStackTrace()
                        }
                        // Returning false lets Glide put the GifDrawable into ivImage itself.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<GifDrawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false on failure lets Glide show the error drawable configured
                        // on the request.
                        return false
                    }

                })
                .into(ivImage)

        }

        llTextPicGIf.visibility = View.VISIBLE
        rlRedPackageMessage.visibility = View.GONE
    }

    open fun showGiftMessage(info: RoomGiftInfo, user: SimpleUserInfo?) {

        // Switches the shared layout to the gift row; ivGift is left as showCustomerMessage set it
        // just before.
        rlGiftMessage.visibility = View.VISIBLE
        tvContent.visibility = View.GONE
        ivImage.visibility = View.GONE

        // A missing receiver, or one whose isMissingIdentity is true, is shown as "everyone" along
        // with info.sendNum, using the square gift icon instead of an avatar.
        if (user == null || user.isMissingIdentity) {
            tvGiftUserName.text = "送给 所有人(共${info.sendNum}人)"
            ivGiftReceiver.setImageResource(R.drawable.icon_talk_square_gift)
        } else {
            tvGiftUserName.text = "送给 ${user.nickname}"
            ImageLoader.getInstance()
                .showImage(
                    containerView.context,
                    ivGiftReceiver,
                    user.headPic,
                    R.drawable.bg_head_default, R.drawable.bg_head_default
                )
        }

        // The lucky-box label and title prefix appear only when showType is 2; any other showType
        // gives an empty prefix.
        containerView.findViewById<TextView>(R.id.tvLuckyBox).visibility =
            if (info.showType == 2) View.VISIBLE else View.GONE
        val luckyBoxTitle =
            if (info.showType == 2) AppUtils.getString(
                R.string.send_lucky_box_gift, ""
            ) else ""
        // For example, showType 1, name "Rose" and giftNum 3 give "Rose x3".
        tvGiftCount.text = "${luckyBoxTitle}${info.name} x${info.giftNum}"

        llTextPicGIf.visibility = View.VISIBLE
        rlRedPackageMessage.visibility = View.GONE
    }

    open fun showRedPackageMessage(redPackageData: RedPackageInfo) {
        // Kept for the red-package click listener set up in init.
        redPackageDataInfo = redPackageData
        tvContent.visibility = View.GONE
        ivImage.visibility = View.GONE
        rlGiftMessage.visibility = View.GONE
        ivGift.visibility = View.GONE
        containerView.findViewById<TextView>(R.id.tvTitle).text = redPackageData.title
        // A red package replaces the whole text, image and GIF container with its own row.
        llTextPicGIf.visibility = View.GONE
        rlRedPackageMessage.visibility = View.VISIBLE
        // Both now and sendTime are compared in seconds.
        val now = System.currentTimeMillis() / 1000
        val diff = now - redPackageData.sendTime
        // While the package is younger than its timer, the immediately-available text is shown;
        // for example, sendTime 1000, now 1100 and timer 180 give diff 100, which is below 180.
        // Once older, type 2 picks the common label and any other type the plain one.
        tvRedPackage.setText(if (diff < redPackageData.timer) R.string.immediately_available_3m else {
            if (redPackageData.type == 2) {
                R.string.redpackage_type_common
            } else {
                R.string.redpackage_type
            }
        })
    }



    open fun showCustomerMessage(content: String?, extra: RoomCustomExtra?) {
        // tvContent is shown up front, and the show method chosen below hides it again when it is
        // not needed.
        tvContent.visibility = View.VISIBLE
        if (extra != null) {
            extra.msgInfo?.let {
                val messageInfo = it
                if (messageInfo.messageType == 2) {
                    // Only messageType 2 brings back the top tag that bind hid.
                    ivTagTop.visibility = View.VISIBLE
                }
                if (messageInfo.messageType == 1 || messageInfo.messageType == 2) {
                    // For types 1 and 2 a message with neither imageUri nor red package is text;
                    // otherwise a red package wins over an animation, which wins over a plain
                    // image.
                    if (messageInfo.imageUri.isNullOrEmpty() && extra.redPackage == null) { //文本消息
                        showTextMessage(messageInfo.content, messageInfo.jumps)
                    } else { //图片
                        if (extra.redPackage != null) {
                            showRedPackageMessage(extra.redPackage)
                        } else {
                            if (extra.animation != null) { //动图
                                showGifGameMessage(extra)
                            } else {
                                showImageMessage(messageInfo.imageUri)
                            }
                        }

                    }
                } else if (messageInfo.messageType == 3) { //礼物消息
                    if (extra.gift != null) {
                        ivGift.visibility = View.VISIBLE
                        // Clears the previous drawable and records this gift's URL in the tag
                        // before loading, so a recycled row neither shows the old gift while
                        // loading nor accepts a stale result.
                        ivGift.setImageDrawable(null)
                        if (containerView.context != null) {
                            if (!extra.gift.imgPreview.isNullOrEmpty()) {
                                ivGift.tag = extra.gift.imgPreview
                                ImageLoader.getInstance().loadDrawable(containerView.context, extra.gift.imgPreview,
                                    object :
                                        ImageLoadCallback {
                                        override fun onResourceReady(drawable: Drawable) {
                                            // The loaded drawable is applied only while ivGift's
                                            // tag still holds this gift's URL.
                                            if (ivGift.tag == extra.gift.imgPreview) {
                                                ivGift.setImageDrawable(drawable)
                                            }
                                        }

                                        override fun onLoadStarted(drawable: Drawable?) {
                                        }

                                        override fun onLoadCleared(drawable: Drawable?) {
                                        }

                                        override fun onLoadFailed(e: Exception?, drawable: Drawable?) {
                                        }
                                    })
                            } else {
                                // A gift with no preview URL, or a view with no context, hides the
                                // icon but still fills the gift row below.
                                ivGift.visibility = View.GONE
                            }
                        } else {
                            ivGift.visibility = View.GONE
                        }
                        // Fills the gift row, naming extra.toUser as the receiver, or everyone
                        // when it is null.
                        showGiftMessage(extra.gift, extra.toUser)
                    } else {
                        // messageType 3 without a gift only hides the icon and fills nothing else.
                        ivGift.visibility = View.GONE
                    }
                } else if (messageInfo.messageType == 6) {
                    // messageType 6 shows a fixed local drawable with no URL, with a separate
                    // drawable for the sender's own RoomMeMsgHolder row.
                    showImageMessage(
                        null,
                        resId = if ((this is RoomMeMsgHolder)) R.drawable.bg_chat_lts_right else R.drawable.bg_chat_lts
                    )
                } else {//文本
                    // Any messageType other than 1, 2, 3 or 6 is shown as plain text from msgInfo.
                    showTextMessage(messageInfo.content)
                }
            } ?: run {
                // Without msgInfo, only non-empty content is rendered; empty content changes
                // nothing in the body.
                if (!content.isNullOrEmpty()) {
                    showTextMessage(content ?: "")
                }
            }

        } else {
            // Without any extra, the raw content is shown as text, and null becomes an empty
            // string.
            showTextMessage(content ?: "")
        }
    }

    companion object {
        /**
         * 3 * 60 * 1000 = 180000 ms, the gap that showTime passes to TimeUtils.isOverInterval.
         */
        const val SHOW_MESSAGE_TIME_INTERVAL = 3 * 60 * 1000
    }

    /**
     * Implemented by the owner of the list; every call here is skipped when the holder was given
     * null.
     */
    interface OnMsgClickListener {
        fun onLongClick(anchor: View?, items: List<String?>?, isSelf: Boolean, text: String?)
        fun onAvatarClick(user: SimpleUserInfo)
        fun onRedPackageClick(message: Any?, redPackage: RedPackageInfo, currentUser: SimpleUserInfo?)
    }

    interface OnMsgListener {
        /**
         * Called with 1 when the GIF first becomes ready and with 2 after one full pass, the same
         * values written to localCustomInt.
         */
        fun onGameGifState(v2TIMMessage: V2TIMMessage, gifState: Int)
    }
}

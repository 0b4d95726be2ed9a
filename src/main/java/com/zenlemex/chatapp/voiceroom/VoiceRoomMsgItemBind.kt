/*
 * Binds each VocalRoomMessage in a voice-room chat list to a recycled row, picking one of four
 * forms by what the message carries: an interaction image, a gift, a red packet, or plain or
 * system text. Each branch sets the views it uses and collects the avatar, nickname and role.
 * Shared code then sets the bubble background, the name line with badges, the seat tag, the
 * head-frame and title effects, and the click handlers. Effects are resumed when a row is attached
 * and paused when it is recycled. Clicks from other users' messages are passed to the constructor
 * callback.
 */
package com.zenlemex.chatapp.voiceroom

import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bc.voicceapp.R
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.imageloader.SimpleImageLoadingListener
import com.gj.basemodule.utils.ImageSpanFactory
import com.gj.basemodule.utils.OnSpannableImageLoadCompleteListener
import com.gj.basemodule.utils.Utils
import com.gj.rong.constant.MsgBubbleConfig
import com.gj.rong.conversations.provider.UserInfoManager
import com.gj.rong.emoji.EmojiUtils
import com.gj.rong.room.message.VocalRoomMessage
import com.gj.rong.utils.getDp
import com.zenlemex.chatapp.adapter.BaseExtensionsItemBinder
import com.noober.background.drawable.DrawableCreator

import kotlinx.android.synthetic.main.item_voice_room_msg.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/**
 * The block callback gets the tapped view, the message, whether the gesture was a long press, and
 * the holder's layout position at the moment of the tap. It is never wired for messages sent by
 * the current user.
 */
class VoiceRoomMsgItemBind(
    val block: (View, VocalRoomMessage, isLongClick: Boolean, pos: Int) -> Unit
) : ItemViewBinder<VocalRoomMessage, VoiceRoomMsgItemBind.MsgViewHolder>() {

    /**
     * The row is inflated without being attached, so the parent only supplies layout params.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MsgViewHolder {
        val view = inflater.inflate(R.layout.item_voice_room_msg, parent, false)
        return MsgViewHolder(view)
    }

    override fun onBindViewHolder(holder: MsgViewHolder, message: VocalRoomMessage) {
        // name, headUrl and richLevel are filled by whichever branch runs and are read by the
        // shared avatar, name-line and seat-tag code after the branches.
        var name: String? = null
        var headUrl: String? = null
        // 1: room owner, 2: room manager
        var richLevel = 0
        // needShow is cleared only for moderation actions, which hides the seat number for those
        // rows.
        var needShow = true
        // Rows are reused, so both containers are reset here. Only the red-packet branch hides the
        // message layout again.
        holder.msgLayout.isVisible = true
        holder.rpLayout.isVisible = false
        // The checks run in a fixed order: interact, then gift, then redPackage, then text. A
        // message carrying more than one is shown only in the first matching form.
        if (message.interact != null) {
            headUrl = message.fromUser?.avatar
            name = message.fromUser?.nickname
            richLevel = message.fromUser?.role ?: 0
            holder.tvMsg.isVisible = false
            holder.ivGift.isVisible = true
            // Each branch sets its own icon size, because a recycled row may still have the 43dp
            // gift size.
            holder.ivGift.layoutParams.width = AppUtils.dp2px(30)
            holder.ivGift.layoutParams.height = AppUtils.dp2px(30)
            holder.tvGiftNum.isVisible = false
            // When playAnim is set, the animation at animUrl plays once. When it ends, the static
            // imgUrl is loaded in its place.
            if (message.interact?.playAnim == true) {
                message.interact?.animUrl?.let {
                    ImageLoader.getInstance().playAnimation(
                        holder.ivGift, it, 1, object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(drawable: Drawable?) {
                                super.onAnimationEnd(drawable)
                                // Clearing the flag on the message means a later rebind of the
                                // same item shows the static image and does not replay the
                                // animation.
                                message.interact?.playAnim = false
                                ImageLoader.getInstance()
                                    .showImage(holder.itemView.context, holder.ivGift, message.interact?.imgUrl)
                            }
                        }
                    )
                }
            } else {
                ImageLoader.getInstance().showImage(holder.itemView.context, holder.ivGift, message.interact?.imgUrl)
            }
        } else if (message.gift != null) {
            var toUserName: CharSequence = ""
            var giftNum = 1
            val toUusers = message.toUsers
            // The recipient is used only if toUserPos is a valid index into toUsers. Otherwise the
            // name stays empty and the count stays 1.
            if (message.toUserPos >= 0 && toUusers != null && message.toUserPos < toUusers.size) {
                toUserName = toUusers[message.toUserPos].nickname
                // Names longer than four characters are cut, so "Moonlight" becomes "Moon...".
                if (toUserName.length > 4) {
                    toUserName = toUserName.substring(0, 4) + "..."
                }
                // The count comes first from the recipient's giftNum, then from the gift's num
                // text parsed as an Int, then falls back to 1. For example, giftNum null with num
                // "abc" gives 1.
                giftNum = toUusers[message.toUserPos].giftNum ?: message.gift!!.num?.toIntOrNull() ?: 1
            }

            holder.tvMsg.isVisible = true
            holder.tvMsg.setTextColor(AppUtils.getColor(R.color.white))
            // showType 6 selects the two-line box layout, which hides the separate gift icon and
            // puts both images inline.
            val isBox = 6 == message.gift!!.showType
            val isRare = message.gift!!.isRare
            val spanMsg = if (isBox) {
                holder.ivGift.isVisible = false
                holder.tvMsg.maxWidth = AppUtils.dp2px(300)
                holder.tvMsg.setLineSpacing(AppUtils.dp2pxFloat(4f), 0.7f)
                holder.tvMsg.setPadding(AppUtils.dp2px(7), AppUtils.dp2px(3), AppUtils.dp2px(7), AppUtils.dp2px(3))
                // The first line holds the recipient and the box name with its image, and the
                // second line holds the gift that came out with its image. Both images are fixed
                // at 31dp.
                SpannableStringBuilder("送给 ")
                    .append(ImageSpanFactory.coloredText(toUserName, R.color.color_FFD13A))
                    .append(" ")
                    .append(
                        ImageSpanFactory.coloredText(message.gift?.giftBoxName ?: "", R.color.color_ff9d00)
                    )
                    .append(
                        ImageSpanFactory.imageSpan(
                            holder.itemView.context, message.gift?.giftBoxImg ?: "", 31.getDp(), 31.getDp(),
                            object : OnSpannableImageLoadCompleteListener {
                                // Image spans load asynchronously, so the text view is redrawn
                                // once each image arrives.
                                override fun onSpannableImageLoadCompleteListener() {
                                    holder.tvMsg.invalidate()
                                }
                            }
                        )
                    )
                    .append("\n")
                    .append("开出 ")
                    .append(
                        ImageSpanFactory.coloredText(message.gift?.name ?: "", R.color.color_ff9d00)
                    )
                    .append(
                        ImageSpanFactory.imageSpan(
                            holder.itemView.context, message.gift?.imgPreview ?: "", 31.getDp(), 31.getDp(),
                            object : OnSpannableImageLoadCompleteListener {
                                override fun onSpannableImageLoadCompleteListener() {
                                    holder.tvMsg.invalidate()
                                }
                            }
                        )
                    )
            } else {
                // Ordinary gifts use a narrower text and a separate 43dp icon next to the text.
                holder.tvMsg.maxWidth = AppUtils.dp2px(225)
                holder.tvMsg.setLineSpacing(AppUtils.dp2pxFloat(9f), 0.7f)
                holder.tvMsg.setPadding(AppUtils.dp2px(7), AppUtils.dp2px(7), AppUtils.dp2px(7), AppUtils.dp2px(7))
                holder.ivGift.layoutParams.width = AppUtils.dp2px(43)
                holder.ivGift.layoutParams.height = AppUtils.dp2px(43)
                holder.ivGift.isVisible = true
                ImageLoader.getInstance().showImage(holder.itemView.context, holder.ivGift, message.gift?.imgPreview)
                SpannableStringBuilder("送给 ")
                    .append(ImageSpanFactory.coloredText(toUserName, R.color.color_FFD13A))
                    .append("\n")
                    .append(message.gift?.name ?: "")
            }

            // spanMsg is the value of whichever if/else branch ran above.
            holder.tvMsg.text = spanMsg
            // With giftNum 3 this shows "X 3 ".
            holder.tvGiftNum.text = "X $giftNum "
            holder.tvGiftNum.isVisible = true
            headUrl = message.fromUser?.avatar
            name = message.fromUser?.nickname
            richLevel = message.fromUser?.role ?: 0
        } else if (message.redPackage != null) {
            holder.msgLayout.isVisible = false
            holder.tvGiftNum.isVisible = false
            holder.rpLayout.isVisible = true
            // Inside run, title, sendTime, timer, type and hasClicked are the red packet's own
            // fields.
            message.redPackage!!.run {
                holder.tvTitle.text = title
                // sendTime is compared in seconds. For example, sendTime 1000, timer 180 and a
                // current time of 1100 give 100 < 180, so the waiting text is shown. Otherwise the
                // subtitle names the packet kind, with type 2 versus any other type.
                holder.tvSubtitle.text = if ((System.currentTimeMillis() / 1000 - sendTime) < timer) {
                    "3分钟后可抢"
                } else {
                    if (type == 2) "普通红包" else "拼手气红包"
                }

                // hasClicked swaps between the opened and unopened artwork, and type 2 again
                // chooses between the two art sets.
                if (hasClicked) {
                    holder.rpLayout.setBackgroundResource(
                        if (type == 2) R.drawable.bg_family_get_redpacket_others_pt else R.drawable.bg_vr_get_redpacket_others_psq
                    )
                    holder.ivRP.setImageResource(
                        if (type == 2) R.drawable.icon_family_get_redpacket_pt else R.drawable.icon_family_get_redpacket_psq
                    )
                } else {
                    holder.rpLayout.setBackgroundResource(
                        if (type == 2) R.drawable.bg_family_send_redpacket_others_pt else R.drawable.bg_family_send_redpacket_others_psq
                    )
                    holder.ivRP.setImageResource(
                        if (type == 2) R.drawable.icon_family_send_redpacket_pt else R.drawable.icon_family_send_redpacket_psq
                    )
                }
            }

            headUrl = message.fromUser?.avatar
            name = message.fromUser?.nickname
            richLevel = message.fromUser?.role ?: 0
        } else {
            holder.tvMsg.isVisible = true
            var isAction = false
            // For moderation actions the row is attributed to fromUser. The cyan text joins the
            // affected nickname and the message from content.
            when (message.action) {
                "banMsg",
                "kickUser",
                "addBlack" -> {
                    isAction = true
                    headUrl = message.fromUser?.avatar
                    name = message.fromUser?.nickname
                    richLevel = message.fromUser?.role ?: 0
                    holder.tvMsg.setTextColor(AppUtils.getColor(R.color.color_BAFBFF))
                    holder.tvMsg.text = "${message.content?.nickname} ${message.content?.msg}"
                }

                else -> {
                    // Ordinary chat takes the speaker's avatar, nickname and role from content,
                    // not from fromUser.
                    headUrl = message.content?.avatar
                    name = message.content?.nickname
                    richLevel = message.content?.role ?: 0
                    // msg is preferred when non-empty, then text, then an empty string.
                    val msg = if (!TextUtils.isEmpty(message.content?.msg)) {
                        message.content!!.msg
                    } else {
                        message.content?.text ?: ""
                    }

                    // The color is reset to white on each bind, because a recycled row may still
                    // hold the cyan used for notices.
                    holder.tvMsg.setTextColor(AppUtils.getColor(R.color.white))
                    // For showNotice, noticeType 1 gets a system-announcement prefix and
                    // noticeType 2 a room-announcement prefix followed by a line break. Both are
                    // cyan. Any other type shows the bare text.
                    if (message.action == "showNotice") {
                        when (message.content?.noticeType) {
                            1 -> {
                                holder.tvMsg.setTextColor(AppUtils.getColor(R.color.color_BAFBFF))
                                StringBuilder().run {
                                    append(AppUtils.getString(R.string.system_announcements))
                                    append("：")
                                    append(msg)
                                }.toString()
                            }

                            2 -> {
                                holder.tvMsg.setTextColor(AppUtils.getColor(R.color.color_BAFBFF))
                                StringBuilder().run {
                                    append(AppUtils.getString(R.string.room_announ))
                                    append("：\n")
                                    append(msg)
                                }.toString()
                            }

                            else -> msg
                        }.let { holder.tvMsg.text = EmojiUtils.parseEmoji(it) }
                    } else {
                        // Emoji parsing is applied to both notice and normal text before display.
                        holder.tvMsg.text = EmojiUtils.parseEmoji(msg)
                    }
                }
            }

            holder.ivGift.isVisible = false
            holder.tvGiftNum.isVisible = false
            // needShow is false only when a moderation action matched.
            needShow = !isAction
        }

        // The gift branch changes width, padding and line spacing, so every non-gift row restores
        // the defaults here, red packets included.
        if (message.gift == null) {
            holder.tvMsg.maxWidth = AppUtils.dp2px(225)
            holder.tvMsg.setPadding(AppUtils.dp2px(7), AppUtils.dp2px(7), AppUtils.dp2px(7), AppUtils.dp2px(7))
            holder.tvMsg.setLineSpacing(0f, 1f)
        }

        // Bubble backgrounds are loaded as nine-patch images
        val currentBubble = message.msgBubbleEffect?.let { MsgBubbleConfig.getBubble(it - 1) }
        // msgBubbleEffect is one-based, so an effect of 1 looks up bubble 0. With no effect, no
        // bubble or no leftImg9, the default bubble resource is used.
        currentBubble?.leftImg9?.let {
            holder.msgLayout.let { container ->
                ImageLoader.getInstance().loadDrawable(
                    container.context, it, Int.MIN_VALUE, Int.MIN_VALUE, object : SimpleImageLoadingListener() {
                        override fun onLoadingComplete(resource: Drawable) {
                            super.onLoadingComplete(resource)
                            // A bitmap result is re-wrapped in a new BitmapDrawable built from the
                            // app's resources. Any other drawable type is set as it is.
                            if (resource is BitmapDrawable) {
                                val bitmap = resource.bitmap
                                holder.msgLayout.setBackgroundDrawable(
                                    BitmapDrawable(AppUtils.getResources(), bitmap)
                                )
                            } else {
                                holder.msgLayout.setBackgroundDrawable(resource)
                            }
                        }

                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                            super.onLoadFailed(e, errorDrawable)
                            // If the bubble image fails to load, the row falls back to the default
                            // bubble.
                            holder.msgLayout.setBackgroundResource(R.drawable.bg_vr_msg_bubble)
                        }
                    }
                )
            }
        } ?: holder.msgLayout.setBackgroundResource(R.drawable.bg_vr_msg_bubble)

        ImageLoader.getInstance().showImage(holder.itemView.context, holder.ivHead, headUrl)
        // The name line is built in order: the nickname (in a colored name span when nicknameColor
        // is set), then a manager badge, an honor icon and a wealth-level icon. Each extra is
        // preceded by a space.
        holder.tvName.text = SpannableStringBuilder().apply {
            val nicknameColor = message.nicknameColor
            if (nicknameColor.isNullOrEmpty()) {
                append(name)
            } else {
                append(ImageSpanFactory.nameSpan(name ?: "", nicknameColor, 1))
            }

            // Only role 2 gets the rounded manager badge drawn behind its label.
            if (richLevel == 2) {
                append(" ")
                append(
                    ImageSpanFactory.drawableSpan(
                        " 房管\u00a0",
                        DrawableCreator.Builder()
                            .setCornersRadius(AppUtils.dp2pxFloat(11f))
                            .setSolidColor(AppUtils.getColor(R.color.color_housing_management))
                            .build(),
                        8, paddingTop = 2, paddingBottom = 2
                    )
                )
            }

            val honorIcon = message.honorIcon
            // The honor icon is loaded into a 30x11dp span, and the name line is redrawn when it
            // arrives.
            if (!honorIcon.isNullOrEmpty()) {
                append(" ")
                append(
                    ImageSpanFactory.iconSpan(
                        holder.itemView.context, honorIcon, AppUtils.dp2px(30), AppUtils.dp2px(11),
                        object : OnSpannableImageLoadCompleteListener {
                            override fun onSpannableImageLoadCompleteListener() {
                                holder.tvName.invalidate()
                            }
                        }
                    )
                )
            }

            // A wealthLevel of 0 adds no icon. Any other value is turned into an image URL by
            // Utils.getWealthLevelUrl.
            if (message.wealthLevel != 0) {
                append(" ")
                append(
                    ImageSpanFactory.imageSpan(
                        holder.itemView.context,
                        Utils.getWealthLevelUrl(message.wealthLevel),
                        AppUtils.dp2px(29),
                        AppUtils.dp2px(11),
                        object : OnSpannableImageLoadCompleteListener {
                            override fun onSpannableImageLoadCompleteListener() {
                                holder.tvName.invalidate()
                            }
                        }
                    )
                )
            }
        }

        // Role 1 always gets the owner tag, even on moderation rows. Other senders get a
        // seat-number tag only when micPos is above 0, and it is hidden when needShow is false.
        if (richLevel == 1) {
            holder.tvSeat.text = AppUtils.getString(R.string.homeowner)
            holder.tvSeat.isVisible = true
            holder.tvSeat.background = DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dp2pxFloat(6f))
                .setSolidColor(AppUtils.getColor(R.color.color_host))
                .build()
        } else {
            val micPos = message.micPos
            if (micPos != null && micPos > 0) {
                holder.tvSeat.text = AppUtils.getFormatString(R.string.seatx, micPos)
                holder.tvSeat.isVisible = needShow
                holder.tvSeat.background = DrawableCreator.Builder()
                    .setCornersRadius(AppUtils.dp2pxFloat(6f))
                    .setSolidColor(
                        if (message.sex == 2) {
                            AppUtils.getColor(R.color.color_ff88d8)
                        } else {
                            AppUtils.getColor(R.color.a_text_color_43bdf0)
                        }
                    )
                    .build()
            } else {
                holder.tvSeat.isVisible = false
            }
        }

        // In check mode the effects are left pending and no frame or title images are loaded.
        if (AppConfig.getInstance().isCheckMode) {
            holder.effectHeadFrame.startPending()
            holder.titleEffect.startPending()
        } else {
            holder.effectHeadFrame.loadAvatar(message.framePic, message.headFrame)
            // The scale type is set before loading, so the title effect uses it for the new image.
            holder.titleEffect.setImageViewScaleType(3)
            holder.titleEffect.loadAvatar(message.titleEffect?.imgUrl, message.titleEffect?.effectUrl)
        }

        // For the current user's own messages, listeners are cleared so a recycled row does not
        // keep handlers bound to another message. The red packet has no long-press listener in
        // either case.
        if (message.fromUid == UserInfoManager.getUserID()) {
            holder.ivHead.setOnLongClickListener(null)
            holder.tvName.setOnLongClickListener(null)
            holder.ivHead.setOnClickListener(null)
            holder.tvName.setOnClickListener(null)
            holder.rpLayout.setOnClickListener(null)
        } else {
            // Short taps on the avatar, name and red packet report isLongClick false. The position
            // is read at tap time, not at bind time.
            AppUtils.setOnClickListener(holder.ivHead, View.OnClickListener { v ->
                block.invoke(v, message, false, holder.layoutPosition)
            })
            AppUtils.setOnClickListener(holder.tvName, View.OnClickListener { v ->
                block.invoke(v, message, false, holder.layoutPosition)
            })
            AppUtils.setOnClickListener(holder.rpLayout, View.OnClickListener { v ->
                block.invoke(v, message, false, holder.layoutPosition)
            })
            // Long presses report isLongClick true and return true to consume the event, so no
            // click follows.
            holder.ivHead.setOnLongClickListener { v ->
                block.invoke(v, message, true, holder.layoutPosition)
                true
            }

            holder.tvName.setOnLongClickListener { v ->
                block.invoke(v, message, true, holder.layoutPosition)
                true
            }
        }
    }

    /**
     * Rows that scroll back into view restart their effects. The exception is check mode, where
     * the effects stay pending to match onBindViewHolder.
     */
    override fun onViewAttachedToWindow(holder: MsgViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Effects resume on attach unless check mode keeps them pending.
        if (AppConfig.getInstance().isCheckMode) {
            holder.effectHeadFrame?.startPending()
            holder.titleEffect?.startPending()
        } else {
            holder.effectHeadFrame?.resume()
            holder.titleEffect?.resume()
        }
    }

    /**
     * Any animation still running on the gift icon is stopped when the row is recycled.
     */
    override fun onViewRecycled(holder: MsgViewHolder) {
        super.onViewRecycled(holder)
        // Only an Animatable drawable that is still running is stopped.
        if (holder.ivGift.drawable is Animatable) {
            (holder.ivGift.drawable as Animatable).run {
                if (isRunning) {
                    stop()
                }
            }
        }

        // Effects are paused on recycle and resumed in onViewAttachedToWindow when the row is
        // shown again.
        holder.effectHeadFrame?.startPending()
        holder.titleEffect?.startPending()
    }

    /**
     * containerView is the row inflated in onCreateViewHolder, and the synthetic view properties
     * from item_voice_room_msg are looked up through it.
     */
    class MsgViewHolder(override val containerView: View) : BaseExtensionsItemBinder.ViewHolder(containerView)
}

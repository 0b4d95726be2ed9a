/*
 * Binds a VocalRoomMessage to a multitype list row that shows an avatar, a coloured text line
 * chosen by the message action, and an avatar frame effect. Clicks and long clicks on the avatar
 * and the name go to block, which receives the view, the message, a long-press flag and the
 * holder's current layout position. The frame effect follows the row's lifecycle: it is loaded on
 * bind, stopped on recycle and resumed on attach. In check mode each of these steps calls
 * startPending instead. The binder keeps no state besides block.
 */
package com.zenlemex.chatapp.voiceroom

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bc.voicceapp.R
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.utils.ImageSpanFactory
import com.gj.effect.GJEffectAvatarView
import com.gj.rong.conversations.provider.Friends
import com.gj.rong.room.message.VocalRoomMessage
import com.gj.rong.widget.RongCornerImageView
import com.zenlemex.chatapp.ViewIds
import com.zenlemex.chatapp.adapter.BaseExtensionsItemBinder
import me.drakeet.multitype.ItemViewBinder

/**
 * block arguments are the clicked view, the message, true for a long click, and the layout
 * position read when the click happens.
 */
class VoiceRoomMsgWelcomeItemBind(val block: (View, VocalRoomMessage, Boolean, Int) -> Unit) :
    ItemViewBinder<VocalRoomMessage, VoiceRoomMsgWelcomeItemBind.MsgViewHolder>() {

    override fun onViewAttachedToWindow(holder: MsgViewHolder) {
        super.onViewAttachedToWindow(holder)

        // Reattached rows resume the frame effect unless check mode keeps it pending. The safe
        // call skips rows without a frame view.
        holder.containerView.findViewById<GJEffectAvatarView>(ViewIds.effectHeadFrame)?.run {
            if (AppConfig.getInstance().isCheckMode) startPending() else resume()
        }
    }

    override fun onViewRecycled(holder: MsgViewHolder) {
        super.onViewRecycled(holder)
        // Outside check mode the effect is stopped before the holder is reused; onBindViewHolder
        // loads it again for the next message.
        if (AppConfig.getInstance().isCheckMode) {
            holder.containerView.findViewById<GJEffectAvatarView>(ViewIds.effectHeadFrame)
                ?.startPending()
        } else {
            holder.containerView.findViewById<GJEffectAvatarView>(ViewIds.effectHeadFrame)?.stop()
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): MsgViewHolder {
        val root = inflater.inflate(R.layout.item_voice_room_msg_welcome, parent, false)
        return MsgViewHolder(root)
    }

    override fun onBindViewHolder(holder: MsgViewHolder, message: VocalRoomMessage) {
        // A null content hides the row with GONE and skips all listener setup, but the frame step
        // at the end still runs.
        val content = message.content
        if (content != null) {
            holder.itemView.visibility = View.VISIBLE

            ImageLoader.getInstance().showImage(
                holder.itemView.context,
                holder.containerView.findViewById<RongCornerImageView>(ViewIds.ivHead),
                content.avatar
            )
            // Starts true; both red-packet actions turn it off, and so does a message from the
            // user's own uid.
            var nameClickable = true
            when (message.action) {
                "setAdmin" -> {
                    holder.containerView.findViewById<TextView>(ViewIds.tvName)
                        .setText(SpannableStringBuilder().apply {
                            append(
                                ImageSpanFactory.createSpan(
                                    content.nickname + "  " + content.text,
                                    R.color.color_BAFBFF
                                )
                            )
                        })
                }
                "openRedPackage" -> {
                    holder.containerView.findViewById<TextView>(ViewIds.tvName)
                        .setText(SpannableStringBuilder().apply {
                            append(
                                ImageSpanFactory.createSpan(
                                    content.nickname,
                                    R.color.color_FFD13A
                                )
                            )
                            append("抢到了")
                            append(
                                ImageSpanFactory.createSpan(
                                    content.redPackageOwner ?: "",
                                    R.color.color_ff9d00
                                )
                            )
                            append("红包中的${content.coin}金币!")
                        })
                    nameClickable = false
                }
                "bestRedPackage" -> {
                    holder.containerView.findViewById<TextView>(ViewIds.tvName)
                        .setText(SpannableStringBuilder().apply {
                            append(
                                ImageSpanFactory.createSpan(
                                    content.redPackageOwner ?: "",
                                    R.color.color_ff9d00
                                )
                            )
                            append("红包已被抢完，恭喜")
                            append(
                                ImageSpanFactory.createSpan(
                                    content.bestLuckName ?: "",
                                    R.color.color_FFD13A
                                )
                            )
                            append("以${content.coin}金币获得该红包最佳手气！")
                        })
                    nameClickable = false
                }
                else -> {
                    holder.containerView.findViewById<TextView>(ViewIds.tvName)
                        .setText(SpannableStringBuilder().apply {
                            append(
                                ImageSpanFactory.createSpan(
                                    content.nickname,
                                    R.color.color_FFD13A
                                )
                            )
                            append("  " + content.text)
                        })
                }
            }
            // Avatar listeners are set only when the sender is someone else; for the user's own
            // messages they are cleared.
            val isOtherUid = content.uid != Friends.getSelfID()
            setOnClickListener(holder.containerView.findViewById<RongCornerImageView>(ViewIds.ivHead),
                isOtherUid,
                View.OnClickListener {
                    block(it, message, false, holder.layoutPosition)
                },
                View.OnLongClickListener {
                    block(it, message, true, holder.layoutPosition)
                    true
                })
            if (!isOtherUid) { // 发送者为自己不响应点击事件
                nameClickable = false
            }

            // Name listeners depend on both the action and the sender, so a red-packet line is
            // never clickable, even when it comes from another user.
            setOnClickListener(holder.containerView.findViewById<TextView>(ViewIds.tvName),
                nameClickable,
                View.OnClickListener {
                    block(it, message, false, holder.layoutPosition)
                },
                View.OnLongClickListener {
                    block(it, message, true, holder.layoutPosition)
                    true
                })

        } else {
            holder.itemView.visibility = View.GONE
        }

        // Unlike the attach and recycle hooks, these calls have no safe call, so the row layout is
        // expected to contain effectHeadFrame.
        if (AppConfig.getInstance().isCheckMode) {
            holder.containerView.findViewById<GJEffectAvatarView>(ViewIds.effectHeadFrame)
                .startPending()
        } else {
            // Loads the frame from the message's framePic and headFrame each time the row is
            // bound, replacing whatever the recycled view showed.
            holder.containerView.findViewById<GJEffectAvatarView>(ViewIds.effectHeadFrame)
                .loadAvatar(message.framePic, message.headFrame)
        }
    }

    /**
     * containerView is the inflated row that every findViewById lookup in this binder searches.
     */
    class MsgViewHolder(override val containerView: View) : BaseExtensionsItemBinder.ViewHolder(containerView)

    /**
     * Sets or clears both listeners together. Clearing matters because a recycled view otherwise
     * keeps the listeners bound for an earlier message, with that message captured.
     */
    fun setOnClickListener(
        view: View,
        isClick: Boolean,
        click: View.OnClickListener,
        longClick: View.OnLongClickListener
    ) {
        if (isClick) {
            view.setOnClickListener(click)
            view.setOnLongClickListener(longClick)
        } else {
            // Passing null removes the previous handlers, so a tap no longer reaches block with an
            // old message.
            view.setOnClickListener(null)
            view.setOnLongClickListener(null)
        }
    }
}

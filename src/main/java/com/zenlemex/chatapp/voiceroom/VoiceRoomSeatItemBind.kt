/*
 * Binds one voice-room seat (a WheatInfoBean) to a list row. An empty uid gives a vacant seat
 * showing its number; otherwise the row shows the occupant's name, avatar, position badge, active
 * score, mic state and frame. Clicks on the row and on the score view are throttled and passed to
 * the constructor's block. Interaction emotes queued in item.interacts play one at a time: binding
 * starts the first and sets isSelect, and the holder's animation callback removes and plays the
 * next each time one ends. Both the binder and the holder change the item's list and flag, so a
 * rebind during playback does not start a second chain.
 */
package com.zenlemex.chatapp.voiceroom

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bc.voicceapp.R
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.model.WheatInfoBean
import com.zenlemex.chatapp.adapter.BaseExtensionsItemBinder
import com.noober.background.drawable.DrawableCreator
import kotlinx.android.synthetic.main.item_voice_room_seat.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/**
 * block receives an event id and the bound item: 0 for a click on the whole row, 1 for a click on
 * the active-score view.
 */
class VoiceRoomSeatItemBind(val block: (eventId: Int, data: WheatInfoBean) -> Unit) : ItemViewBinder<WheatInfoBean, VoiceRoomSeatItemBind.SeatViewHolder>() {

    val TAG = "VoiceRoomSeatItemBind"

    /**
     * Built once per binder and shared by every row. A sex of 2 selects this badge, and any other
     * value selects the male one.
     */
    val femalePosBg =
        DrawableCreator.Builder().setCornersRadius(AppUtils.dp2pxFloat(6f))
            .setSolidColor(AppUtils.getColor(R.color.color_ff88d8)).build()

    val malePosBg =
        DrawableCreator.Builder().setCornersRadius(AppUtils.dp2pxFloat(6f))
            .setSolidColor(AppUtils.getColor(R.color.a_text_color_43bdf0)).build()

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SeatViewHolder {
        val view = inflater.inflate(R.layout.item_voice_room_seat, parent, false)
        return SeatViewHolder(view)
    }

    override fun onBindViewHolder(holder: SeatViewHolder, item: WheatInfoBean) {
        // Kept on the holder so the animation callback, which runs after this call returns, reads
        // the seat currently bound to this row.
        holder.item = item

        // Listeners are set again on every bind, so a recycled row reports its current item and
        // not an earlier one.
        AppUtils.clickByThrottle(holder.itemView) {
            block(0, item)
        }
        AppUtils.clickByThrottle(holder.tvActive) {
            block(1, item)
        }

        //显示座位信息
        if (item.uid.isEmpty()) {
            holder.ivAvatar.setImageResource(R.drawable.icon_party_vacancy)
            holder.tvName.setText(R.string.voice_room_join_chat)
            holder.tvName.setTypeface(null, Typeface.NORMAL)
            holder.tvName.setTextColor(Color.WHITE)
            holder.tvPos.visibility = View.GONE

            holder.ivSonic.startPending()
            holder.ivMute.visibility = View.GONE
            holder.tvNum.visibility = View.VISIBLE
            holder.tvNum.text = item.position.toString()
            // INVISIBLE rather than GONE keeps the score's space in the layout while the seat is
            // empty.
            holder.tvActive.visibility = View.INVISIBLE
            holder.ivInteract.visibility = View.GONE
            holder.effectHeadFrame.startPending()
        } else {
            holder.tvActive.visibility = View.VISIBLE
            holder.tvActive.text = item.activeScore.toString()
            holder.tvNum.visibility = View.GONE
            holder.tvPos.visibility = View.VISIBLE
            holder.tvPos.text = item.position.toString()
            holder.tvPos.background = if (item.sex == 2) femalePosBg else malePosBg
            holder.tvName.text = item.nickname
            if (item.nicknameColor.isNullOrEmpty()) {
                holder.tvName.setTypeface(null, Typeface.NORMAL)
                holder.tvName.setTextColor(AppUtils.getColor(R.color.a_bg_color_a6ffffff))
            } else {
                holder.tvName.setTypeface(null, Typeface.BOLD)
                // nicknameColor must be a string that Color.parseColor accepts, such as #RRGGBB or
                // #AARRGGBB; any other value makes it throw IllegalArgumentException.
                holder.tvName.setTextColor(Color.parseColor("${item.nicknameColor}"))
            }
            ImageLoader.getInstance().showImage(holder.ivAvatar.context, holder.ivAvatar, item.headPic)

            // 声波显示
            if (item.micStatus == 0) {
                //麦开着的
                if (item.isInteractPlay) {
                    // This branch runs only for micStatus 0, and only while isInteractPlay is
                    // true. When soundEffect or its URL is null, an empty string is passed.
                    holder.ivSonic.loadAvatar(null, "${item.soundEffect?.effectUrl ?: ""}")
                } else {
                    holder.ivSonic.startPending()
                }
                holder.ivMute.visibility = View.GONE
            } else {
                // 麦关着的
                holder.ivSonic.startPending()
                holder.ivMute.visibility = View.VISIBLE
            }


            // 审核模式下不显示头像框
            if (AppConfig.getInstance().isCheckMode) {
                holder.effectHeadFrame.startPending()
            } else {
                holder.effectHeadFrame.loadAvatar(item.familyFrame, item.effectFrame)
            }
            // 显示互动表情消息
            if (item.interacts.isNotEmpty() && !item.isSelect) {
                item.isSelect = true
                holder.ivInteract.visibility = View.VISIBLE
                // The entry is removed before playing so it cannot be shown twice.
                val interactBean = item.interacts.removeAt(0)
                ImageLoader.getInstance()
                    .playAnimation(
                        holder.ivInteract,
                        interactBean.source,
                        1,
                        holder.hostAnimationCallback
                    )
            } else if (item.interacts.isEmpty() && item.isSelect) {
                //没有互动小表情 隐藏
                item.isSelect = false
                holder.ivInteract.visibility = View.GONE
            }
        }
    }

    override fun onViewRecycled(holder: SeatViewHolder) {
        super.onViewRecycled(holder)
        holder.effectHeadFrame?.startPending()
    }


    class SeatViewHolder(override val containerView: View) : BaseExtensionsItemBinder.ViewHolder(
        containerView) {

        /**
         * Set in onBindViewHolder before any click or animation callback reads it.
         */
        lateinit var item: WheatInfoBean

        val hostAnimationCallback = object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable?) {
                super.onAnimationStart(drawable)
            }

            override fun onAnimationEnd(drawable: Drawable?) {
                super.onAnimationEnd(drawable)
                // Passing this callback again chains the next emote. The chain stops when the seat
                // is vacated or the queue empties, and clearing isSelect then lets a later bind
                // start a new chain.
                if (item.uid.isNotEmpty() && item.interacts.isNotEmpty()) {
                    val interactBean = item.interacts.removeAt(0)
                    ImageLoader.getInstance()
                        .playAnimation(
                            ivInteract,
                            interactBean.source,
                            1,
                            this
                        )
                } else {
                    item.isSelect = false
                    ivInteract.visibility = View.GONE
                }
            }
        }

    }

}

/*
 * Binds one user row in a voice room management list. The constructor's type picks which action
 * views show, and myRole together with VoiceRoomHelper's isMicManager() decides whether they
 * appear for the row's user. Each bind first sets the action views for the mode, then fills the
 * shared profile parts: role tag, nickname color, age chip, medal, wealth level and avatar. Taps
 * are reported through block as a code plus the item, and the caller reads that code together with
 * type.
 */
package com.zenlemex.chatapp.voiceroom

import android.graphics.Color
import android.view.View
import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.adapter.BaseExtensionsItemBinder
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import kotlinx.android.synthetic.main.item_vr_user_manage.view.*
import tv.zenlemex.core.util.AppUtils

/**
 * type is a var, so changing it only affects rows bound afterwards, and rows already bound keep
 * their views until they are rebound.
 */
class VRUserViewBinder(
    var type: Int,
    val myRole: Int,
    val block: (Int, VRUserBean) -> Unit
) : BaseExtensionsItemBinder<VRUserBean>(R.layout.item_vr_user_manage) {

    override fun onBindViewHolder(holder: ViewHolder, item: VRUserBean) {
        when (type) {
            1 -> {
                holder.containerView.tvRight1.visibility = View.GONE
                holder.containerView.tvRight2.visibility = View.GONE
                // For example, a caller with myRole 3 who is mic manager sees the menu on another
                // user's role 3 row but not on their own row, while myRole 1 sees it on every row.
                if (myRole == 1 || ((myRole == 2 || (VoiceRoomHelper.getInstance().isMicManager() && !(item.uid == UserInfoConfig.getInstance().id))) && item.role == 3)) {
                    //myRole 为 1 时显示菜单；为 2 或管麦（对方不是自己）时仅对 role 为 3 的用户显示
                    holder.containerView.ivMenu.visibility = View.VISIBLE
                } else {
                    holder.containerView.ivMenu.visibility = View.GONE
                }
            }
            2 -> {
                holder.containerView.ivMenu.visibility = View.GONE
                //myRole 为 1，或为 2 且对方 role 为 3 时显示操作按钮
                if (myRole == 1 || (myRole == 2 && item.role == 3)) {
                    holder.containerView.tvRight1.visibility = View.VISIBLE
                    holder.containerView.tvRight2.visibility = View.VISIBLE
                } else {
                    holder.containerView.tvRight1.visibility = View.GONE
                    holder.containerView.tvRight2.visibility = View.GONE
                }
                holder.containerView.tvRight1.text = AppUtils.getString(R.string.exit_mic)
                // Any muteStatus other than 0 gets the second label.
                if (item.muteStatus == 0) holder.containerView.tvRight2.text = "禁麦"
                else holder.containerView.tvRight2.text = "恢复"
            }
            3 -> {
                holder.containerView.ivMenu.visibility = View.GONE
                holder.containerView.tvRight2.visibility = View.GONE
                holder.containerView.tvRight1.text = "取消房管"
            }
            4 -> {
                holder.containerView.ivMenu.visibility = View.GONE
                holder.containerView.tvRight2.visibility = View.GONE
                holder.containerView.tvRight1.text = "移除"
            }
            6 -> {
                holder.containerView.ivMenu.visibility = View.GONE
                //myRole 为 1 或 2 时显示操作按钮
                if (myRole == 1 || myRole == 2) {
                    holder.containerView.tvRight1.visibility = View.VISIBLE
                    holder.containerView.tvRight2.visibility = View.VISIBLE
                } else {
                    holder.containerView.tvRight1.visibility = View.GONE
                    holder.containerView.tvRight2.visibility = View.GONE
                }
                holder.containerView.tvRight1.text = "同意"
                holder.containerView.tvRight2.text = "拒绝"
            }
            7 -> {
                holder.containerView.ivMenu.visibility = View.GONE
                holder.containerView.tvRight1.visibility = View.GONE
                holder.containerView.tvRight2.visibility = View.GONE
            }
        }
        // Only role 2 gets the tag, and the else branch hides it so a recycled row does not keep
        // the previous user's tag.
        if (item.role == 2) {
            holder.containerView.tvRole.text = "房管"
            holder.containerView.tvRole.visibility = View.VISIBLE
        } else {
            holder.containerView.tvRole.visibility = View.GONE
        }
        holder.containerView.tvNickname.text = item.nickname
        // A null or empty color falls back to the default text color, and otherwise the string
        // must be in a format Color.parseColor accepts, such as #RRGGBB.
        if (item.nicknameColor
                .isNullOrEmpty()
        ) holder.containerView.tvNickname
            .setTextColor(AppUtils.getColor(R.color.a_text_color_333333)) else holder.containerView.tvNickname
            .setTextColor(Color.parseColor(item.nicknameColor))
        // tvGender shows the age as text, and gender only picks its background and icon: 2 uses
        // the female pair and every other value uses the male pair.
        holder.containerView.tvGender.text = item.age.toString()

        ImageLoader.getInstance()
            .showImage(holder.containerView.civHead.context, holder.containerView.civHead, item.avatar)
        holder.containerView.tvGender
            .setBackgroundResource(if (item.gender == 2) R.drawable.bg_user_female else R.drawable.bg_user_male)
        holder.containerView.tvGender
            .setCompoundDrawablesWithIntrinsicBounds(if (item.gender == 2) R.drawable.icon_girl_social else R.drawable.icon_boy_social, 0, 0, 0);
        //勋章
        if (item.medal.isNullOrEmpty()) holder.containerView
            .ivHonor?.visibility = View.GONE else {
            ImageLoader.getInstance()
                .loadFitCenter(holder.containerView.ivHonor.context, holder.containerView.ivHonor, item.medal)
            holder.containerView
                .ivHonor?.visibility = View.VISIBLE
        }
        //财富等级
        if (item.wealthLevel == null || (item.wealthLevel.toInt() <= 0)) holder.containerView
            .ivLevel?.visibility = View.GONE else {
            holder.containerView
                .ivLevel?.visibility = View.VISIBLE
            ImageLoader.getInstance()
                .showImage(holder.containerView.ivLevel.context, holder.containerView.ivLevel, Utils.getWealthLevelUrl(item.wealthLevel.toInt()))
        }

        // Listeners are set again on each bind so a recycled view reports the current item, and
        // codes 0 to 3 tell the caller whether the avatar, menu, first or second button was
        // tapped.
        AppUtils.setOnClickListener(holder.containerView.civHead) {
            // Taps on the row whose uid matches UserInfoConfig's id are ignored, checked when the
            // tap happens.
            if (item.uid != UserInfoConfig.getInstance().id) {
                block.invoke(0, item)
            }
        }
        AppUtils.setOnClickListener(holder.containerView.ivMenu) {
            block.invoke(1, item)

        }
        AppUtils.setOnClickListener(holder.containerView.tvRight1) { block.invoke(2, item) }
        AppUtils.setOnClickListener(holder.containerView.tvRight2) { block.invoke(3, item) }
    }
}

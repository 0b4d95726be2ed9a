/*
 * Binds one row of the item_user_new_ui layout from a FriendsUserBean through the base adapter's
 * layout and bind hooks. Each view is looked up by id and its text, visibility or selected state
 * is set on every bind. The follow button has a click listener that sends the row's bean to the
 * base adapter's actionListener. That call is skipped when it is null or the click comes too soon
 * after the last one.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.NicknameUtils
import com.gj.basemodule.utils.Utils
import com.zenlemex.common.GenderHelper
import com.zenlemex.chatapp.ViewIds
import com.zenlemex.chatapp.friends.model.FriendsUserBean

class FriendNewUiAdapter : FriendsListBaseAdapter() {

    override fun getLayoutRes(): Int {
        return R.layout.item_user_new_ui
    }

    override fun onBindViewHolder(
        holder: DataHolder,
        position: Int,
        userBean: FriendsUserBean
    ) {
        holder.itemView.findViewById<TextView>(ViewIds.tvNickName).text =
            NicknameUtils.getDisplayName(userBean.nickname, userBean.remark)

        holder.itemView.findViewById<ImageView>(ViewIds.ivOnline).visibility =
            if (userBean.status == 0) View.GONE else View.VISIBLE

        // The chat icon shows only when GenderHelper reports the sex value as female, and it is
        // hidden for every other value.
        holder.itemView.findViewById<ImageView>(ViewIds.ivChatWith).visibility =
            if (GenderHelper.isFemale(userBean.sex)) View.VISIBLE else View.GONE

        holder.itemView.findViewById<TextView>(ViewIds.tvAge).text =
            userBean.age.toString()

        // Only sex 2 marks the age label as selected, which lets state-list resources style it
        // differently. Every other value clears the state.
        holder.itemView.findViewById<TextView>(ViewIds.tvAge).isSelected =
            userBean.sex == 2

        holder.itemView.findViewById<TextView>(ViewIds.tvCity).text =
            userBean.city

        // A height of 0 means no height, so only the job is shown. For example, height 170 and a
        // job of "Teacher" give "170cm | Teacher".
        holder.itemView.findViewById<TextView>(ViewIds.tvHeight).text = if (userBean.height == 0) {
            userBean.job
        } else {
            userBean.height.toString() + "cm | " + userBean.job
        }

        holder.itemView.findViewById<ImageView>(ViewIds.ivFollow).isSelected =
            userBean.isAttention

        // The play badge depends only on whether videoPlayUrl has text. The URL itself is not used
        // here.
        holder.itemView.findViewById<ImageView>(ViewIds.ivVideoPlay).visibility =
            if (userBean.videoPlayUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The fallback avatar drawable is chosen from the sex value: 1 gets the boy drawable and
        // every other value gets the girl drawable.
        val defaultVal = if (userBean.sex == 1) R.drawable.boy else R.drawable.girl
        ImageLoader.getInstance().showImage(
            holder.itemView.findViewById<CornerImageView>(ViewIds.ivAvatar).context,
            holder.itemView.findViewById<CornerImageView>(ViewIds.ivAvatar),
            userBean.headPic,
            defaultVal,
            defaultVal
        )

        // A new listener is set on each bind, so a reused holder reports the bean it is showing
        // now and not an earlier one.
        holder.itemView.findViewById<ImageView>(ViewIds.ivFollow).setOnClickListener {
            if (Utils.isFastDoubleClick()) return@setOnClickListener
            actionListener?.onFollowClick(userBean)
        }
    }
}

/*
 * Fills one row of the friends list from a FriendsUserBean: the base adapter asks for the row
 * layout and then calls the bind hook for each position. Each bind looks up its views by id again
 * and sets the display name, an age line, an online-status icon and the avatar.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.utils.NicknameUtils
import com.zenlemex.chatapp.ViewIds
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import tv.zenlemex.core.util.AppUtils

class FriendNewAdapter : FriendsListBaseAdapter() {

    override fun getLayoutRes(): Int {
        return R.layout.item_user_new_list
    }

    override fun onBindViewHolder(
        holder: DataHolder,
        position: Int,
        userBean: FriendsUserBean
    ) {
        holder.itemView.findViewById<TextView>(ViewIds.tvNickname).text =
            NicknameUtils.getDisplayName(userBean.nickname, userBean.remark)

        // 注册城市
        val cityStr = if (userBean.city.isNullOrBlank()) "" else  "·"+userBean.city
        // The age goes through a formatted string resource rather than being shown as a bare
        // number.
        holder.itemView.findViewById<TextView>(ViewIds.tvGender).text =
            AppUtils.getString(R.string.friend_filter_age_desc_single, userBean.age)

        holder.itemView.findViewById<ImageView>(ViewIds.ivStatus)
            .apply {
                // Only status 0 hides the icon, and every other value shows it. Both cases are set
                // on each bind, so a reused holder never keeps the previous row's visibility.
                this.visibility = if (userBean.status == 0) View.GONE else View.VISIBLE
            }
        ImageLoader.getInstance().showImage(
            holder.itemView.context,
            holder.itemView.findViewById<ImageView>(ViewIds.ivAvatar),
            userBean.headPic,
            R.drawable.bg_head_default,
            R.drawable.bg_head_default
        )
    }
}

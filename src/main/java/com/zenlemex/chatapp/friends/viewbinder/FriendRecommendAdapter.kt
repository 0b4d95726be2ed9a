/*
 * Binds a recommended-user row from a FriendsUserBean through the base adapter's layout and bind
 * hooks. The main work builds a one-line summary shown under the name, using a different set of
 * profile fields for each branch of the sex value. It falls back to the user's signature, then to
 * a stock string, when those fields are all empty. It also sets the name, age and status icon, and
 * shows the video view only for the user whose video is the one VideoPlayerManager reports as
 * current. The avatar is loaded through ImageLoader.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.utils.NicknameUtils
import com.zenlemex.chatapp.ViewIds
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.tencent.rtmp.ui.TXCloudVideoView
import tv.zenlemex.core.util.AppUtils

class FriendRecommendAdapter : FriendsListBaseAdapter() {

    override fun getLayoutRes(): Int {
        return R.layout.item_user_recommend_list
    }

    override fun onBindViewHolder(holder: DataHolder, position: Int, userBean: FriendsUserBean) {

        // Each branch joins the available fields with " | " and skips empty ones. If every field
        // in a branch is empty, the signature is used, or R.string.make_friend_with_me when the
        // signature is empty too.
        val signature: String = when {
            // 男
            userBean.sex == 1 -> {
                when {
                    (userBean.hasHouse.isNullOrEmpty() && userBean.hasCar.isNullOrEmpty() && userBean.annualIncome.isNullOrEmpty()) -> {
                        when {
                            (userBean.signature.isNullOrEmpty()) -> AppUtils.getApplicationContext().getString(R.string.make_friend_with_me)
                            else -> userBean.signature
                        }
                    }
                    else -> {
                        // hasHouse seeds the string, and each later field is appended only if it
                        // has text. A separator goes in only when something is already there. For
                        // example, hasHouse "", hasCar "A" and annualIncome "B" give "A | B".
                        var str = userBean.hasHouse

                        str = if (str.isEmpty()) str + userBean.hasCar else if (userBean.hasCar.isNullOrEmpty()) str else str + " | " + userBean.hasCar

                        str = if (str.isEmpty()) str + userBean.annualIncome else if (userBean.annualIncome.isNullOrEmpty()) str else str + " | " + userBean.annualIncome
                        str
                    }
                }

            }
            // 女
            else -> {
                when {
                    ((userBean.height == 0) && userBean.job.isNullOrEmpty() && userBean.emotionalState.isNullOrEmpty()) -> {
                        when {
                            (userBean.signature.isNullOrEmpty()) -> AppUtils.getApplicationContext().getString(R.string.make_friend_with_me)
                            else -> userBean.signature
                        }
                    }
                    else -> {
                        // Height starts the string with a "cm" suffix. For example, height 165,
                        // job "" and emotionalState "C" give "165cm | C", because the empty job is
                        // skipped.
                        var str = when {
                            (userBean.height == 0) ->  ""
                            else -> userBean.height.toString() + "cm"
                        }

                        str = if (str.isEmpty()) str + userBean.job else if (userBean.job.isNullOrEmpty()) str else str + " | " + userBean.job
                        str = if (str.isEmpty()) str + userBean.emotionalState else if (userBean.emotionalState.isNullOrEmpty()) str else str + " | " + userBean.emotionalState
                        str
                    }
                }
            }
        }


        // 注册城市
        val cityStr = if (userBean.city.isNullOrBlank()) "" else  " | "+userBean.city

        holder.itemView.findViewById<TextView>(ViewIds.tvSignature).text =
            "$signature"

        holder.itemView.findViewById<TextView>(ViewIds.tvNickname).text =
            NicknameUtils.getDisplayName(userBean.nickname, userBean.remark)
        holder.itemView.findViewById<ImageView>(ViewIds.ivStatus)
            .apply {
                this.visibility = if (userBean.status == 0) View.GONE else View.VISIBLE
            }
        holder.itemView.findViewById<TextView>(ViewIds.tvGender).text =
                AppUtils.getString(R.string.friend_filter_age_desc_single, userBean.age)

        // A non-empty video shows the view only when it equals
        // VideoPlayerManager.getCurrentVideo(), so at most the row holding the current video is
        // visible. A null or empty video always hides it.
        userBean.video.takeIf {
                !it.isNullOrEmpty()
        }?.apply {
            holder.itemView.findViewById<TXCloudVideoView>(ViewIds.videoView).visibility = if(userBean.video != VideoPlayerManager.getCurrentVideo()){
                View.GONE
            }else {
                View.VISIBLE
            }

        }?: run{
            holder.itemView.findViewById<TXCloudVideoView>(ViewIds.videoView).visibility = View.GONE
        }


        // The avatar goes through loadImage with explicit size arguments, unlike the showImage
        // call used by the other list rows.
        ImageLoader.getInstance().loadImage(
            holder.itemView.context,
            holder.itemView.findViewById<ImageView>(ViewIds.ivAvatar),
            userBean.headPic,
            500,500,
            R.drawable.bg_head_default,
            R.drawable.bg_head_default
        )
        Log.e("FriendRecommendAdapter","nickname : ${userBean.nickname}")
    }
}

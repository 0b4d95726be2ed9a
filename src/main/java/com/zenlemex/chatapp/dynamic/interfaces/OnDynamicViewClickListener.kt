package com.zenlemex.chatapp.dynamic.interfaces

import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView

/**
 * What a moment row reports to its list: taps on the author, the moment, like, comment, greet,
 * video, a picture, delete and follow (with the follow state wanted).
 */
interface OnDynamicViewClickListener {
    fun onUserClick(uid: String)
    fun onDynamicClick(bean: DynamicBean)
    fun onLikeClick(bean: DynamicBean)
    fun onCommentClick(bean: DynamicBean)
    fun onPickupClick(uid: String, dynamicId: Long)
    fun onVideoClick(bean: DynamicBean, view: DynamicItemView)
    fun onImageClick(bean: DynamicBean, image: DynamicBean.Image)
    fun onDeleteClick(bean: DynamicBean)
    fun onFollowClick(uid: String, follow: Boolean)
}

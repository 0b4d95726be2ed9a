/*
 * Renders a selectable user row in a multitype list and reports each selection toggle to a
 * caller-supplied callback. onCreateViewHolder gives the callback to the holder, and
 * onBindViewHolder forwards to bind, which fills the avatar, nickname, age and online icon and
 * sets the click handlers. The selection state is stored on the bean itself, so a toggle changes
 * the bean, redraws the check icon, and then notifies the callback.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.TreasureUserBean

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_treasure_user.*

import me.drakeet.multitype.ItemViewBinder

class TreasureUserViewBinder(
    private val onUserSelectListener: (TreasureUserBean, Boolean) -> Unit
) :
    ItemViewBinder<TreasureUserBean, TreasureUserViewBinder.ViewHolder>() {

    class ViewHolder(override val containerView: View, private val onUserSelectListener: (TreasureUserBean, Boolean) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(user: TreasureUserBean) {
            // An empty headPic skips the loader and shows the default avatar directly. The same
            // drawable serves as the placeholder and the error image.
            if (user.headPic.isNotEmpty()) {
                ImageLoader.getInstance().showImage(
                    containerView.context, ivAvatar, user.headPic,
                    R.drawable.bg_head_default, R.drawable.bg_head_default
                )
            } else {
                ivAvatar.setImageResource(R.drawable.bg_head_default)
            }

            tvNickname.text = user.nickname
            tvAge.text = "${user.age}岁"

            // 在线状态
            ivStatus.visibility = if (user.isOnline) View.VISIBLE else View.GONE

            // 更新选中状态
            updateSelectState(user.isSelected)

            // 选择按钮点击事件
            ivSelect.setOnClickListener {
                // Flipping the bean's flag before notifying means any later bind of this bean
                // shows the new state. The handlers are reassigned on every bind, so a recycled
                // row toggles only the bean it currently shows.
                val newState = !user.isSelected
                user.isSelected = newState
                updateSelectState(newState)
                onUserSelectListener.invoke(user, newState)
            }

            // 整个item点击切换选择状态
            containerView.setOnClickListener {
                // Tapping anywhere on the row does exactly what tapping the select icon does.
                val newState = !user.isSelected
                user.isSelected = newState
                updateSelectState(newState)
                onUserSelectListener.invoke(user, newState)
            }
        }

        /**
         * Only swaps the check icon and leaves the bean untouched, so callers must update
         * isSelected themselves.
         */
        private fun updateSelectState(isSelected: Boolean) {
            if (isSelected) {
                ivSelect.setImageResource(R.drawable.icon_select_check)
            } else {
                ivSelect.setImageResource(R.drawable.icon_select_none)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.item_treasure_user, parent, false)
        return ViewHolder(view, onUserSelectListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, user: TreasureUserBean) {
        holder.bind(user)
    }
}

/*
 * Binds one message-receive settings row from a MsgReceiveSettingsData, filling its title, tips,
 * action button and status label. Rows whose title contains the notification string show open or
 * close text on the button, and show the status label only when closed. Other rows show either a
 * fixed opened text or the data's own statusText.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_msg_receive_settings.*
import tv.zenlemex.core.util.AppUtils

class MsgReceiveSettingsViewHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {


    fun onBind(p1: MsgReceiveSettingsData) {
        tvTitle.text = p1.title
        tvTips.text = p1.tips
        // The click hands the whole data object back to its own callback. With no callback the
        // button is hidden below, so nothing can fire.
        tvSet.setOnClickListener { p1.callback?.invoke(p1) }
        tvSet.isEnabled = !p1.isClosed
        if (p1.callback == null) {
            tvSet.visibility = View.GONE
        } else {
            tvSet.visibility = View.VISIBLE
            if (p1.title.contains(AppUtils.getString(R.string.set_notification))) {
                tvStatus.visibility = if (p1.isClosed) View.VISIBLE else View.GONE
                // This overrides the disabled state set above, so the notification row stays
                // clickable even when isClosed is true.
                tvSet.isEnabled = true
                tvSet.text =
                    if (p1.isClosed) AppUtils.getString(R.string.set_close) else AppUtils.getString(
                        R.string.set_open
                    )
                tvSet.setTextColor(
                    AppUtils.getColor(
                        if (p1.isClosed) R.color.a_text_color_ffffff else R.color.a_text_color_ffffff
                    )
                )
            } else {
                tvStatus.visibility = View.GONE
                // A closed row shows the fixed opened string. An open row shows whatever
                // statusText the data carries.
                tvSet.text =
                    if (p1.isClosed) AppUtils.getString(R.string.has_opend) else p1.statusText
                tvSet.setTextColor(
                    AppUtils.getColor(
                        if (p1.isClosed) R.color.a_bg_color_333333 else R.color.a_text_color_ffffff
                    )
                )
            }

        }

    }
}

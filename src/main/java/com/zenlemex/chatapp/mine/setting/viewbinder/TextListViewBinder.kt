/*
 * Renders each auto-pickup text entry as a row in a MultiType list. The binder inflates
 * item_text_list and gives the holder its adapter. The holder then fills in the content text and a
 * status label driven by the numeric status. A long press on the row reports the holder's current
 * adapter position to the TextPickupListener.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.zenlemex.chatapp.listener.TextPickupListener
import com.zenlemex.chatapp.model.response.AutoPickupVoiceAndTextResponse
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_text_list.*
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class TextListViewBinder(val context: Context, val listener: TextPickupListener) : ItemViewBinder<AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData, TextListViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent only
        // supplies the layout params.
        val view = inflater.inflate(R.layout.item_text_list, parent,false)
        return TextListViewBinder.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData) {
        // The holder's adapter is lateinit, so it is assigned here on every bind, before bind
        // runs.
        holder.adapter = adapter //设置adapter

        holder.bind(data, listener)
    }


    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * This must be set before any read, or Kotlin throws UninitializedPropertyAccessException.
         */
        lateinit var adapter: MultiTypeAdapter

        fun bind(data: AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData, listener: TextPickupListener) {
            tvTitle.text = data.content

            // Status 0 shows the fixed status text and status 1 hides the label. Any other value
            // leaves the label as a recycled holder last set it.
            when (data.status) {
                0 -> {
                    tvStatus.text = "审核中"
                    tvStatus.visibility = View.VISIBLE
                }
                1 -> {
                    tvStatus.visibility = View.GONE
                }
                else -> {}
            }

            // Long press reports the item position to the listener
            containerView.setOnLongClickListener(
                object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        // adapterPosition is read at press time, so it follows later inserts and
                        // removals. It is RecyclerView.NO_POSITION (-1) if the item has been
                        // removed.
                        listener.onItemLongClick(adapterPosition)
                        // Returning true consumes the long press, so no normal click follows it.
                        return true
                    }

                })
        }


    }


}

/*
 * Binds a VRInteractData item to the item_vr_interact layout by loading the bean's icon into the
 * ivIcon image and passing clicks on the whole row to an optional callback.
 */
package com.zenlemex.chatapp.voiceroom

import android.view.View
import android.widget.ImageView
import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.adapter.BaseExtensionsItemBinder
import com.zenlemex.chatapp.voiceroom.bean.VRInteractData
import tv.zenlemex.core.util.AppUtils

class VRInteractBinder(
    val block: ((VRInteractData) -> Unit)? = null
) : BaseExtensionsItemBinder<VRInteractData>(R.layout.item_vr_interact){


    override fun onBindViewHolder(holder: BaseExtensionsItemBinder.ViewHolder, bean: VRInteractData) {
        // The ivIcon view is looked up twice: once to get its Context for the loader, and once as
        // the target that receives bean.icon.
        ImageLoader.getInstance().showImage((holder.findCachedView(com.zenlemex.chatapp.R.id.ivIcon) as ImageView).context,
            holder.findCachedView(com.zenlemex.chatapp.R.id.ivIcon) as ImageView,
            bean.icon)

        // The click passes on the bean bound to this holder at bind time. When block is null, a
        // click does nothing.
        AppUtils.setOnClickListener(holder.containerView, View.OnClickListener {
            block?.invoke(bean)
        })
    }
}

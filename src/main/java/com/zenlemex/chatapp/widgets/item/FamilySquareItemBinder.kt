/*
 * Binds each FamilyCreateResponse to a recycled row inflated from item_family_square. The binder
 * hands its join and detail callbacks to each ViewHolder, whose bind wires a row tap to the detail
 * callback and passes the data with the join callback to familyItemView. After binding, the row
 * background alternates between two lazily built rounded gradient drawables by position parity.
 */
package com.zenlemex.chatapp.widgets.item

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.noober.background.drawable.DrawableCreator
import com.opensource.svgaplayer.SVGAParser
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_family_square.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

class FamilySquareItemBinder @JvmOverloads constructor(
    private val rankType: String? = null,
    private val joinBlock: (FamilyCreateResponse) -> Unit,
    private val toDetailBlock: (FamilyCreateResponse) -> Unit
) : ItemViewBinder<FamilyCreateResponse,FamilySquareItemBinder.ViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // Reassigned on every holder creation, so it holds a parser for the latest inflater
        // context; being lateinit, reading it before any holder is created throws.
        svgaParser = SVGAParser(inflater.context)
        return ViewHolder(
            inflater.inflate(
                R.layout.item_family_square,
                parent,
                false
            ), joinBlock, toDetailBlock
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: FamilyCreateResponse
    ) {
        holder.bind(item, holder)
        // Positions 0, 2, 4 get itemBg0 and 1, 3, 5 get itemBg1.
        holder.itemView.background = if (holder.layoutPosition % 2 == 0) itemBg0 else itemBg1
    }

    /**
     * Built once on first use, then reused for every even row.
     */
    private val itemBg0 by lazy {
        DrawableCreator.Builder()
            .setGradientAngle(270)
            .setCornersRadius(AppUtils.dpToPx(8.0f).toFloat())
            .setGradientColor(Color.parseColor("#FEEFF9"), Color.parseColor("#FBFBFB"))
            .build()
    }
    private val itemBg1 by lazy {DrawableCreator.Builder()
        .setGradientAngle(270)
        .setCornersRadius(AppUtils.dpToPx(8.0f).toFloat())
        .setGradientColor(Color.parseColor("#E6F2FE"),Color.parseColor("#FBFBFB"))
        .build()}

    lateinit var svgaParser: SVGAParser
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(
        override val containerView: View,
        val block: (FamilyCreateResponse) -> Unit,
        val toDetailBlock: (FamilyCreateResponse) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(
            data: FamilyCreateResponse,
            holder: ViewHolder
        ) {
            // Set again on each bind so a recycled row opens its current item, not an earlier one.
            containerView.setOnClickListener { toDetailBlock(data) }
            holder.familyItemView.setData(data,block)
        }
    }
}

package com.zenlemex.chatapp.fragments.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bc.voicceapp.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.model.response.FamilyCreateResponse

/**
 * A family card: logo, name, level and member count, and its action button (join, or enter the
 * chat room on one's own family), which hands the family to the block given.
 */
class FamilyItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_family_item, this, true)
    }

    fun setData(data: FamilyCreateResponse, block: (FamilyCreateResponse) -> Unit) {
        ImageLoader.getInstance().showImage(context, findViewById<ImageView>(R.id.ivFamilyLogo), data.logo)
        findViewById<TextView>(R.id.tvFamilyName).text = data.name
        findViewById<TextView>(R.id.tvFamilyInfo).text =
            context.getString(R.string.family_item_info, data.level, data.memberNum)
        findViewById<TextView>(R.id.tvFamilyAction).setOnClickListener { block(data) }
    }
}

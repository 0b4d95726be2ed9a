package com.gj.rong.widget

import android.content.Context
import android.util.AttributeSet
import com.gj.basemodule.ui.widget.CornerImageView

/**
 * The chat module's rounded image (avatars in the room's entry banner).
 */
class RongCornerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CornerImageView(context, attrs)

package com.gj.rong.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A user's gender and age as a small label: ♂/♀ and the age (the age alone when it is known
 * without a gender; hidden when neither is known).
 */
class GenderAgeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** sex: 1 male, 2 female. */
    fun setAge(age: Int, sex: Int) {
        val mark = when (sex) {
            1 -> "♂"
            2 -> "♀"
            else -> ""
        }
        val ageText = if (age > 0) age.toString() else ""
        text = "$mark$ageText"
        visibility = if (text.isEmpty()) GONE else VISIBLE
    }
}

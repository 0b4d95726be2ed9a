/*
 * Colours tab titles as the indicator moves between tabs, finding each tab's tvText and applying
 * the selected and normal colours given to create.
 */
package com.zenlemex.chatapp.fragments

import android.view.View
import android.widget.TextView
import com.bc.voicceapp.R
import com.shizhefei.view.indicator.Indicator
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

/**
 * Colours the family square's tab titles (tab_title_dynamic's tvText): selected and normal.
 */
class ColorTransitionListener : OnTransitionTextListener() {
    override fun getTextView(tabItemView: View, position: Int): TextView? =
        tabItemView.findViewById(R.id.tvText)

    /**
     * Returns the result of setColor, ready to hand to an indicator as its transition listener.
     */
    fun create(selectColor: Int, normalColor: Int): Indicator.OnTransitionListener =
        setColor(selectColor, normalColor)
}

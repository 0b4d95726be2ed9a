package com.zenlemex.chatapp.fragments

import com.shizhefei.view.indicator.IndicatorViewPager

/**
 * Follows the family square's list pages: each page loads its list when its view is made, so a
 * page change only remembers which page is shown.
 */
class IndicatorPageListener(private val adapter: IndicatorViewPager.IndicatorFragmentPagerAdapter) :
    IndicatorViewPager.OnIndicatorPageChangeListener {
    var currentItem = 0
        private set

    override fun onIndicatorPageChange(preItem: Int, currentItem: Int) {
        if (currentItem in 0 until adapter.count) {
            this.currentItem = currentItem
        }
    }
}

package com.zenlemex.chatapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bc.voicceapp.R
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener

/**
 * Titled tabs over their pages for an IndicatorViewPager: each tab shows its title (padded by
 * tabPadding on both sides), each page is its fragment.
 */
class BaseIndicatorFragmentPagerAdapter(
    fragmentManager: FragmentManager,
    private val context: Context,
    private val tabs: List<BaseTabEntity>,
    private val tabPadding: Int
) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {

    /** A tab: its title, its type (what its page lists) and its page. */
    class BaseTabEntity(val title: String, val type: Int, val fragment: Fragment)

    override fun getCount(): Int = tabs.size

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.tab_title_entertainment, container, false)
        view.findViewById<TextView>(R.id.tvText).apply {
            text = tabs[position].title
            setPadding(tabPadding, 0, tabPadding, 0)
        }
        return view
    }

    override fun getFragmentForPage(position: Int): Fragment = tabs[position].fragment

    /** The tab strip's look: the selected title in the main colour, and the bar under it if asked. */
    fun initIndicator(indicator: FixedIndicatorView, showScrollBar: Boolean) {
        indicator.setOnTransitionListener(object : OnTransitionTextListener() {
            override fun getTextView(tabItemView: View, position: Int): TextView = tabItemView.findViewById(R.id.tvText)
        }.setColor(ContextCompat.getColor(context, R.color.main), ContextCompat.getColor(context, R.color.a_text_color_333333)))
        if (showScrollBar) {
            indicator.setScrollBar(DrawableBar(context, R.drawable.dynamic_bar_selector))
        }
    }
}

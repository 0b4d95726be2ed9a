/*
 * Builds a four-tab pager: each HomeTabEntity's name labels an indicator tab, and its type picks
 * the contents of that page's FamilySquareListFragment. getCount, getViewForTab and
 * getFragmentForPage all index the same list by position, so its order sets both the labels and
 * the pages.
 */
package com.zenlemex.chatapp.family

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bc.voicceapp.R
import com.gj.basemodule.model.HomeTabEntity
import com.zenlemex.chatapp.fragments.FamilySquareListFragment
import com.shizhefei.view.indicator.IndicatorViewPager
import tv.zenlemex.core.util.UIUtils

class FamilyFragmentPagerAdapter(
    val context: Context,
    fragmentManager: FragmentManager?
) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {

    /**
     * Filled on first access and then kept, so the labels are read from resources only once;
     * positions 0 to 3 are hot, recommend, week and nova.
     */
    val tabs : MutableList<HomeTabEntity> by lazy {
        mutableListOf<HomeTabEntity>().apply {
            val hotStr = UIUtils.getString(R.string.family_title_hot)
            add(HomeTabEntity(hotStr, 1, RANK_TYPE_HOT))
            val recommendStr = UIUtils.getString(R.string.recommend)
            add(HomeTabEntity(recommendStr, 0, RANK_TYPE_RECOMMEND))
            val weekStr = UIUtils.getString(R.string.family_title_week)
            add(HomeTabEntity(weekStr, 2, RANK_TYPE_WEEK))
            val nominateStr = UIUtils.getString(R.string.family_title_nova)
            add(HomeTabEntity(nominateStr, 3, RANK_TYPE_NOVA))
        }
    }

    override fun getCount() = this.tabs.size

    /**
     * Inflates only when no recycled view is given, with attachToRoot false so the indicator adds
     * the view itself; the layout must contain tvText or the cast fails.
     */
    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup?): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.tab_title_dynamic, container, false)
        }
        val textView = convertView!!.findViewById<View>(R.id.tvText) as TextView
        textView.text = this.tabs[position].name
        return convertView
    }

    override fun getFragmentForPage(position: Int): Fragment {
        // Always creates a new fragment from the tab's type and the fixed argument 1.
        return FamilySquareListFragment.newInstance(this.tabs[position].type, 1)
    }

    companion object {
        const val RANK_TYPE_NEW_FRIENDLY = "1"//新人
        const val RANK_TYPE_HOT = "2"//热门
        const val RANK_TYPE_RECOMMEND = "3"  //推荐
        const val RANK_TYPE_WEEK = "4"      //周榜
        const val RANK_TYPE_NOVA = "5"   //新星榜
    }

}

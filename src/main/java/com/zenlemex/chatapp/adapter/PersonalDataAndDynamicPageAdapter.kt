/*
 * Backs an indicator pager with a profile tab and, when hasMoment is true, a moments tab. Tab
 * titles and pages both come from the lazily built tabs list. Pages handed out are kept by
 * position so callers can get them back later.
 */
package com.zenlemex.chatapp.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bc.voicceapp.R
import com.gj.basemodule.model.HomeTabEntity
import com.zenlemex.chatapp.dynamic.fragment.UserDynamicFragment
import com.zenlemex.chatapp.friends.otheruser.fragment.OthersProfileFragment
import com.shizhefei.view.indicator.IndicatorViewPager
import tv.zenlemex.core.log.Logger

/**
 * The caller's profile fragment is reused as page 0, not created here.
 */
class PersonalDataAndDynamicPageAdapter constructor(context: Context, fm: FragmentManager, private var mOthersProfileFragment: OthersProfileFragment, private val userId: String, private val hasMoment: Boolean) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fm) {
    private val context: Context = context
    val fm: FragmentManager = fm
    /**
     * Tab ids are 1 for the first tab and 2 for the second, so the count is 1 or 2.
     */
    private val tabs by lazy {
        mutableListOf<HomeTabEntity>(
                HomeTabEntity("资料", 1)).apply{
                    if(hasMoment){
                        add(HomeTabEntity("动态", 2))
                    }
        }
    }
    fun getItem(position: Int) =  tabs[position]
    override fun getCount(): Int = tabs.size

    /**
     * A recycled tab view is reused if one is given, and only its title text is changed.
     */
    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        val view = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.tab_title_dynamic, container, false)
        val textView = view.findViewById<TextView>(R.id.tvText)
        val name = tabs[position].name
        textView.text = name

        return view
    }

    /**
     * Reading tabs.size here fills the lazy list when the adapter is built.
     */
    private val fragments = SparseArray<Fragment>(tabs.size)

    override fun getFragmentForPage(position: Int): Fragment {
        Logger.log(TAG,"getItem position:" + position, false)
        val fragment = when (position) {
            0 -> mOthersProfileFragment
            else -> UserDynamicFragment.newInstance(userId= userId)
        }
        fragments.put(position,fragment)
        return fragment
    }
    /**
     * Returns null until getFragmentForPage has run for that position.
     */
    fun getFragment(key:Int): Fragment? {
        return fragments.get(key)
    }
    override fun getItemPosition(`object`: Any): Int {
        return 0
    }


    /**
     * Searches tab ids in order. With moments, indexOf(2) gives 1; any id not found gives 0.
     */
    fun indexOf(tabRecommend: Int): Int {
        for (i in 0 until tabs.size) {
            if (tabs[i].id == tabRecommend) {
                return i
            }
        }
        return 0
    }
    companion object {
        private val TAG = PersonalDataAndDynamicPageAdapter::class.java.simpleName
        const val ID = "id"
    }
}

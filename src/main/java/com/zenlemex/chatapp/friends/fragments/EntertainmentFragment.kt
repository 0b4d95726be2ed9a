/*
 * Builds a tabbed pager screen. initWidgets styles the tab indicator, binds it to the view pager
 * through IndicatorViewPager, and fills the adapter with tabs chosen by the female flag, check
 * mode and the vocal-room setting. Each page selection goes through switchChange, which shows the
 * rank icon only on the tab whose id is 1; tapping that icon opens a web rank page. Tab events
 * from the host are forwarded to the child fragments.
 */
package com.zenlemex.chatapp.friends.fragments

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bc.voicceapp.R
import com.orhanobut.logger.Logger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.listener.OnUpdateListener
import com.gj.basemodule.model.HomeTabEntity
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.friends.HomeTabAdapter as EntertainmentPageAdapter
import com.zenlemex.login.model.MFConfig
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.slidebar.ScrollBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import kotlinx.android.synthetic.main.fragment_entertainment.*
import tv.zenlemex.core.util.AppUtils
import tv.zenlemex.core.util.UIUtils

class EntertainmentFragment : BaseKotlinFragment() {

    /**
     * Set in initWidgets. switchChange and setDefaultTab read it to map a pager position to a tab
     * id.
     */
    private var homeTabAdapter: EntertainmentPageAdapter? = null
    private var indicatorViewPager: IndicatorViewPager? = null

    override fun initWidgets() {
        var scrollBar: ScrollBar = DrawableBar(context, R.drawable.dynamic_bar_selector)
        // 设置滚动条
        fixTabIndicator.setScrollBar(scrollBar as ScrollBar)

        val colorSelected = AppUtils.getColor(R.color.main)
        val colorUnselected = AppUtils.getColor(R.color.a_text_color_333333)
        // 设置选中字体大小缩放效果
        fixTabIndicator.setOnTransitionListener(
            object : OnTransitionTextListener() {
                override fun getTextView(tabItemView: View?, position: Int): TextView {
                    return tabItemView!!.findViewById<View>(R.id.tvText) as TextView
                }

                override fun onTransition(view: View?, position: Int, selectPercent: Float) {
                    super.onTransition(view, position, selectPercent)
                    // A tab becomes bold only when selectPercent is exactly 1.0. While the user
                    // swipes, both tabs stay normal until the transition finishes.
                    getTextView(view, position).setTypeface(null, if (selectPercent == 1.0f) Typeface.BOLD else Typeface.NORMAL)
                }
            }.setColor(colorSelected, colorUnselected)
                .setSize(19f, 15f)
        )
        indicatorViewPager = IndicatorViewPager(
            fixTabIndicator,
            viewPager
        )
        // The order in which tabs are added sets their positions. The first tab is id 2 for female
        // users and id 0 otherwise; outside check mode, id 3 comes next, and id 1 is added last
        // when vocal room is enabled. For example, a male user outside check mode with vocal room
        // on gets ids [0, 3, 1], so the rank icon shows at position 2.
        val tabs: MutableList<HomeTabEntity> = java.util.ArrayList<HomeTabEntity>()
        if (UserInfoConfig.getInstance().isFemale) {
            tabs.add(HomeTabEntity(UIUtils.getString(R.string.me_setting), 2))
        } else {
            tabs.add(HomeTabEntity(UIUtils.getString(R.string.video_call_tab), 0))
        }
        if (!AppConfig.getInstance().isCheckMode) {
            tabs.add(HomeTabEntity(UIUtils.getString(R.string.other_family), 3))
            if (MFConfig.getInstance().enableVocalRoom) {
                tabs.add(HomeTabEntity(UIUtils.getString(R.string.voice_room_tab), 1))
            }
        }
        homeTabAdapter = EntertainmentPageAdapter(context, childFragmentManager, tabs)
        indicatorViewPager!!.setAdapter(homeTabAdapter)
        indicatorViewPager!!.setPageOffscreenLimit(2)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                switchChange(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        setDefaultTab(0)
    }

    private fun switchChange(position: Int) {
        // If the adapter or its tab list is null, the id comparison fails and the icon stays
        // hidden.
        ivRank.visibility = if (homeTabAdapter?.getTabs()?.get(position)?.id == 1) View.VISIBLE else View.GONE
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        UIUtils.setOnClickListener(ivRank, object : View.OnClickListener {
            override fun onClick(v: View) {
                // The URL is built from the web domain and the rank path on each click.
                var url: String = WebConstants.getFullWebMDomain(WebConstants.getVRRank())
                UrlActivity.start(mActivity, url, true, -1)
            }
        })
    }

    /**
     * 设置默认显示tab
     */
    private fun setDefaultTab(index: Int) {
        val tabList = homeTabAdapter?.getTabs()
        // The index must be smaller than the tab count. In check mode there is only one tab, so
        // only index 0 passes.
        if (tabList == null || tabList.size - 1 < index) return
        // Called directly because ViewPager does not fire onPageSelected when the requested item
        // is already current, as page 0 is at startup.
        switchChange(index)
        viewPager.setCurrentItem(
            index,
            false
        )
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_entertainment
    }

    override fun onTabSelected() {
        bridgeChildFragments { it.onTabSelect() }
    }

    override fun onTabClickAgain() {
        super.onTabClickAgain()
        bridgeChildFragments { it.onTabClickAgain() }
    }

    override fun onTabUnselect() {
        super.onTabUnselect()
        bridgeChildFragments { it.onTabUnselect() }
    }

    /**
     * Runs the action on each child that is added and implements OnUpdateListener; children that
     * are not attached are skipped. Any exception is logged by its message, or by its class name
     * when the message is null. A failure stops the remaining children from being called but is
     * not rethrown to the host.
     */
    private fun bridgeChildFragments(action: (OnUpdateListener) -> Unit) {
        try {
            val fragments = childFragmentManager.fragments
            fragments.filter { it is OnUpdateListener && it.isAdded }
                .map { it as OnUpdateListener }
                .forEach { action(it) }
        } catch (e: Exception) {
            Logger.e(e.message ?: e.javaClass.simpleName)
        }
    }
}

/*
 * Hosts a tab strip and pager of dating tabs built from the MFConfig dating tab list, with one
 * child fragment per tab. updateTabs fills the title and fragment lists and installs them in the
 * pager. A page change is accepted only when logged in or on one specific tab; accepted changes
 * send select and unselect callbacks to the children. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy. In between, events rebuild the tabs, refresh the lists
 * after a filter change and toggle a one-minute reward banner.
 */
package com.zenlemex.chatapp.match.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.bc.voicceapp.R
import com.orhanobut.logger.Logger
import com.lormedex.feizao.event.OneMinuteRewardChangedEvent
import com.gj.basemodule.account.AccountManager
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.listener.OnUpdateListener
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.zenlemex.chatapp.event.OnVideoDateFilterChangeEvent
import com.zenlemex.chatapp.fragments.VideoDateFilterWrapperFragment
import com.zenlemex.chatapp.live.fragment.HomeHotFragment
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent
import com.zenlemex.chatapp.repository.VideoDateFilterConfig
import com.zenlemex.login.LoginHelper
import com.zenlemex.login.model.MFConfig
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import kotlinx.android.synthetic.main.fragment_video_date_wrapper.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AppUtils

class VideoDateWrapperFragment : BaseKotlinFragment() {
    private var mIndicatorViewPager: IndicatorViewPager? = null
    /**
     * Index of the last accepted page. A refused swipe sends the pager back here, and a filter
     * change resets it to the recommend tab.
     */
    private var currentPosition = 0

    /**
     * titles and mInternalFragmentList are filled together, so index i in each matches pager page
     * i; onPageSelected relies on this when reading titles[position].
     */
    private val titles = arrayListOf<String>()
    private val mInternalFragmentList = arrayListOf<BaseKotlinFragment>()

    companion object {
        // 推荐tab
        const val TAB_RECOMMEND = 1
    }

    override fun getLayoutRes() = R.layout.fragment_video_date_wrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here skips EventBus registration, so a restored instance gets no events while
        // the welcome activity clears the task.
        if (savedInstanceState != null) {// 被系统回收后重建时，回到启动页
            val intent = Intent(hostActivity, ChatWelcomeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            return
        }
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun initData(bundle: Bundle?) {
    }

    @SuppressLint("AutoDispose")
    override fun initWidgets() {
        if (AppConfig.getInstance().isCheckMode) {
            ivFilterType.visibility = View.GONE
        }

        val tabLayout: FixedIndicatorView = tab_layout
        val viewPager: ViewPager = viewpager
        mIndicatorViewPager = IndicatorViewPager(tabLayout, viewPager)
        updateTabs()

        // The selected state of the filter icon tracks whether a filter is active; the
        // filter-change event syncs it again.
        ivFilterType.isSelected = VideoDateFilterConfig.getInstance().isFiltered
    }

    private fun updateTabs() {
        // Clearing first makes a rebuild after a config reload replace the tabs instead of
        // appending. For example, 3 tabs reloaded as 2 leaves both lists at size 2.
        mInternalFragmentList.clear()
        titles.clear()
        MFConfig.getInstance().datingTabs.forEach { tabModel ->
            val fragment: BaseKotlinFragment = if (tabModel.id == 7) {
                HomeHotFragment().apply {
                    setNoticeText(tabModel.desc404)
                }
            } else {
                VideoDateFragment(tabModel.id)
            }

            mInternalFragmentList.add(fragment)
            titles.add(tabModel.name)
        }
        mIndicatorViewPager!!.adapter = DatingTabAdapter(hostActivity, childFragmentManager, mInternalFragmentList)
        // Setting the limit to the tab count keeps every page alive. With 4 tabs the limit is 4,
        // so no page is destroyed by swiping.
        mIndicatorViewPager!!.setPageOffscreenLimit(mInternalFragmentList.size)
    }

    override fun setEventsListeners() {
        val viewPager: ViewPager = viewpager
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // 未登录时只允许停留在“活跃”tab
                if (AccountManager.getInstance().isLogin || "\u6d3b\u8dc3" == titles[position]) {
                    currentPosition = position
                    // On an accepted page, only the selected child gets onTabSelect and every
                    // other child gets onTabUnselect.
                    for ((index, fragment) in mInternalFragmentList.withIndex()) {
                        if (position == index) {
                            fragment.onTabSelect()
                        } else {
                            fragment.onTabUnselect()
                        }
                    }
                } else {
                    mIndicatorViewPager?.setCurrentItem(currentPosition, true)
                    LoginHelper.needLogin(hostActivity)
                }
            }
        })

        ivFilterType.setOnClickListener {
            // Rapid repeat taps are dropped. The filter dialog is shown as a child of this
            // fragment from the callback passed to judgeAutoLogin.
            if (AppUtils.isFastClick()) return@setOnClickListener
            LoginHelper.judgeAutoLogin(activity) {
                VideoDateFilterWrapperFragment().show(childFragmentManager, VideoDateFilterWrapperFragment::class.java.simpleName)
            }
        }
    }

    override fun onTabSelected() {
        bridgeChildFragments { it.onTabSelect() }
    }

    override fun onTabClickAgain() {
        Logger.i("onTabClickAgain")
        bridgeChildFragments { it.onTabClickAgain() }
    }

    override fun onTabUnselect() {
        Logger.d("onTabUnselect")
        super.onTabUnselect()
        bridgeChildFragments { it.onTabUnselect() }
    }

    /**
     * Walks childFragmentManager.fragments rather than mInternalFragmentList, so only added
     * fragments implementing OnUpdateListener are called. Any exception is logged with its
     * message, or its class name when the message is null, and not rethrown.
     */
    private fun bridgeChildFragments(action: (OnUpdateListener) -> Unit) {
        try {
            childFragmentManager.fragments
                .filter { it is OnUpdateListener && it.isAdded }
                .forEach { action(it as OnUpdateListener) }
        } catch (e: Exception) {
            Logger.e(e.message ?: e.javaClass.simpleName)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: LoadMFConfigSuccessEvent) {
        // The event can arrive after the view is gone, when the synthetic view references would be
        // null. Tabs are rebuilt before the reward banner is updated.
        if (view == null) return
        updateTabs()
        handleOneMinuteReward()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnVideoDateFilterChangeEvent) {
        ivFilterType.isSelected = VideoDateFilterConfig.getInstance().isFiltered
        // Jumps without animation to the tab whose id equals TAB_RECOMMEND. Only VideoDateFragment
        // pages are refreshed; HomeHotFragment pages keep their content.
        currentPosition =
            MFConfig.getInstance().datingTabs.indexOfFirst { it.id == TAB_RECOMMEND }
        mIndicatorViewPager?.setCurrentItem(currentPosition, false)
        for ((index, fragment) in mInternalFragmentList.withIndex()) {
            if (fragment is VideoDateFragment) {
                fragment.refresh()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OneMinuteRewardChangedEvent) {
        handleOneMinuteReward()
    }

    private fun handleOneMinuteReward() {
        // The tips string takes the colour string as its format argument and is rendered as HTML.
        // INVISIBLE hides the banner but keeps its layout space.
        if (MFConfig.getInstance().vdReward) {
            vOneMinReward.visibility = View.VISIBLE
            val tips = AppUtils.getString(R.string.video_one_minute_tips)
            val color = AppUtils.getColorString(R.color.a_text_color_fffb71)
            val temp = String.format(tips, color)
            tvOneMinTips.text = Html.fromHtml(temp)
        } else {
            vOneMinReward.visibility = View.INVISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

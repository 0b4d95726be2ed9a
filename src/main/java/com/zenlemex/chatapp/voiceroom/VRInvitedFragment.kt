/*
 * Builds the room invitation screen: a title bar whose "发送" action calls VRInvitedVM.inviteUser,
 * and five pager tabs, each holding a VRInvitedListFragment for one type. initMembers copies the
 * room id from the arguments into the activity-scoped view model. The selected tab's type is
 * written to currentlySelectTab at setup and again on every page change.
 */
package com.zenlemex.chatapp.voiceroom

import androidx.lifecycle.ViewModelProvider
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.zenlemex.chatapp.adapter.BaseIndicatorFragmentPagerAdapter
import com.shizhefei.view.indicator.IndicatorViewPager
import kotlinx.android.synthetic.main.fragment_vr_invited.*
import tv.zenlemex.core.util.UIUtils

/**
 * 语音房间邀请
 */
class VRInvitedFragment : BaseKotlinFragment() {

    /**
     * Scoped to the activity rather than this fragment, so anything else in that activity that
     * requests VRInvitedVM gets this same instance and state.
     */
    private val viewModel: VRInvitedVM by lazy {
        ViewModelProvider(requireActivity())[VRInvitedVM::class.java]
    }

    override fun initMembers() {
        super.initMembers()
        // A missing roomId argument and a null argument bundle both leave roomId as an empty
        // string.
        viewModel.roomId = arguments?.getString("roomId", "") ?: ""
    }

    override fun initWidgets() {
        super.initWidgets()
        setTitleBar("邀请")
        // Nothing is passed to inviteUser, so it can act only on state already held by the view
        // model, such as roomId.
        setRightText("发送") {
            viewModel.inviteUser()
        }
        initTabLayout()
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
    }

    override fun getLayoutRes() = R.layout.fragment_vr_invited

    private var indicatorViewPager: IndicatorViewPager? = null
    /**
     * The order of this list maps each pager index to a tab type, and the page change listener
     * below relies on that mapping.
     */
    val tabList = ArrayList<BaseIndicatorFragmentPagerAdapter.BaseTabEntity>()
    private fun initTabLayout() {
        tabList.add(
            BaseIndicatorFragmentPagerAdapter.BaseTabEntity(
                UIUtils.getString(R.string.family_invite_chat),
                1,
                VRInvitedListFragment.createFragment(1)
            )
        )
        tabList.add(
            BaseIndicatorFragmentPagerAdapter.BaseTabEntity(
                UIUtils.getString(R.string.messsage_title_close_friend),
                2,
                VRInvitedListFragment.createFragment(2)
            )
        )
        tabList.add(
            BaseIndicatorFragmentPagerAdapter.BaseTabEntity(
                UIUtils.getString(R.string.interrelated),
                3,
                VRInvitedListFragment.createFragment(3)
            )
        )
        tabList.add(
            BaseIndicatorFragmentPagerAdapter.BaseTabEntity(
                UIUtils.getString(R.string.fans),
                4,
                VRInvitedListFragment.createFragment(4)
            )
        )
        tabList.add(
            BaseIndicatorFragmentPagerAdapter.BaseTabEntity(
                UIUtils.getString(R.string.other_family),
                5,
                VRInvitedListFragment.createFragment(5)
            )
        )
        val indicatorViewPager = IndicatorViewPager(
            tabLayout,
            viewpager
        )
        val tabAdapter =
            BaseIndicatorFragmentPagerAdapter(childFragmentManager, requireActivity(), tabList, UIUtils.dp2px(9))
        tabAdapter.initIndicator(
            tabLayout,
            showScrollBar = true
        )
        indicatorViewPager.setAdapter(tabAdapter)
        // With five pages and a limit of four on each side of the current page, every tab's
        // fragment stays alive once it has been created.
        indicatorViewPager.setPageOffscreenLimit(4)
        indicatorViewPager.setOnIndicatorPageChangeListener(object : IndicatorViewPager.OnIndicatorPageChangeListener {
            override fun onIndicatorPageChange(preItem: Int, currentItem: Int) {
                // The page index converts to a type through tabList, so index 2 gives type 3.
                viewModel.currentlySelectTab.value = tabList[currentItem].type
            }
        })
        this.indicatorViewPager = indicatorViewPager
        // Sets the selection to the first tab's type, 1, so currentlySelectTab holds a value
        // before any page change happens.
        viewModel.currentlySelectTab.value = tabList[0].type
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

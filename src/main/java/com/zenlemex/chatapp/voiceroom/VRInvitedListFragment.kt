/*
 * Shows one tab of users who can be invited to a voice room. An activity-scoped VRInvitedVM holds
 * the selection set and the selected tab, shared by every tab. A fragment-scoped VRInvitedListVM
 * loads the pages of this tab's list. LiveData from both view models drives emptyRv's refresh,
 * load-more and tab-switch reloads.
 */
package com.zenlemex.chatapp.voiceroom

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import kotlinx.android.synthetic.main.fragment_vr_invited_list.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UIUtils

class VRInvitedListFragment : BaseKotlinFragment() {

    /**
     * Scoped to the activity, so every tab fragment gets the same instance and therefore the same
     * ids set and currentlySelectTab.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(requireActivity()).get(VRInvitedVM::class.java)
    }
    /**
     * Scoped to this fragment, so each tab keeps its own list and paging state.
     */
    private val listViewModelLazy = lazy {
        ViewModelProvider(this).get(VRInvitedListVM::class.java)
    }

    private val viewModel by viewModelLazy
    private val listViewModel by listViewModelLazy

    override fun getLayoutRes() = R.layout.fragment_vr_invited_list

    override fun initMembers() {
        super.initMembers()
        // When arguments is null the block is skipped, and a missing "type" key makes getInt
        // return 0.
        arguments?.apply {
            val type = getInt("type")
            listViewModel.startPage = type
        }
    }

    override fun initWidgets() {
        super.initWidgets()
        emptyRv.startPage = listViewModel.type
        emptyRv.setAdapter(
                LinearLayoutManager(context),
                MultiTypeAdapter(listViewModel.list).apply {
                    // The binder receives the shared ids set, so users picked in any tab end up in
                    // the one set that inviteUser sends.
                    register(VRUserBean::class.java, InvitedUserViewBinder(viewModel.ids))
                }
        ) {
            // The paging callback hands its argument to getList, and the results arrive through
            // the refresh observer below.
            listViewModel.getList(it)
        }
        emptyRv.setEmptyTitle(UIUtils.getString(R.string.empty_invited))
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        listViewModel.refresh.observe(this) {
            emptyRv.refreshList(it)
        }
        listViewModel.isEnableLoadmore.observe(this) {
            emptyRv.setEnableLoadmore(it)
        }
        // Refresh this list when its own tab is the selected one
        viewModel.currentlySelectTab.observe(this) {
            // A fragment created with type 1 reloads only when 1 is emitted, which also happens
            // when inviteUser re-emits the current tab.
            if (it == listViewModel.startPage) {
                emptyRv.refreshList(
                        listViewModel.list.size
                )
            }
        }
    }

    companion object {
        /**
         * The tab number is stored under "type" and read back in initMembers.
         */
        fun createFragment(type: Int): VRInvitedListFragment {
            val fragment = VRInvitedListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

}

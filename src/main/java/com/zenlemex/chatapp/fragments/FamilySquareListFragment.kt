/*
 * Lists one rank type of family square in a RecyclerView through a MultiTypeAdapter. Its rank type
 * and only-rank flag come from the arguments set by newInstance. loadData fetches page 0 and
 * replaces all rows. refresh simply calls it again. A row tap opens the family's detail. join
 * first asks whether the user may apply and applies only after that succeeds. Every request is
 * disposed at ON_DESTROY.
 */
package com.zenlemex.chatapp.fragments

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.observer.ApiObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.activity.FamilyDetailActivity
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.zenlemex.chatapp.model.response.FamilySquareResponse
import com.zenlemex.chatapp.repository.FamilyRepository
import com.zenlemex.chatapp.widgets.item.FamilySquareItemBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.response.UploadResult
import tv.zenlemex.core.util.AppUtils

/**
 * One list page of the family square: the families of one rank type (arguments rank_type and
 * only_rank) from FamilyRepository.getFamilySquare. A row opens the family; its join button asks
 * canApplyFamily and then applies.
 */
open class FamilySquareListFragment : BaseKotlinFragment() {
    private val adapter = MultiTypeAdapter()
    private val items = Items()

    /**
     * requireActivity throws when the fragment is not attached, so this is read only from row
     * callbacks.
     */
    val hostActivity: Activity
        get() = requireActivity()

    /**
     * An empty string when no rank type was passed.
     */
    private val rankType: String
        get() = arguments?.getString(EXTRA_RANK_TYPE) ?: ""

    /**
     * Defaults to 0 when the argument is missing.
     */
    private val onlyRank: Int
        get() = arguments?.getInt(EXTRA_ONLY_RANK) ?: 0

    override fun getLayoutRes(): Int = R.layout.fragment_family_square_list

    override fun initWidgets() {
        // The binder gets the rank type and two callbacks: the join button calls join, and a row
        // tap opens the family's detail by its fid.
        adapter.register(
            FamilyCreateResponse::class.java,
            FamilySquareItemBinder(rankType, { join(it) }, { FamilyDetailActivity.start(hostActivity, it.fid) })
        )
        adapter.items = items
        rootView.findViewById<RecyclerView>(R.id.rvFamilyList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FamilySquareListFragment.adapter
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadData()
    }

    /** Loads the first page; a page not (yet) shown loads nothing. */
    open fun loadData() {
        if (!isAdded || rootView == null) return
        FamilyRepository.getInstance().getFamilySquare(0, rankType, onlyRank)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<FamilySquareResponse>() {
                override fun onNext(data: FamilySquareResponse) {
                    // Old rows are cleared first, so each load replaces the list rather than
                    // appending.
                    items.clear()
                    items.addAll(data.list)
                    adapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Reloads the first page, e.g. after a family is created or joined.
     */
    fun refresh() {
        loadData()
    }

    private fun join(family: FamilyCreateResponse) {
        // applyToFamily runs only after canApplyFamily emits; if that check fails, no application
        // is sent. The application message is empty.
        FamilyRepository.getInstance().canApplyFamily(family.fid)
            .flatMap { FamilyRepository.getInstance().applyToFamily(family.fid, "") }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<UploadResult>() {
                override fun onNext(t: UploadResult) {
                    AppUtils.showToast(R.string.family_apply_success_toast)
                }
            })
    }

    /**
     * Argument keys read by rankType and onlyRank.
     */
    companion object {
        const val EXTRA_RANK_TYPE = "rank_type"
        const val EXTRA_ONLY_RANK = "only_rank"

        @JvmStatic
        fun newInstance(rankType: String, onlyRank: Int): FamilySquareListFragment =
            FamilySquareListFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_RANK_TYPE, rankType)
                    putInt(EXTRA_ONLY_RANK, onlyRank)
                }
            }
    }
}

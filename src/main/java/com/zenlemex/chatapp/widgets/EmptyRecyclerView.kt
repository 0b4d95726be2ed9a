/*
 * Wraps an inflated layout holding a loading layout, a pull-to-refresh layout and a RecyclerView,
 * and drives paged loading through one callback. The caller first calls setAdapter with the layout
 * manager, adapter and page-loading callback. After that, pull-to-refresh, load-more and the
 * loading layout's start request each pass a page number to that callback. When data arrives, the
 * caller reports the item count through refreshList, which ends the active gesture, sets the
 * loading state and redraws the list.
 */
package com.zenlemex.chatapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bc.voicceapp.R
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class EmptyRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * 当前页码
     */
    private var currentPage = 0

    /**
     * Null until setAdapter runs; the refresh and load-more listeners skip the call while it is
     * null.
     */
    private var loadData: ((page: Int) -> Unit)? = null
    private lateinit var contentView: View
    private lateinit var loadingPager: SuperLoadingLayout
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView

    /**
     * Setting startPage also resets currentPage, so with startPage = 1 the first load requests
     * page 1 rather than 0.
     */
    var startPage = 0
        set(value) {
            currentPage = value
            field = value
        }

    init {
        contentView = inflate(context, R.layout.view_empt_rv, this)
        loadingPager = contentView.findViewById(R.id.loadingPager)
        refreshLayout = contentView.findViewById(R.id.refreshLayout)
        recyclerView = contentView.findViewById(R.id.recyclerView)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refresh: RefreshLayout) {
                // A refresh always rewinds to startPage before requesting, so later load-more
                // calls count up from there again.
                currentPage = startPage
                loadData?.invoke(currentPage)
            }

        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refresh: RefreshLayout) {
                loadData?.let {
                    // Pre-increment advances the counter before the callback, so after page 0 the
                    // next load-more requests page 1.
                    it.invoke(++currentPage)
                }
            }
        })
    }

    fun setAdapter(layoutmanager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>,
                   loadData: ((page: Int) -> Unit)) {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutmanager

        this.loadData = loadData

        loadingPager.setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                // Requests whatever page the counter currently holds without changing it.
                loadData.invoke(currentPage)
            }
        })
    }

    fun refreshList(size: Int) {
        // Only one of the two finish calls runs, and an active refresh takes priority over an
        // active load-more.
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh()
        else if (refreshLayout.isLoading()) refreshLayout.finishLoadmore()
        // A size of zero sets state 1 and any other size sets state 3.
        loadingPager.setLoadState(if (size == 0) 1 else 3)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    fun setEnableLoadmore(enable: Boolean) {
        refreshLayout.setEnableLoadmore(enable)
    }

    fun setEmptyTitle(title: CharSequence) {
        // Requires the loading layout's empty view to contain a TextView with id tvEmpty.
        val view = loadingPager.emptyView.findViewById<TextView>(R.id.tvEmpty)
        view.text = title
    }
}

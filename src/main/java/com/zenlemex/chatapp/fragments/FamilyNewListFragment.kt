/*
 * Reuses the family square list with its own layout, a fixed title and a back button that finishes
 * the host activity, and loads data once the activity is created. It also memoises views found by
 * id, emptying that cache when the view is destroyed.
 */
package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.bc.voicceapp.R

import java.util.HashMap

import tv.zenlemex.core.util.AppUtils

class FamilyNewListFragment : FamilySquareListFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_family_new_list
    }

    override fun initWidgets() {
        super.initWidgets()
        rootView.findViewById<TextView>(R.id.tvTitle).text = "新人友好家族"
        AppUtils.setOnClickListener(rootView.findViewById<View>(R.id.rlBack), View.OnClickListener { hostActivity.finish() })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadData()
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view in the fragment's view and caches it by id
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        // Ids cached as null are looked up again each call, and without a fragment view it returns
        // null and caches nothing.
        if (v == null) {
            val root = view ?: return null
            v = root.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops views from the destroyed hierarchy being returned after the view is recreated.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

}

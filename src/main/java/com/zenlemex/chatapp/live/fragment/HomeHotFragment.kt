package com.zenlemex.chatapp.live.fragment

import android.widget.TextView
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseKotlinFragment

/**
 * The live "hot" tab of the dating pager (tab id 7). Live rooms are outside this tree: the page
 * shows the tab's notice text.
 */
class HomeHotFragment : BaseKotlinFragment() {
    private var noticeText: String? = null

    fun setNoticeText(text: String?) {
        noticeText = text
    }

    override fun getLayoutRes(): Int = R.layout.fragment_home_hot

    override fun initWidgets() {
        mRootView.findViewById<TextView>(R.id.tvNotice).text = noticeText
    }
}

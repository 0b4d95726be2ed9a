package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bc.voicceapp.R
import com.gj.basemodule.account.AccountManager
import com.gj.basemodule.model.UserInfoConfig

/**
 * The tips area of a page: the bind-phone tip while the user has no phone bound and hasn't closed
 * it. Its container (which holds the tip's buttons) shows only while a tip does.
 */
class TipsFragment : Fragment() {

    private var tipShown = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_tips, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refreshTips()
    }

    fun refreshTips() {
        val info = UserInfoConfig.getInstance()
        tipShown = AccountManager.getInstance().isLoggedIn && !info.recordMobile && !info.isHideBindPhone
        (view?.parent as? View)?.visibility = if (tipShown) View.VISIBLE else View.GONE
    }

    fun isTipShown(): Boolean = tipShown

    /** Tall tips and notices come from parts outside this tree; none shows here. */
    fun isTallTipShown(): Boolean = false

    fun isTallNoticeShown(): Boolean = false

    companion object {
        fun newInstance(inMinePage: Boolean): TipsFragment = TipsFragment().apply {
            arguments = Bundle().apply { putBoolean("inMinePage", inMinePage) }
        }
    }
}

/*
 * Shows the voice room list screen: it sets up the title bar, puts one VoiceRoomListFragment into
 * flContainer and wires the back button and the right-hand rank button. initViews first reuses a
 * fragment already held by the fragment manager and only creates and adds a new one when none is
 * found, so that a recreated activity keeps a single list. initEvents closes the screen on back
 * and opens the voice room rank web page from the right image.
 */
package com.zenlemex.chatapp.voiceroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.ViewIds
import com.zenlemex.chatapp.activity.UrlActivity
import tv.zenlemex.core.util.AppUtils

@Route(path = "/chat/VoiceRoomListActivity")
class VoiceRoomListActivity : BaseMFragmentActivity() {
    /**
     * Null until initViews either finds the fragment already in flContainer or creates it; after
     * that it holds the one list fragment shown here.
     */
    private var vRListFragment: VoiceRoomListFragment? = null
    private lateinit var viewModel: VoiceRoomListViewModel

    companion object {
        /**
         * Builds a plain intent with no extras, so the screen always opens in its default state.
         */
        fun startAction(context: Context) {
            context.startActivity(
                Intent(context, VoiceRoomListActivity::class.java)
            )
        }
    }


    override fun getLayoutResId(): Int = R.layout.activity_voice_room_list

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initViews() {
        viewModel =
            ViewModelProvider(this).get(VoiceRoomListViewModel::class.java)
        findViewById<TextView>(ViewIds.tvTitle).setText(R.string.voice_room_tab)
        findViewById<RelativeLayout>(ViewIds.rlRightImage).visibility =
            View.VISIBLE
        findViewById<ImageView>(ViewIds.ivRightImage).setImageResource(R.drawable.btn_friends_ranking);
        // After the activity is recreated, the fragment manager restores the earlier fragment into
        // flContainer, so looking it up first avoids adding a second copy on top of it.
        if (vRListFragment == null) {
            vRListFragment =
                supportFragmentManager.findFragmentById(R.id.flContainer) as? VoiceRoomListFragment
        }
        if (vRListFragment == null) {
            vRListFragment = VoiceRoomListFragment.newInstance(1);
            FragmentUtils.addFragment(
                supportFragmentManager, vRListFragment!!, R.id.flContainer
            )
        }
    }

    override fun initEvents() {
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener {
            finish()
        }
        // The rank page URL is getVRRank() put through getFullWebMDomain; the true and -1
        // arguments are passed to UrlActivity.start unchanged.
        AppUtils.setOnClickListener(findViewById<ImageView>(ViewIds.ivRightImage), View.OnClickListener {
            UrlActivity.start(
                this,
                WebConstants.getFullWebMDomain(WebConstants.getVRRank()),
                true, -1
            )
        })
    }
}

/*
 * A bottom panel inside a voice room that hosts the conversation list and slides up over the
 * screen. initWidgets sizes the container to two thirds of the screen height and adds the list as
 * a child fragment. open refreshes the list, shows the root view and slides it up. close plays the
 * same animator in reverse, and the root view is hidden once that reverse stops. Tapping the root
 * view closes the panel.
 */
package com.zenlemex.chatapp.voiceroom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.bc.voicceapp.R
// MessageFragment is the conversation list, written once as ConversationListFragment
import com.gj.rong.conversations.ConversationListFragment as MessageFragment
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.activity.RongBottomConversationActivity
import kotlinx.android.synthetic.main.fragment_voice_room_bottom_message.*
import tv.zenlemex.core.util.AppUtils

class VoiceRoomBottomMessageFragment : BaseKotlinFragment() {

    private val voiceRoomViewModelDelegate by lazy {
        ViewModelProvider(requireActivity()).get(VoiceRoomViewModel::class.java)
    }
    private val messageFragmentDelegate by lazy {
        // Tapping a conversation opens it in RongBottomConversationActivity with that
        // conversation's user info.
        MessageFragment { rongModel ->
            RongBottomConversationActivity.start2(mActivity, rongModel.userInfo)
        }
    }
    private var mAnimator: ObjectAnimator? = null
    /**
     * True only while closing, so the end and cancel callbacks hide the panel after a reverse but
     * not after an open.
     */
    private var mIsReverse = false

    override fun getLayoutRes(): Int {
        return R.layout.fragment_voice_room_bottom_message
    }

    override fun initWidgets() {
        super.initWidgets()
        // A 1920px screen gives a 1280px list area, and this height is also the start offset of
        // the slide animation.
        frameLayout.layoutParams.height = AppUtils.getScreenHeight(context) * 2 / 3
        val pagerItemFragment = messageFragment
        FragmentUtils.addFragment(childFragmentManager, pagerItemFragment, R.id.frameLayout)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        AppUtils.setOnClickListener(rootView, fun(_: View) {
            close()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling during a close still fires onAnimationCancel, which hides the root view.
        mAnimator?.cancel()
        mAnimator = null
    }

    fun open() {
        messageFragment.refresh()
        rootView.visibility = View.VISIBLE
        mIsReverse = false
        if (mAnimator == null) {
            // Built once, using the height set in initWidgets. Later opens reuse this animator, so
            // a later height change would not be picked up.
            mAnimator = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_Y, frameLayout.layoutParams.height.toFloat(), 0f).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (mIsReverse)
                            rootView.visibility = View.GONE
                    }
                    override fun onAnimationCancel(animation: Animator) {
                        if (mIsReverse)
                            rootView.visibility = View.GONE
                    }
                })
            }
        }
        // start always replays from the full offset down to 0, so an open during a close jumps
        // back down before sliding up.
        mAnimator?.start()
    }

    fun close() {
        mIsReverse = true
        // Does nothing if open was never called, because the animator is only created there.
        mAnimator?.reverse()
    }

    private val messageFragment: MessageFragment
        get() = messageFragmentDelegate

    private val voiceRoomViewModel: VoiceRoomViewModel
        get() = voiceRoomViewModelDelegate

    fun isShow(): Boolean {
        // Visibility only becomes GONE after a reverse finishes, so this still returns true during
        // the closing slide.
        return rootView.visibility == View.VISIBLE
    }
}

/*
 * Every callback acts through the activity passed to the constructor, which is also the lifecycle
 * owner for work tied to the view. In the success path showPickupResult is final, while
 * onPickupSuccess is the open hook. A subclass can therefore change what a successful greet shows
 * by overriding onPickupSuccess, and can still call handlePickupMessages from it.
 */
package com.zenlemex.chatapp.friends

import androidx.lifecycle.LifecycleOwner
import cn.lormedex.feizao.ui.dialog.CommonDialogs
import com.bc.voicceapp.R
import com.lormedex.feizao.event.RewardEvent
import com.zenlemex.chatapp.friends.fragments.PickupAnimFragment
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatpay.common.ui.RechargeHelper
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.AppUtils

/**
 * The usual IPickupView of a screen that greets: a success (pickupSuccess → showPickupResult →
 * the open onPickupSuccess) plays a gift bubble per message sent (PickupAnimFragment over the
 * activity); refusals open what their code asks for (recharge, avatar upload, real-person check).
 */
open class PickupViewImp<T>(open val context: com.gj.basemodule.base.BaseMFragmentActivity) : IPickupView<T> {

    override fun setPresenter(presenter: T?) {
    }

    override fun getLifecycleOwner(): LifecycleOwner = context

    override fun loadError(code: Int, message: String?) {
        AppUtils.showToast(message)
    }

    /**
     * The id travels as the reward's taskIds inside a RewardEvent posted on EventBus. Whatever
     * listens for that event is what shows the envelope.
     */
    override fun showRedEnvelope(id: String) {
        val item = RewardShowBean()
        item.taskIds = id
        EventBus.getDefault().post(RewardEvent(item, true))
    }

    override fun pickupSuccess(ids: Array<String>, message: List<PickupResult.MessageBean>, totalCoin: Long) {
        showPickupResult(ids, message, totalCoin)
    }

    fun showPickupResult(ids: Array<String>, message: List<PickupResult.MessageBean>, totalCoin: Long) {
        onPickupSuccess(ids, message, totalCoin)
    }

    open fun onPickupSuccess(receiverIds: Array<String>, data: List<PickupResult.MessageBean>, requestId: Long) {
        handlePickupMessages(context, data)
    }

    /** One gift bubble per message sent, over the activity's content. */
    fun handlePickupMessages(activity: com.gj.basemodule.base.BaseMFragmentActivity, list: List<PickupResult.MessageBean>) {
        // Nothing is added for an empty list or while the activity is finishing, so no fragment
        // transaction runs on a screen that is closing.
        if (list.isEmpty() || activity.isFinishing) return
        val fm = activity.supportFragmentManager
        // One animation fragment is reused across greets and found by ANIM_TAG, so a later greet
        // adds bubbles to the existing one instead of stacking another fragment.
        var anim = fm.findFragmentByTag(ANIM_TAG) as? PickupAnimFragment
        if (anim == null) {
            anim = PickupAnimFragment()
            // Committing now attaches the fragment at once, so the loop below can play on it
            // straight away. The allowing-state-loss form still commits after the activity's state
            // is saved.
            fm.beginTransaction().add(android.R.id.content, anim, ANIM_TAG).commitNowAllowingStateLoss()
        }
        // One call per message sent. For example, three messages call playGiftAnimation three
        // times, and the messages' contents are not passed on.
        for (message in list) {
            anim.playGiftAnimation()
        }
    }

    override fun showFirstRechargeDialog(img: String) {
        RechargeHelper().showFirstRecharge(context, img)
    }

    override fun goToRechargeTask(url: String) {
        RechargeHelper().showRecharge(context)
    }

    override fun noAvatar(msg: String) {
        CommonDialogs.showUploadNowDialog(context, msg, "editInpersonalPage")
    }

    override fun auditAvatar() {
        CommonDialogs.showUploadNowDialogWithEvent(context, context.getString(R.string.audit_avatar_before_operate))
    }

    override fun showVoiceAndRealPeopleDialog() {
        CommonDialogs.showVoiceUploadDialog(context)
    }

    override fun showRealPersonAuthDialog() {
        com.zenlemex.realperson.RealPersonAuth.start()
    }

    companion object {
        const val ANIM_TAG = "PickupAnimFragment"
    }
}

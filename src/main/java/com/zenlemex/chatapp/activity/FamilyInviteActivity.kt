/*
 * On a button tap, sends the trimmed user id to FamilyRepository.inviteMember; an empty id does
 * nothing. A successful reply shows the invite-sent toast and closes the screen. The start helper
 * opens the screen from any activity.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.model.response.FamilyInviteResponse
import com.zenlemex.chatapp.repository.FamilyRepository
import io.reactivex.disposables.Disposable
import tv.zenlemex.core.util.AppUtils

/**
 * Invites a user, by id, into the user's family through FamilyRepository.inviteMember.
 */
class FamilyInviteActivity : BaseMFragmentActivity() {
    /**
     * Only the latest request is kept; onDestroy disposes it so no reply reaches a finished
     * screen.
     */
    private var request: Disposable? = null

    override fun getLayoutResId(): Int = R.layout.activity_family_invite

    override fun initEvents() {
        findViewById<android.view.View>(R.id.btnInvite).setOnClickListener {
            val uid = findViewById<EditText>(R.id.etInviteUid).text.toString().trim()
            // Unlike the family-name screen, this shows no toast: an empty id is ignored silently.
            if (uid.isEmpty()) return@setOnClickListener
            FamilyRepository.getInstance().inviteMember(uid)
                .subscribe(object : ApiObserver<FamilyInviteResponse>() {
                    override fun onSubscribe(d: Disposable) {
                        request = d
                    }

                    override fun onNext(t: FamilyInviteResponse) {
                        AppUtils.showToast(R.string.family_invite_sent)
                        finish()
                    }
                })
        }
    }

    override fun onDestroy() {
        request?.dispose()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FamilyInviteActivity::class.java))
        }
    }
}

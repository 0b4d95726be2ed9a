/*
 * On a button tap, reads the trimmed family name and rejects an empty one with a hint toast.
 * Otherwise it sends the name to FamilyRepository.createFamily with null as the first argument. On
 * success the returned fid is stored in UserInfoConfig as the user's, OnCreateFamilyEvent is
 * posted with it, and the screen closes.
 */
package com.zenlemex.chatapp.activity

import android.os.Bundle
import android.widget.EditText
import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.event.OnCreateFamilyEvent
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.zenlemex.chatapp.repository.FamilyRepository
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.AppUtils

/**
 * Creates a family: its name goes to FamilyRepository.createFamily (no logo picked here); the
 * created family becomes the user's and the square is told.
 */
class CreateFamilyActivity : BaseMFragmentActivity() {
    /**
     * Holds the latest request's Disposable so onDestroy can cancel it; a second tap replaces it,
     * leaving only the newest request cancellable.
     */
    private var request: Disposable? = null

    override fun getLayoutResId(): Int = R.layout.activity_create_family

    override fun initEvents() {
        findViewById<android.view.View>(R.id.btnCreate).setOnClickListener {
            // Trimmed, so a name made only of spaces counts as empty.
            val name = findViewById<EditText>(R.id.etFamilyName).text.toString().trim()
            if (name.isEmpty()) {
                AppUtils.showToast(R.string.family_name_hint)
                return@setOnClickListener
            }
            FamilyRepository.getInstance().createFamily(null, name)
                .subscribe(object : ApiObserver<FamilyCreateResponse>() {
                    override fun onSubscribe(d: Disposable) {
                        request = d
                    }

                    override fun onNext(family: FamilyCreateResponse) {
                        // Stored before the post, so handlers that run during the post already
                        // read the new fid from UserInfoConfig.
                        UserInfoConfig.getInstance().fid = family.fid
                        EventBus.getDefault().post(OnCreateFamilyEvent(family.fid))
                        finish()
                    }
                })
        }
    }

    override fun onDestroy() {
        // Disposing the request keeps onNext from running on a destroyed activity.
        request?.dispose()
        super.onDestroy()
    }
}

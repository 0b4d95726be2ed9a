/*
 * Sends the "tell me more" prompt from another user's page as a single request and shows a toast
 * when the server accepts it. The ViewModel keeps no state between calls.
 */
package com.zenlemex.chatapp.friends.otheruser

import androidx.lifecycle.ViewModel
import com.bc.voicceapp.R
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserRequest
import io.reactivex.Observable
import tv.zenlemex.core.network.NetworkClient
import tv.zenlemex.core.network.response.ParseResultTransformer
import tv.zenlemex.core.network.response.UploadResult
import tv.zenlemex.core.rx.SchedulerTransformer
import tv.zenlemex.core.util.AppUtils

/**
 * Another user's page, shared by its fragments: sends the "tell me more" prompt to the user
 * (/mf/moment/prompt with the prompt's type).
 */
class OtherUserViewMolde : ViewModel() {
    fun sendPrompt(uid: String?, promptCopyType: Int) {
        // fromCallable defers building the request until the chain is subscribed.
        Observable.fromCallable {
            OtherUserRequest().apply {
                url = ApiUrls.buildServerUrl(ApiUrls.momentPromptPath)
                // this.uid is required because, inside apply, the bare name uid means the function
                // parameter, which shadows the request's own property.
                this.uid = uid
                type = promptCopyType
            }
        }
            .flatMap { NetworkClient.getInstance().post(it) }
            .compose(ParseResultTransformer())
            .compose(SchedulerTransformer<UploadResult>())
            .subscribe(object : ApiObserver<UploadResult>() {
                override fun onNext(t: UploadResult) {
                    // Only success is handled here; failures go to ApiObserver's own handling.
                    AppUtils.showToast(R.string.prompt_sent)
                }
            })
    }
}

/*
 * Holds the state shared by all invited-list tabs of one activity and sends the invitation. Tabs
 * add user ids to ids, and inviteUser posts them with roomId. On success it clears the set and
 * re-emits currentlySelectTab so the matching tab reloads.
 */
package com.zenlemex.chatapp.voiceroom

import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.update.BaseRepository
import com.zenlemex.chatapp.update.RequestMethod
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.UploadResult
import tv.zenlemex.core.util.UIUtils

class VRInvitedVM : BaseViewModel() {

    val currentlySelectTab: MutableLiveData<Int> = MutableLiveData()

    // input
    var roomId: String = ""
    /**
     * Because this is a set, selecting the same user twice still sends that id only once.
     */
    val ids: MutableSet<String> = mutableSetOf()

    // repos
    private val baseRepository = BaseRepository()

    fun inviteUser() {
        if (ids.isEmpty()) {
            UIUtils.showToast("请先选择邀请人后再发送")
            return
        }
        baseRepository.networkToObservable("/vocalRoom/invite", RequestMethod.POST) {
            BaseRequest().apply {
                params.put("roomId", roomId)
                // For example, ids {"7","9"} is sent as "7,9".
                params.put("uids", ids.joinToString(","))
            }
        }.doOnSubscribe {
            // The subscription is kept in the base class's disposables collection.
            disposables.add(it)
        }.subscribe(object : ApiObserver<UploadResult>() {
            override fun onNext(uploadResult: UploadResult) {
                // Cleared only in onNext, so the selection stays unless the request succeeds.
                ids.clear()
                // Re-emit the current tab so the selected list refreshes
                currentlySelectTab.value = currentlySelectTab.value
                UIUtils.showToast("邀请已发送")
            }
        })
    }

}

package com.zenlemex.chatapp.voiceroom

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.lormedex.feizao.ui.dialog.CommonDialogs
import com.bc.voicceapp.R
import com.lormedex.feizao.live.model.LiveGift
import com.lormedex.feizao.live.model.LiveRoomGifts
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.api.ApiObserver
import com.gj.basemodule.net.NetConstants
import com.gj.basemodule.net.RxLogger
import com.gj.rong.event.GiftSentEvent
import com.gj.rong.im.ImRepository
import com.gj.rong.model.BalanceResponse
import com.gj.rong.model.SendRedPackageRequest
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.VRUser
import com.zenlemex.chatapp.repository.VoiceRoomRepository
import com.zenlemex.chatapp.update.BaseRepository
import com.zenlemex.chatapp.update.RequestMethod
import com.zenlemex.chatapp.update.ResponseDataExtractor
import com.zenlemex.chatapp.update.ResponseDataMapper
import com.zenlemex.chatapp.update.RequestMethodMapper
import com.zenlemex.chatapp.update.RequestFunction
import com.zenlemex.chatapp.update.RequestMethodFunction
import com.zenlemex.chatapp.voiceroom.bean.ActiveScoreModeBean
import com.zenlemex.chatapp.voiceroom.bean.EnterMicBean
import com.zenlemex.chatapp.voiceroom.bean.GiftSendResult
import com.zenlemex.chatapp.voiceroom.bean.HistoryMsgBean
import com.zenlemex.chatapp.voiceroom.bean.HonorData
import com.zenlemex.chatapp.voiceroom.bean.KickUserBean
import com.zenlemex.chatapp.voiceroom.bean.VRGameCodeBean
import com.zenlemex.chatapp.voiceroom.bean.VRGameData
import com.zenlemex.chatapp.voiceroom.bean.VRInfo
import com.zenlemex.chatapp.voiceroom.bean.VRInteractData
import com.zenlemex.chatapp.voiceroom.bean.VRUpdateBGBean
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import com.zenlemex.chatapp.voiceroom.bean.VRUserListResponse
import com.zenlemex.chatpay.common.ui.RechargeHelper
import io.reactivex.Observable
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.DataTransformer
import tv.zenlemex.core.network.response.EntityTransformer
import tv.zenlemex.core.network.response.ResponseTransformer
import tv.zenlemex.core.network.response.UploadResult
import tv.zenlemex.core.rx.SchedulerTransformer
import tv.zenlemex.core.util.AppUtils
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Holds the voice-room screen state and sends the room's server requests. Each subscription is
 * added to disposables as it starts, and results are delivered back to the UI through LiveData or
 * the block callbacks.
 */
class VoiceRoomViewModel : BaseViewModel() {

    /**
     * Set by initData from the room info, and used as the room for user-list requests.
     */
    var roomId: String = ""

    /**
     * Page index for getUserList. It is shared by every list type, so switching type should begin
     * with a refresh.
     */
    private var page = 0

    private val baseRepository = BaseRepository()

    /**
     * Guards that stop duplicate gift-list and balance requests while one is already running.
     */
    var isLoadGiftList = false
    var isLoadBalance = false

    var atUSer: VRUser? = null

    private val rechargeHelper by lazy {
        RechargeHelper()
    }

    val applyMicPos = MutableLiveData<Int>()
    val clickUserBean = MutableLiveData<VRUserBean>()
    val clickType = MutableLiveData<Int>()

    val gameCloseDialog = MutableLiveData<Boolean>()

    /**
     * Private and writable here. The UI gets the read-only view below.
     */
    private val voiceRoomListData = MutableLiveData<List<VRUserBean>>()

    val voiceRoomList: LiveData<List<VRUserBean>> = voiceRoomListData

    val isLoadMoreFinished = MutableLiveData<Boolean>()

    val isAutoMode = MutableLiveData<Boolean>()

    val giftList = MutableLiveData<LiveRoomGifts>()

    val balance = MutableLiveData<String>()

    val honorData = MutableLiveData<HonorData>()

    val keyBoardHeight = MutableLiveData<Int>()

    val managerBean = MutableLiveData<VRUserBean>()

    fun initData(vrInfo: VRInfo) {
        roomId = vrInfo.roomId
    }

    fun clearVoiceRoomList() {
        // Replaces the list with an empty one. It is not null, so minus and isEmpty checks keep
        // working.
        voiceRoomListData.value = emptyList()
    }

    fun getUserList(type: Int, isRefresh: Boolean) {

        if (isRefresh) {
            page = 0
        } else {
            page++
        }

        // The room's extraParam from VoiceRoomHelper goes with every page request.
        VoiceRoomRepository.repository.userList(type, page, roomId, VoiceRoomHelper.helper.roomInfo.extraParam)
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<VRUserListResponse>() {

                    override fun onNext(t: VRUserListResponse) {
                        val data = t.list
                        // A null or empty page marks the end of the list. This flag also decides
                        // whether approvedApply reloads the list once it empties.
                        isLoadMoreFinished.value = data.isNullOrEmpty()
                        // Type 7 responses also carry applyPos, and type 6 responses carry
                        // micMode. For type 6, micMode 0 is shown as auto mode.
                        if (type == 7) {
                            applyMicPos.value = t.applyPos
                        } else if (type == 6) {
                            isAutoMode.value = t.micMode == 0
                        }
                        // Reads the shared page counter when the response arrives, not the value
                        // it had when the request was sent.
                        if (page == 0) {
                            voiceRoomListData.value = data
                        } else {
                            // On later pages the current list is grown in place, which relies on
                            // the stored list being mutable. The first page stores the response
                            // list itself, so it must come back as a mutable list.
                            val list = voiceRoomListData.value as MutableList<VRUserBean>
                            val newList = mutableListOf<VRUserBean>()
                            // Appends only users whose uid is not already shown, so overlap
                            // between pages is dropped. Example: shown uids [1, 2, 3] and a page
                            // with [3, 4] leave [1, 2, 3, 4].
                            for (bean in t.list) {
                                val has = list.any { it.uid == bean.uid }
                                if (!has) {
                                    newList.add(bean)
                                }
                            }
                            if (newList.isNotEmpty()) {
                                list.addAll(newList)
                            }
                            // Setting the same list object again still notifies observers, because
                            // LiveData dispatches on every set, not only when the value changes.
                            voiceRoomListData.value = list
                        }
                    }
                })
    }

    fun follow(userId: String, block: (Boolean) -> Unit) {

        // A follow request. The outcome goes to block through FollowObserver.
        Observable.fromCallable(FollowRequest(NetConstants.GET_FOLLOW_URL, userId))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger(NetConstants.GET_FOLLOW_URL))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(FollowObserver(block))
    }

    fun userInfo(uid: String, block: (VRUserBean) -> Unit) {

        Observable.fromCallable(UserInfoRequest("/vocalRoom/userInfo", uid))
                .flatMap(RequestMethodMapper(RequestMethod.GET))
                .compose(DataTransformer(VRUserBean::class.java))
                .map(ResponseDataExtractor.INSTANCE)
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/userInfo"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<VRUserBean>() {
                    override fun onNext(t: VRUserBean) {
                        block(t)
                    }
                })
    }

    fun quitRoom(block: () -> Unit) {

        // block runs whatever the outcome, since the error path calls it too.
        Observable.fromCallable(QuitRoomRequest("/vocalRoom/quit"))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/quit"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        block()
                    }

                    // The default error handling runs first, then block runs as well, so leaving
                    // the room goes ahead even if the quit request fails.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        block()
                    }
                })
    }

    fun enterMic(position: Int? = null, block: () -> Unit) {

        Observable.fromCallable(EnterMicRequest("/vocalRoom/enterMic", position))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(EnterMicBean::class.java))
                .map(ResponseDataExtractor.INSTANCE)
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/enterMic"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<EnterMicBean>() {
                    override fun onNext(t: EnterMicBean) {
                        // Status 2 means the request is waiting for the owner's approval. Only a
                        // toast is shown, and block is not called.
                        if (t.status == 2) {
                            AppUtils.showToast("申请已发送，等待房主通过")
                        } else {
                            block()
                        }
                    }
                })
    }

    fun leaveMic(block: () -> Unit) {

        Observable.fromCallable(LeaveMicRequest("/vocalRoom/leaveMic"))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/leaveMic"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        block()
                    }
                })
    }

    fun kickMic(bean: VRUserBean) {

        Observable.fromCallable(KickMicRequest("/vocalRoom/kickMic", bean))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/kickMic"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        AppUtils.showToast("下麦成功")
                        // minus returns a new list without the first element equal to bean, and
                        // the original list is left unchanged. When the list is null, it stays
                        // null.
                        voiceRoomListData.value = voiceRoomListData.value?.minus(bean)
                    }
                })
    }

    fun changeMic(block: (Boolean) -> Unit) {
        // Without mic info there is no state to toggle, so no request is sent and block is never
        // called.
        val micInfo = VoiceRoomHelper.helper.micInfo ?: return
        // micState 0 means the request asks to open the mic. block receives the state that was
        // requested, not one read back from the server.
        val isOpen = micInfo.micState == 0
        Observable.fromCallable(ChangeMicRequest("/vocalRoom/changeMic", isOpen))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/changeMic"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        block(isOpen)
                    }
                })
    }

    fun muteMic(bean: VRUserBean) {

        Observable.fromCallable(MuteMicRequest("/vocalRoom/muteMic", bean))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/muteMic"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        // The toast is chosen from the status before it is flipped, so it
                        // describes the action just done: 0 becomes 1, any other value becomes 0.
                        AppUtils.showToast(if (bean.muteStatus == 0) "禁麦成功" else "恢复成功")
                        bean.muteStatus = if (bean.muteStatus == 0) 1 else 0
                        // The bean is changed in place. Setting the same list again makes
                        // observers redraw it.
                        voiceRoomListData.value = voiceRoomListData.value
                    }
                })
    }

    fun updateNotice(notice: String, block: () -> Unit) {

        Observable.fromCallable(UpdateNoticeRequest("/vocalRoom/updateNotice", this, notice))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/updateNotice"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        block()
                    }
                })
    }

    fun sendMsg(string: String, block: () -> Unit) {

        Observable.fromCallable(SendMsgRequest("/vocalRoom/sendMsg", this, string))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/sendMsg"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        block()
                    }
                })
    }

    fun addAdmin(bean: VRUserBean) {

        Observable.fromCallable(AddAdminRequest("/vocalRoom/addAdmin", this, bean))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/addAdmin"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        // A new admin gets identity 4, and a muteStatus of 0 is moved to 1.
                        bean.identity = 4
                        if (bean.muteStatus == 0) {
                            bean.muteStatus = 1
                        }
                        voiceRoomListData.value = voiceRoomListData.value
                        AppUtils.showToast("设置房管成功")
                    }
                })
    }

    fun removeAdmin(bean: VRUserBean, delete: Boolean = false) {

        Observable.fromCallable(RemoveAdminRequest("/vocalRoom/removeAdmin", this, bean))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/removeAdmin"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        // A removed admin goes back to identity 3. With delete, the bean is also
                        // dropped from the shown list.
                        bean.identity = 3
                        if (delete) {
                            voiceRoomListData.value = voiceRoomListData.value?.minus(bean)
                        }
                        AppUtils.showToast("已取消房管")
                    }
                })
    }

    fun addBlack(bean: VRUserBean) {

        Observable.fromCallable(AddBlackRequest("/vocalRoom/addBlack", this, bean))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/addBlack"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        AppUtils.showToast("加入黑名单成功")
                        if (bean.muteStatus == 0) {
                            bean.blackStatus = 1
                        }
                        voiceRoomListData.value = voiceRoomListData.value
                    }
                })
    }

    fun removeBlack(bean: VRUserBean) {

        Observable.fromCallable(RemoveBlackRequest("/vocalRoom/removeBlack", this, bean))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/removeBlack"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        // The bean is dropped from the shown list before its blackStatus is reset.
                        voiceRoomListData.value = voiceRoomListData.value?.minus(bean)
                        bean.blackStatus = 0
                        AppUtils.showToast("移除成功")
                    }
                })
    }

    fun banMsg(bean: VRUserBean, type: Int) {

        Observable.fromCallable(BanMsgRequest("/vocalRoom/banMsg", this, bean, type))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/banMsg"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        // Only the local bean's banStatus changes. The list is not set again, so
                        // observers are not notified.
                        bean.banStatus = 1
                        AppUtils.showToastRes(R.string.banmsg_success)
                    }
                })
    }

    fun unbanMsg(bean: VRUserBean) {

        Observable.fromCallable(UnbanMsgRequest("/vocalRoom/unbanMsg", this, bean))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/unbanMsg"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        // Mirrors banMsg: only the bean's banStatus is changed.
                        bean.banStatus = 0
                        AppUtils.showToastRes(R.string.unbanmsg_success)
                    }
                })
    }

    fun giftList() {
        // Only one gift-list request runs at a time. The flag is cleared on both success and error
        // so that a later call can retry.
        if (isLoadGiftList) {
            return
        }
        // Once gifts have been loaded, the cached value is set again so observers fire without
        // another network call.
        if (giftList.value != null) {
            giftList.value = giftList.value
            return
        }

        isLoadGiftList = true

        Observable.fromCallable(GiftListRequest("/vocalRoom/giftList"))
                .flatMap(RequestMethodMapper(RequestMethod.GET))
                .compose(DataTransformer(LiveRoomGifts::class.java))
                .map(ResponseDataExtractor.INSTANCE)
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/giftList"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<LiveRoomGifts>() {
                    override fun onNext(t: LiveRoomGifts) {
                        isLoadGiftList = false
                        // Posting the loaded gifts also makes them the cache for later giftList
                        // calls.
                        giftList.value = t
                    }

                    override fun onError(e: Throwable) {
                        isLoadGiftList = false
                        super.onError(e)
                    }
                })
    }

    fun sendGift(gift: LiveGift, num: Int, toUids: String) {

        Observable.fromCallable(SendGiftRequest("/vocalRoom/sendGift", toUids, num, gift))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(GiftSendResult::class.java))
                .map(ResponseDataExtractor.INSTANCE)
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/sendGift"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<GiftSendResult>() {
                    override fun onNext(t: GiftSendResult) {
                        // The balance comes from the send response, so no separate balance request
                        // is needed after sending.
                        balance.value = t.balance
                        // Only gifts with a pkgItemsetId post the remaining count, so other
                        // screens can update that item's stock.
                        if (!gift.pkgItemsetId.isNullOrEmpty()) {
                            EventBus.getDefault().post(GiftSentEvent(gift.pkgItemsetId, t.remainNum))
                        }
                        // Honor data is stored in the shared room info and also posted here, so
                        // readers of either see the same value.
                        VoiceRoomHelper.helper.roomInfo.honorData = t.honorData
                        honorData.value = t.honorData
                    }

                    override fun onApiFailed(e: ApiException?): Boolean {
                        // Code 50203 opens the recharge prompt and returns false instead of
                        // passing to the default failure handling.
                        if (e != null && e.code == 50203) {
                            rechargeHelper.showRecharge(null, 1)
                            return false
                        }
                        return super.onApiFailed(e)
                    }
                })
    }

    fun getBalance() {

        // A second call is ignored while a balance load is in flight. The flag is cleared on both
        // success and error.
        if (isLoadBalance) {
            return
        }

        isLoadBalance = true

        // The balance here is loaded through ImRepository rather than the room endpoints used
        // elsewhere in this class.
        ImRepository.getInstance().loadBalance(0)
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<BalanceResponse>() {
                    override fun onNext(t: BalanceResponse) {
                        balance.value = t.balance
                        isLoadBalance = false
                    }

                    override fun onError(e: Throwable) {
                        isLoadBalance = false
                        super.onError(e)
                    }
                })
    }

    fun kickUser(bean: VRUserBean) {

        Observable.fromCallable(KickUserRequest("/vocalRoom/kickUser", bean))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(KickUserBean::class.java))
                .map(ResponseDataExtractor.INSTANCE)
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/kickUser"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<KickUserBean>() {
                    override fun onNext(t: KickUserBean) {
                        AppUtils.showToast("踢出房间成功")
                    }
                })
    }

    fun changeApproveMode(type: Int, block: (Int) -> Unit) {

        Observable.fromCallable(SwitchEnterMicModeRequest("/vocalRoom/switchEnterMicMode", this, type))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/switchEnterMicMode"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        // Type 0 means approval is automatic, and that is what the auto-mode
                        // LiveData shows.
                        isAutoMode.value = type == 0
                        AppUtils.showToast(if (type == 0) "上麦申请已变更为自动通过" else "上麦申请已变更为人工通过")
                    }
                })
    }

    fun approvedApply(bean: VRUserBean, approved: Boolean) {

        Observable.fromCallable(ProcessApplyMicRequest("/vocalRoom/processApplyMic", bean, approved))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/processApplyMic"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        AppUtils.showToast("操作成功")
                        // Success and code 2100 share this same cleanup.
                        refresh()
                    }

                    override fun onApiFailed(e: ApiException?): Boolean {
                        // Code 2100 gets the same list cleanup as a success and returns true
                        // without the default failure handling.
                        if (e != null && e.code == 2100) {
                            refresh()
                            return true
                        }
                        return super.onApiFailed(e)
                    }

                    // Removes the handled applicant. When the list is now empty and more pages may
                    // still exist, page 0 of type 6 is loaded again so the screen does not sit
                    // empty.
                    private fun refresh() {
                        voiceRoomListData.value = voiceRoomListData.value?.minus(bean)
                        // Skipped once the last page has been reached, because reloading would
                        // return nothing new.
                        if (isLoadMoreFinished.value != true) {
                            if (voiceRoomListData.value?.isEmpty() == true) {
                                getUserList(6, true)
                            }
                        }
                    }

                })
    }

    fun cancelMicApply(block: () -> Unit) {

        Observable.fromCallable(CancelMicApplyRequest("/vocalRoom/cancelApplyMic"))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/cancelApplyMic"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {

                    override fun onNext(t: UploadResult) {
                        block()
                    }
                })
    }

    fun vrInteract(bean: VRInteractData) {

        Observable.fromCallable(InteractRequest("/vocalRoom/interact", bean))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/interact"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {

                    }
                })
    }

    fun cleanActiveScore(type: Int, block: () -> Unit) {

        Observable.fromCallable(ClearActiveScoreRequest("/vocalRoom/clearActiveScore", type))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/clearActiveScore"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        block()
                    }
                })
    }

    fun switchActiveScoreMode(type: Int, block: () -> Unit) {

        Observable.fromCallable(SwitchScoreModeRequest("/vocalRoom/switchScoreMode", type))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/switchScoreMode"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        block()
                    }
                })
    }

    fun getActiveScoreMode(block: (Boolean) -> Unit) {

        Observable.fromCallable(ActiveScoreModeRequest("/vocalRoom/getActiveScoreMode"))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(ActiveScoreModeBean::class.java))
                .map(ResponseDataExtractor.INSTANCE)
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/getActiveScoreMode"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<ActiveScoreModeBean>() {
                    override fun onNext(t: ActiveScoreModeBean) {
                        // Mode 1 is reported as true, and any other mode as false.
                        block(t.mode == 1)
                    }
                })
    }

    fun vrHistoryMsg() {
        // The flag is cleared before the request is sent, so history is requested at most once per
        // flag set, even if the request fails.
        if (!VoiceRoomHelper.helper.needLoadHistory) return
        VoiceRoomHelper.helper.needLoadHistory = false
        Observable.fromCallable(HistoryMsgRequest("/vocalRoom/historyMsg"))
                .flatMap(RequestMethodFunction(RequestMethod.POST))
                .compose(EntityTransformer(HistoryMsgBean::class.java))
                .map(ResponseDataMapper.INSTANCE)
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/historyMsg"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<HistoryMsgBean>() {
                    override fun onNext(t: HistoryMsgBean) {

                    }
                })
    }

    fun cleanScreen(block: () -> Unit) {

        Observable.fromCallable(ClearScreenRequest("/vocalRoom/clearScreen"))
                .flatMap(RequestFunction(RequestMethod.GET))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/clearScreen"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(CleanScreenObserver {
                    block()
                })
    }

    fun updateVRBG(background: File, block: (VRUpdateBGBean) -> Unit) {

        // Uploads the file through the repository. The resulting VRUpdateBGBean is passed to
        // block.
        VoiceRoomRepository.repository.updateBackground(background)
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(UpdateVRBGObserver {
                    block(it)
                })
    }

    fun sendRedPackage(context: Context, request: SendRedPackageRequest, block: (RedPackageInfo) -> Unit) {

        Observable.fromCallable(SendRedPackageCall("/vocalRoom/sendRedPackage", request))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(RedPackageInfo::class.java))
                .map(ResponseDataExtractor.INSTANCE)
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/sendRedPackage"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<RedPackageInfo>() {
                    override fun onNext(t: RedPackageInfo) {
                        // block runs before the success toast.
                        block(t)
                        AppUtils.showToastRes(R.string.send_redpackage_success)
                    }

                    // Unlike sendGift, this override takes a non-null ApiException.
                    override fun onApiFailed(e: ApiException): Boolean {
                        if (e.code == 50203) {
                            rechargeHelper.showRecharge(null, 1)
                            return false
                        }
                        // Code 60003 opens the real-person dialog, which is why a Context is
                        // passed into this call.
                        if (e.code == 60003) {
                            CommonDialogs.showRealPersonDialogByMode(context)
                            return false
                        }
                        return super.onApiFailed(e)
                    }

                })
    }

    fun openRedPackage(id: String, block: (RedPackageInfo?, ApiException?) -> Unit) {

        Observable.fromCallable(OpenRedPackageRequest("/vocalRoom/openRedPackage", id))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(RedPackageInfo::class.java))
                .map(ResponseDataExtractor.INSTANCE)
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/openRedPackage"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(OpenRedPackageObserver {
                    // block receives either the package or the failure, so the caller handles both
                    // outcomes.
                    r, e -> block(r, e)
                })
    }

    fun finishTask(toUid: String, block: () -> Unit) {

        Observable.fromCallable(FinishSameRoomTaskRequest("/vocalRoom/finishSameRoomTask", toUid))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/finishSameRoomTask"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(FinishTaskObserver {
                    block()
                })
    }

    // 开始游戏
    fun launchGame(gameData: VRGameData?) {
        // With no game data, nothing is sent.
        gameData ?: return
        Observable.fromCallable(LaunchGameRequest("/vocalRoom/startGame"))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/startGame"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(LaunchGameObserver())
    }

    // 关闭游戏
    fun closeGame(gameData: VRGameData?) {
        Observable.fromCallable(CloseGameRequest("/vocalRoom/closeGame "))
                .flatMap(RequestFunction(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/closeGame "))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(CloseGameObserver())
    }

    // 获取游戏码
    fun getGameCode(gameData: VRGameData, block: (VRGameCodeBean) -> Unit) {
        Observable.fromCallable(GameCodeRequest("/vocalRoom/getLukCode"))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(VRGameCodeBean::class.java))
                .map(ResponseDataExtractor.INSTANCE)
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/getLukCode"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(GameCodeObserver {
                    block(it)
                })
    }
}

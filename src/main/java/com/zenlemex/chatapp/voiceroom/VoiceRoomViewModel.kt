/*
 * Holds the state of a voice room screen and sends each room action to the server. Results go into
 * LiveData fields that the UI observes, or to callbacks the caller passes in. Most actions share
 * one pipeline. A Callable builds a BaseRequest when the Observable is subscribed.
 * RequestMethodMapper sends it by GET or POST. ResponseTransformer, or DataTransformer followed by
 * ResponseDataExtractor, turns the reply into the observer's value. SchedulerTransformer and
 * RxLogger are applied last, and every subscription is added to the inherited disposables. roomId
 * must be set through initData before any request that reads it is built. Paging, moderation and
 * apply-approval calls all share the member list in voiceRoomListData, either replacing it with
 * new lists or reassigning it to notify observers.
 */
package com.zenlemex.chatapp.voiceroom

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.lormedex.feizao.ui.dialog.CommonDialogs
import com.bc.voicceapp.R
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.api.RxLogger
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.observer.ApiObserver
import com.gj.rong.event.GiftSentEvent
import com.gj.rong.event.MicApplyEvent
import com.gj.rong.im.ImRepository
import com.gj.rong.model.BalanceResponse
import com.gj.rong.model.RedPackageSendRequest
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.VRUser
import com.google.gson.reflect.TypeToken
import com.lormedex.feizao.live.model.LiveGift
import com.lormedex.feizao.live.model.LiveRoomGifts
import com.zenlemex.chatapp.repository.VoiceRoomRepository
import com.zenlemex.chatapp.update.BaseRepository
import com.zenlemex.chatapp.update.BaseRepository.RequestMethodMapper
import com.zenlemex.chatapp.update.BaseRepository.ResponseDataExtractor
import com.zenlemex.chatapp.update.RequestMethod
import com.zenlemex.chatapp.voiceroom.bean.VRScoreModeBean
import com.zenlemex.chatapp.voiceroom.bean.EnterMicBean
import com.zenlemex.chatapp.voiceroom.bean.GiftSendResult
import com.zenlemex.chatapp.voiceroom.bean.HonorData
import com.zenlemex.chatapp.voiceroom.bean.KickUserBean
import com.zenlemex.chatapp.voiceroom.bean.VRGameCodeBean
import com.zenlemex.chatapp.voiceroom.bean.VRGameData
import com.zenlemex.chatapp.voiceroom.bean.VRHistoryMsgBean
import com.zenlemex.chatapp.voiceroom.bean.VRInfo
import com.zenlemex.chatapp.voiceroom.bean.VRInteractData
import com.zenlemex.chatapp.voiceroom.bean.VRUpdateBGBean
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean
import com.zenlemex.chatapp.voiceroom.bean.VRUserListResponse
import com.zenlemex.chatpay.common.ui.RechargeHelper
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.Callable
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.DataTransformer
import tv.zenlemex.core.network.response.ResponseTransformer
import tv.zenlemex.core.network.response.UploadResult
import tv.zenlemex.core.rx.SchedulerTransformer
import tv.zenlemex.core.util.AppUtils

/**
 * Extends BaseViewModel, which supplies the disposables collection that every subscription in this
 * class is added to.
 */
class VoiceRoomViewModel : BaseViewModel() {

    /**
     * Empty until initData runs. Request factories that receive this view model read it when they
     * build their params, which happens at subscription, not when the action method is called.
     */
    var roomId: String = ""

    /**
     * Index of the last member-list page that loaded, counting from 0. getUserList reads it to
     * choose the next page and writes it only when a response arrives.
     */
    private var page = 0

    private val baseRepository = BaseRepository()

    /**
     * Guard flags. Each one stays true while its request is in flight, so repeated calls to
     * giftList or loadBalance return at once. Each is cleared on the result and on an error.
     */
    var isLoadGiftList = false
    var isLoadBalance = false

    var atUSer: VRUser? = null

    /**
     * Created only on first use, which happens when sendGift or sendRedPackage fails with code
     * 50203.
     */
    private val rechargeHelper by lazy {
        RechargeHelper()
    }

    /**
     * Set from applyPos only when the member list is loaded with type 7.
     */
    val applyMicPos = MutableLiveData<Int>()
    val clickUserBean = MutableLiveData<VRUserBean>()
    val clickType = MutableLiveData<Int>()

    val gameCloseDialog = MutableLiveData<Boolean>()

    /**
     * Writable list behind voiceRoomList. Only this class assigns it, and every change is a new
     * list or a reassignment of the same list, so observers are notified.
     */
    private val voiceRoomListData = MutableLiveData<List<VRUserBean>>()

    val voiceRoomList: LiveData<List<VRUserBean>> = voiceRoomListData

    /**
     * True when the last page that loaded was null or empty. approvedApply reads it to decide
     * whether an emptied list should be fetched again from page 0.
     */
    val isLoadMoreFinished = MutableLiveData<Boolean>()

    /**
     * True when a type 6 list response reports micMode 0, or after changeApproveMode succeeds with
     * type 0. False for any other value.
     */
    val isAutoMode = MutableLiveData<Boolean>()

    /**
     * Cached gift list. Once it holds a value, giftList() sends that value again instead of asking
     * the server.
     */
    val giftList = MutableLiveData<LiveRoomGifts>()

    /**
     * Written by both sendGift, from the gift result, and loadBalance, from the asset request.
     * Whichever reply arrives last wins.
     */
    val balance = MutableLiveData<String>()

    /**
     * Set after each successful gift, together with the honor data kept on VoiceRoomHelper's
     * roomInfo.
     */
    val honorData = MutableLiveData<HonorData>()

    val keyBoardHeight = MutableLiveData<Int>()

    val managerBean = MutableLiveData<VRUserBean>()

    fun initData(vrInfo: VRInfo) {
        roomId = vrInfo.roomId
    }

    /**
     * Stores an empty list rather than null. Later pages and the minus-based removals below then
     * work on a list, whereas a null value would stay null through ?.minus.
     */
    fun clearVoiceRoomList() {
        voiceRoomListData.value = emptyList()
    }

    /**
     * Loads one page of members of the given type. With isRefresh the request starts at page 0 and
     * replaces the list; otherwise it asks for the next page and appends members not yet present.
     * Example: with page at 2, a load-more call asks for page 3 and sets page to 3 only when that
     * response arrives.
     */
    fun getUserList(type: Int, isRefresh: Boolean) {

        // The page number moves forward once its response arrives, so a failed page is asked again.
        val requestPage = if (isRefresh) 0 else page + 1

        // The extra parameter is read from VoiceRoomHelper's room info when this method is called,
        // not when the response comes back.
        VoiceRoomRepository.repository.userList(type, requestPage, roomId, VoiceRoomHelper.helper.roomInfo.extraParam)
                .doOnSubscribe {
                    // Adds the subscription to the view model's disposables. Every request method
                    // below does the same in its own doOnSubscribe.
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<VRUserListResponse>() {

                    override fun onNext(t: VRUserListResponse) {
                        val data = t.list
                        page = requestPage
                        // A null or empty page marks the end of the list, even on a refresh.
                        isLoadMoreFinished.value = data.isNullOrEmpty()
                        // Only type 7 updates applyMicPos and only type 6 updates isAutoMode.
                        // Other types change neither field, only the list.
                        if (type == 7) {
                            applyMicPos.value = t.applyPos
                        } else if (type == 6) {
                            // micMode 0 maps to auto mode, the same mapping changeApproveMode uses
                            // when its type is 0.
                            isAutoMode.value = t.micMode == 0
                        }
                        // Uses the page number captured when the request was sent, not the shared
                        // counter's value when the response arrives.
                        if (requestPage == 0) {
                            voiceRoomListData.value = data
                        } else {
                            // On later pages a mutable copy of the current list is grown and
                            // stored back. The first page stores the response list itself.
                            val list = voiceRoomListData.value.orEmpty().toMutableList()
                            val newList = mutableListOf<VRUserBean>()
                            for (bean in t.list) {
                                // Each member of the page is matched by uid against the list as it
                                // stood before this page. Example: a current list of A and B and a
                                // page of B and C appends only C, giving A, B, C.
                                val has = list.any { it.uid == bean.uid }
                                if (!has) {
                                    newList.add(bean)
                                }
                            }
                            if (newList.isNotEmpty()) {
                                list.addAll(newList)
                            }
                            // Stored even when nothing new was added, so observers are notified
                            // after every page.
                            voiceRoomListData.value = list
                        }
                    }
                })
    }

    /**
     * Posts a follow request for userId. block is handed to FollowObserver, which receives the
     * reply.
     */
    fun follow(userId: String, block: (Boolean) -> Unit) {

        // fromCallable runs the Callable only on subscription. The BaseRequest then goes to
        // RequestMethodMapper with POST, through ResponseTransformer and SchedulerTransformer, and
        // RxLogger is attached to each event under the same path.
        Observable.fromCallable(FollowRequest(ApiUrls.attentionPath, userId))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger(ApiUrls.attentionPath))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(FollowObserver(block))
    }

    /**
     * Fetches one member by GET. DataTransformer is given VRUserBean's class and
     * ResponseDataExtractor pulls that value out before UserInfoObserver, which holds block,
     * receives it.
     */
    fun userInfo(uid: String, block: (VRUserBean) -> Unit) {

        Observable.fromCallable(ToUidRequestCallable("/vocalRoom/userInfo", uid))
                .flatMap(RequestMethodMapper(RequestMethod.GET))
                .compose(DataTransformer(VRUserBean::class.java))
                .map(ResponseDataExtractor<VRUserBean>())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/userInfo"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(UserInfoObserver(block))
    }

    fun quitRoom(block: () -> Unit) {

        // The quit request is built without a room argument here, so the Callable supplies
        // whatever identifies the room.
        Observable.fromCallable(QuitRoomRequestCallable("/vocalRoom/quit"))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/quit"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(QuitRoomObserver(block))
    }

    /**
     * position defaults to null and is passed to EnterMicRequest unchanged.
     */
    fun enterMic(position: Int? = null, block: () -> Unit) {

        Observable.fromCallable(EnterMicRequest("/vocalRoom/enterMic", position))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(EnterMicBean::class.java))
                .map(ResponseDataExtractor<EnterMicBean>())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/enterMic"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<EnterMicBean>() {
                    override fun onNext(t: EnterMicBean) {
                        // Status 2 shows a toast and skips block. Any other status runs block, so
                        // the caller's follow-up runs only when the reply's status is not 2.
                        if (t.status == 2) {
                            AppUtils.showToast("申请已发送，等待房主通过")
                        } else {
                            block()
                        }
                    }
                })
    }

    fun leaveMic(block: () -> Unit) {

        Observable.fromCallable(LeaveMicRequestCallable("/vocalRoom/leaveMic"))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/leaveMic"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(LeaveMicObserver(block))
    }

    fun kickMic(bean: VRUserBean) {

        Observable.fromCallable(KickMicRequestCallable("/vocalRoom/kickMic", bean))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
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
                        // assigning it notifies observers. If the list is null it stays null.
                        voiceRoomListData.value = voiceRoomListData.value?.minus(bean)
                    }
                })
    }

    fun changeMic(block: (Boolean) -> Unit) {
        // Without mic info no request is sent, and block is never called.
        val micInfo = VoiceRoomHelper.helper.micInfo ?: return
        // The requested state is the opposite of the current one. Example: micState 0 gives isOpen
        // true, which is sent as type 1, and block later receives true.
        val isOpen = micInfo.micState == 0
        Observable.fromCallable(ChangeMicRequest("/vocalRoom/changeMic", isOpen))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/changeMic"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(ChangeMicObserver(block, isOpen))
    }

    fun muteMic(bean: VRUserBean) {

        Observable.fromCallable(MuteMicRequestCallable("/vocalRoom/muteMic", bean))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/muteMic"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        // The toast text is chosen from the state before the toggle. muteStatus
                        // then flips from 0 to 1, and any other value becomes 0.
                        AppUtils.showToast(if (bean.muteStatus == 0) "禁麦成功" else "恢复成功")
                        bean.muteStatus = if (bean.muteStatus == 0) 1 else 0
                        // Reassigning the same list still makes LiveData dispatch, so observers
                        // redraw with the bean that was changed in place.
                        voiceRoomListData.value = voiceRoomListData.value
                    }
                })
    }

    fun updateNotice(notice: String, block: () -> Unit) {

        // The factory receives this view model, so it reads roomId when subscribed. notice is also
        // passed to UpdateNoticeObserver.
        Observable.fromCallable(UpdateNoticeRequestFactory("/vocalRoom/updateNotice", this, notice))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/updateNotice"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(UpdateNoticeObserver(block, notice))
    }

    fun sendMsg(string: String, block: () -> Unit) {

        // Message text goes to the request factory with this view model. block is handed to
        // SendMsgObserver.
        Observable.fromCallable(SendMsgRequestFactory("/vocalRoom/sendMsg", this, string))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/sendMsg"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(SendMsgObserver(block))
    }

    fun addAdmin(bean: VRUserBean) {

        // The bean is passed to both the request factory and AddAdminObserver. Any change to the
        // bean or the list happens in that observer.
        Observable.fromCallable(AddAdminRequest("/vocalRoom/addAdmin", this, bean))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/addAdmin"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(AddAdminObserver(bean))
    }

    fun removeAdmin(bean: VRUserBean, delete: Boolean = false) {

        Observable.fromCallable(RemoveAdminRequestFactory("/vocalRoom/removeAdmin", this, bean))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/removeAdmin"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        // role is set to 3 on the bean object itself, so other holders of the same
                        // object see it. With delete true the bean is also removed from the list.
                        bean.role = 3
                        if (delete) {
                            voiceRoomListData.value = voiceRoomListData.value?.minus(bean)
                        }
                        AppUtils.showToast("已取消房管")
                    }
                })
    }

    fun addBlack(bean: VRUserBean) {

        Observable.fromCallable(AddBlackRequestCallable("/vocalRoom/addBlack", this, bean))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/addBlack"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(AddBlackObserver(bean))
    }

    fun removeBlack(bean: VRUserBean) {

        Observable.fromCallable(RemoveBlackRequestFactory("/vocalRoom/removeBlack", this, bean))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/removeBlack"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        // The bean is dropped from the list, and its blackStatus is reset to 0 on
                        // the object itself.
                        voiceRoomListData.value = voiceRoomListData.value?.minus(bean)
                        bean.blackStatus = 0
                        AppUtils.showToast("移除成功")
                    }
                })
    }

    fun banMsg(bean: VRUserBean, type: Int) {

        // type is passed to the request factory together with the bean. BanMsgObserver receives
        // only the bean.
        Observable.fromCallable(BanMsgRequestCallable("/vocalRoom/banMsg", this, bean, type))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/banMsg"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(BanMsgObserver(bean))
    }

    fun unbanMsg(bean: VRUserBean) {

        Observable.fromCallable(UnbanMsgRequestFactory("/vocalRoom/unbanMsg", this, bean))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/unbanMsg"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(UnbanMsgObserver(bean))
    }

    fun giftList() {
        // A gift-list request already in flight ends the call at once.
        if (isLoadGiftList) {
            return
        }
        // A cached list is reassigned so observers fire again without a new request.
        if (giftList.value != null) {
            giftList.value = giftList.value
            return
        }

        // Set before subscribing, so a second call made during the request returns at the first
        // check.
        isLoadGiftList = true

        Observable.fromCallable(GiftListRequestCallable("/vocalRoom/giftList"))
                .flatMap(RequestMethodMapper(RequestMethod.GET))
                .compose(DataTransformer(LiveRoomGifts::class.java))
                .map(ResponseDataExtractor<LiveRoomGifts>())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/giftList"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<LiveRoomGifts>() {
                    override fun onNext(t: LiveRoomGifts) {
                        isLoadGiftList = false
                        giftList.value = t
                    }

                    // Also reset on error; without it, every later call would return early.
                    override fun onError(e: Throwable) {
                        isLoadGiftList = false
                        super.onError(e)
                    }
                })
    }

    fun sendGift(gift: LiveGift, num: Int, toUids: String) {

        Observable.fromCallable(SendGiftRequestFactory("/vocalRoom/sendGift", toUids, num, gift))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(GiftSendResult::class.java))
                .map(ResponseDataExtractor<GiftSendResult>())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/sendGift"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<GiftSendResult>() {
                    override fun onNext(t: GiftSendResult) {
                        // The balance in the gift reply replaces the shown balance.
                        balance.value = t.balance
                        // Only gifts with a non-empty pkgItemsetId post GiftSentEvent, which
                        // carries the remaining count from the reply.
                        if (!gift.pkgItemsetId.isNullOrEmpty()) {
                            EventBus.getDefault().post(GiftSentEvent(gift.pkgItemsetId, t.remainNum))
                        }
                        // The shared room info is updated before the LiveData, so observers that
                        // read roomInfo see the new honor data.
                        VoiceRoomHelper.helper.roomInfo.honorData = t.honorData
                        honorData.value = t.honorData
                    }

                    override fun onApiFailed(e: ApiException?): Boolean {
                        // Code 50203 calls rechargeHelper.showRecharge and returns false instead
                        // of the default handling. Every other failure, including a null
                        // exception, goes to ApiObserver's own onApiFailed.
                        if (e != null && e.code == 50203) {
                            rechargeHelper.showRecharge(null, 1)
                            return false
                        }
                        return super.onApiFailed(e)
                    }
                })
    }

    fun loadBalance() {

        if (isLoadBalance) {
            return
        }

        isLoadBalance = true

        // Balance comes from ImRepository's loadUserAsset with argument 0, not from a voice room
        // endpoint.
        ImRepository.getInstance().loadUserAsset(0)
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

        // The reply is parsed as KickUserBean and handed to KickUserObserver. This method does not
        // change the member list.
        Observable.fromCallable(KickUserRequestCallable("/vocalRoom/kickUser", bean))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(KickUserBean::class.java))
                .map(ResponseDataExtractor<KickUserBean>())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/kickUser"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(KickUserObserver())
    }

    fun changeApproveMode(type: Int, block: (Int) -> Unit) {

        Observable.fromCallable(SwitchEnterMicModeRequest("/vocalRoom/switchEnterMicMode", this, type))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/switchEnterMicMode"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        // Type 0 sets isAutoMode true and any other type sets it false. block then
                        // receives the same type.
                        isAutoMode.value = type == 0
                        AppUtils.showToast(if (type == 0) "上麦申请已变更为自动通过" else "上麦申请已变更为人工通过")
                        block(type)
                    }
                })
    }

    /**
     * Sends the approve or reject choice for one member. Success, and also error code 2100, remove
     * that member's row through refresh.
     */
    fun approvedApply(bean: VRUserBean, approved: Boolean) {

        Observable.fromCallable(ProcessApplyMicRequestCallable("/vocalRoom/processApplyMic", bean, approved))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/processApplyMic"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ApiObserver<UploadResult>() {
                    override fun onNext(t: UploadResult) {
                        AppUtils.showToast("操作成功")
                        refresh()
                    }

                    override fun onApiFailed(e: ApiException?): Boolean {
                        // Code 2100 is handled like success without the toast: the row is removed
                        // and true is returned without calling the default handler.
                        if (e != null && e.code == 2100) {
                            refresh()
                            return true
                        }
                        return super.onApiFailed(e)
                    }

                    // Removes the bean from the list. If more pages may exist and the list is now
                    // empty, page 0 is loaded again with type 6. Example: handling the last
                    // visible row while isLoadMoreFinished is false calls getUserList(6, true).
                    private fun refresh() {
                        voiceRoomListData.value = voiceRoomListData.value?.minus(bean)
                        // A null isLoadMoreFinished counts as not finished.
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
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/cancelApplyMic"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(CancelMicApplyObserver(block))
    }

    fun vrInteract(bean: VRInteractData) {

        Observable.fromCallable(InteractRequestCallable("/vocalRoom/interact", bean))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/interact"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(VrInteractObserver())
    }

    /**
     * ClearActiveScoreRequest sends type with the room id from VoiceRoomHelper, not with this view
     * model's roomId.
     */
    fun cleanActiveScore(type: Int, block: () -> Unit) {

        Observable.fromCallable(ClearActiveScoreRequest("/vocalRoom/clearActiveScore", type))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/clearActiveScore"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(ClearActiveScoreObserver(block))
    }

    fun switchActiveScoreMode(type: Int, block: () -> Unit) {

        // type is passed to the request factory unchanged, and block goes to
        // SwitchActiveScoreModeObserver.
        Observable.fromCallable(SwitchScoreModeRequestFactory("/vocalRoom/switchScoreMode", type))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/switchScoreMode"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(SwitchActiveScoreModeObserver(block))
    }

    fun getActiveScoreMode(block: (Boolean) -> Unit) {

        // The reply is parsed as VRScoreModeBean. ActiveScoreModeObserver receives block, which
        // takes a Boolean.
        Observable.fromCallable(ActiveScoreModeRequest("/vocalRoom/getActiveScoreMode"))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(VRScoreModeBean::class.java))
                .map(ResponseDataExtractor<VRScoreModeBean>())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/getActiveScoreMode"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(ActiveScoreModeObserver(block))
    }

    fun vrHistoryMsg() {
        // The helper flag is cleared before the request is built, so history loads once per
        // setting of the flag, even if the request fails.
        if (!VoiceRoomHelper.helper.needLoadHistory) return
        VoiceRoomHelper.helper.needLoadHistory = false
        Observable.fromCallable(HistoryMsgRequestCallable("/vocalRoom/historyMsg"))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(object : TypeToken<List<VRHistoryMsgBean>>() {}.type))
                .map(ResponseDataExtractor<List<VRHistoryMsgBean>>())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/historyMsg"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(VrHistoryMsgObserver())
    }

    fun cleanScreen(block: () -> Unit) {

        // Unlike most actions here, this request is sent by GET.
        Observable.fromCallable(ClearScreenRequest("/vocalRoom/clearScreen"))
                .flatMap(RequestMethodMapper(RequestMethod.GET))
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

        // The background file goes through VoiceRoomRepository's own Observable. Only the
        // disposable and the observer are added here.
        VoiceRoomRepository.repository.updateBackground(background)
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(UpdateVRBGObserver {
                    block(it)
                })
    }

    /**
     * context is held until the reply arrives, so it can be used for the real-person dialog on
     * code 60003.
     */
    fun sendRedPackage(context: Context, request: RedPackageSendRequest, block: (RedPackageInfo) -> Unit) {

        Observable.fromCallable(SendRedPackageRequestFactory("/vocalRoom/sendRedPackage", request))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(RedPackageInfo::class.java))
                .map(ResponseDataExtractor<RedPackageInfo>())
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

                    // This override takes a non-null ApiException. Code 50203 calls showRecharge
                    // and code 60003 shows the real-person dialog; both return false, and other
                    // codes go to the default handler.
                    override fun onApiFailed(e: ApiException): Boolean {
                        if (e.code == 50203) {
                            rechargeHelper.showRecharge(null, 1)
                            return false
                        }
                        if (e.code == 60003) {
                            CommonDialogs.showRealPersonDialogByMode(context)
                            return false
                        }
                        return super.onApiFailed(e)
                    }

                })
    }

    fun openRedPackage(id: String, block: (RedPackageInfo?, ApiException?) -> Unit) {

        Observable.fromCallable(IdRequestCallable("/vocalRoom/openRedPackage", id))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(DataTransformer(RedPackageInfo::class.java))
                .map(ResponseDataExtractor<RedPackageInfo>())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/openRedPackage"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(OpenRedPackageObserver {
                    r, e -> block(r, e)
                })
    }

    fun finishTask(toUid: String, block: () -> Unit) {

        Observable.fromCallable(FinishSameRoomTaskRequest("/vocalRoom/finishSameRoomTask", toUid))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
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
        // A null gameData ends the call before any request is built.
        gameData ?: return
        Observable.fromCallable(LogTypeRequest("/vocalRoom/startGame"))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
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
        Observable.fromCallable(DefaultTypeRequestCallable("/vocalRoom/closeGame"))
                .flatMap(RequestMethodMapper(RequestMethod.POST))
                .compose(ResponseTransformer())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/closeGame"))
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
                .map(ResponseDataExtractor<VRGameCodeBean>())
                .compose(SchedulerTransformer())
                .doOnEach(RxLogger("/vocalRoom/getLukCode"))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(GameCodeObserver {
                    block(it)
                })
    }

    /**
     * Builds the request for changeApproveMode at subscription time, reading roomId from the given
     * view model at that moment.
     */
    class SwitchEnterMicModeRequest(
        private val fallbackUrl: String,
        private val model: VoiceRoomViewModel,
        private val type: Int
    ) : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            val req = BaseRequest()
            req.url = ApiUrls.buildServerUrl("/vocalRoom/switchEnterMicMode")
            req.params["roomId"] = model.roomId
            req.params["type"] = type.toString()

            // The fallback path is used only when the first URL comes back null or empty. Every
            // request class below follows the same pattern.
            if (req.url.isNullOrEmpty()) {
                req.url = ApiUrls.buildServerUrl(fallbackUrl)
            }
            return req
        }
    }

    /**
     * 切换开麦和封麦
     */
    class ChangeMicRequest(
        private val fallbackUrl: String,
        private val enabled: Boolean
    ) : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            val req = BaseRequest()
            req.url = ApiUrls.buildServerUrl("/vocalRoom/changeMic")
            // logId is read from VoiceRoomHelper.instance each time the request is built, so it
            // reflects the room state at subscription.
            req.params["logId"] = VoiceRoomHelper.instance.logId
            // true is sent as type 1 and false as type 2.
            req.params["type"] = if (enabled) "1" else "2"

            if (req.url.isNullOrEmpty()) {
                req.url = ApiUrls.buildServerUrl(fallbackUrl)
            }
            return req
        }
    }

    /**
     * 取消连麦申请
     */
    class CancelMicApplyRequest(private val fallbackUrl: String) : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            val req = BaseRequest()
            req.url = ApiUrls.buildServerUrl("/vocalRoom/cancelApplyMic")
            // Only logId is sent; no room id is added.
            req.params["logId"] = VoiceRoomHelper.instance.logId

            if (req.url.isNullOrEmpty()) {
                req.url = ApiUrls.buildServerUrl(fallbackUrl)
            }
            return req
        }
    }

    class ClearActiveScoreRequest(
        private val fallbackUrl: String,
        private val type: Int
    ) : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            val req = BaseRequest()
            req.url = ApiUrls.buildServerUrl("/vocalRoom/clearActiveScore")
            // The room id comes from VoiceRoomHelper.instance, not from a VoiceRoomViewModel.
            req.params["roomId"] = VoiceRoomHelper.instance.roomId
            req.params["type"] = type.toString()

            if (req.url.isNullOrEmpty()) {
                req.url = ApiUrls.buildServerUrl(fallbackUrl)
            }
            return req
        }
    }

    class ClearActiveScoreObserver(
        private val onSuccess: () -> Unit
    ) : ApiObserver<UploadResult>() {
        override fun onNext(t: UploadResult) {
            // The callback runs before the toast is shown.
            onSuccess.invoke()
            AppUtils.showToast("清零成功，活力值将从0开始计算")
        }
    }

    class ClearScreenRequest(private val fallbackUrl: String) : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            val req = BaseRequest()
            req.url = ApiUrls.buildServerUrl("/vocalRoom/clearScreen")
            // Only logId is set, and cleanScreen sends this request by GET.
            req.params["logId"] = VoiceRoomHelper.instance.logId

            if (req.url.isNullOrEmpty()) {
                req.url = ApiUrls.buildServerUrl(fallbackUrl)
            }
            return req
        }
    }

    class CancelMicApplyObserver(
        private val onSuccess: () -> Unit
    ) : ApiObserver<UploadResult>() {
        override fun onNext(t: UploadResult) {
            // The applied flag is cleared and MicApplyEvent(0) is posted before the toast and the
            // callback, so listeners already see the cancelled state when the caller continues.
            VoiceRoomHelper.setMicApplied(false)
            EventBus.getDefault().post(MicApplyEvent(0))
            AppUtils.showToast("取消成功")
            onSuccess.invoke()
        }
    }
    class ChangeMicObserver(
        private val onResult: (Boolean) -> Unit,
        private val enabled: Boolean
    ) : ApiObserver<UploadResult>() {
        override fun onNext(t: UploadResult) {
            // Reports the state that was requested, not one read from the reply. changeMic passes
            // isOpen here.
            onResult(enabled)
        }
    }
}

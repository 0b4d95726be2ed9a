package com.zenlemex.chatapp.found

import androidx.lifecycle.MutableLiveData
import com.lormedex.feizao.common.RxSchedulers
import com.gj.basemodule.observer.ApiObserver
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.api.ApiUrls
import com.gj.im.ImConnectManager
import com.gj.im.listener.OnConnectListener
import com.gj.rong.conversations.convert
import com.gj.rong.conversations.convert2MessageContent
import com.gj.rong.conversations.provider.DBUserInfoProvider
import com.gj.rong.event.OnTimConversation
import com.gj.rong.event.TimDeleteConversationEvents
import com.gj.rong.im.ImRepository
import com.gj.rong.message.CustomAutoGreetMessage
import com.gj.rong.message.CustomNotifMessage
import com.gj.rong.message.CustomerMessage
import com.gj.rong.model.ImConnectionState
import com.gj.rong.room.ConversationManager
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.net.ChatApi
import com.zenlemex.chatapp.update.RequestMethod
import com.zenlemex.chatapp.update.request
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.processors.ReplayProcessor
import java.util.concurrent.TimeUnit
import tv.zenlemex.core.log.Logger

class FoundViewModel : BaseViewModel() {

    private val TAG = "FoundViewModel"

    /**
     * Holds every conversation loaded so far; foundItem only exposes the subset that passes the
     * filter in foundData.
     */
    private val items = arrayListOf<FoundBean>()

    var foundItem = MutableLiveData<ArrayList<FoundBean>>()


    /**
     * 获取第一条
     */
    fun getFirstFound(): FoundBean? {
        val lists = foundItem.value
        if (lists.isNullOrEmpty()) {
            return null
        }
        // Takes the head off the shown list and reassigns it so observers are notified; items is
        // untouched, so a later rebuild from items can list it again.
        val poll = lists.removeAt(0)
        foundItem.value = lists
        return poll
    }

    fun clearAll() {
        items.clear()
        foundItem.value = arrayListOf()
    }

    fun getData() {
        val isConnected = ImConnectionState.isConnected()
        Logger.e(TAG, "当前 im 连接状态 $isConnected")
        if (isConnected) {
            getFoundData()
        } else {
            // The listener removes itself after the first connection, so reconnects do not trigger
            // another load.
            ImConnectManager.addConnectListener(object : OnConnectListener {
                override fun onConnected() {
                    Logger.e(TAG, " onConnected 当前 im 连接状态 ${ImConnectionState.isConnected()}")
                    getFoundData()
                    ImConnectManager.removeConnectListener(this)
                }
            }.also { connectListener = it })
        }
    }

    private var connectListener: OnConnectListener? = null

    private var isLoad = false
    private fun getFoundData() {
        // isLoad is never cleared in this class, so the initial load runs at most once per
        // instance.
        if (isLoad) {
            return
        }
        isLoad = true
        val timConversion = ConversationManager.instance.getConversationList(0L, true)
            .flatMap { conversations ->
                Observable.just(ArrayList(conversations.map { FoundBean(it) }))
            }

        // The database is read on the io thread: Room refuses reads on the main thread.
        val userinfo = Observable.fromCallable { dbUserinfo.convertUserInfoList() }
            .subscribeOn(RxSchedulers.io())
        // Zip emits only after both sources emit; the user info value is discarded and only the
        // conversation list passes on.
        val observable = Observable.zip(timConversion, userinfo,
            (BiFunction { list: ArrayList<FoundBean>, _: Any ->
                list
            }))
            .subscribeOn(RxSchedulers.io())
        foundData(observable, false)
    }

    fun getUserInfo(beans: List<FoundBean>): Observable<List<FoundBean>> {
        return Observable.just(beans)
            .flatMap {
                // beans whose user info is missing or incomplete
                val notFindInfo = it.filter {
                    // A sessStatus of -1 or any missing profile field sends the bean to the remote
                    // user info query.
                    it.sessStatus == -1 || it.userInfo == null || it.userInfo?.nickname == null || it.userInfo?.headPic == null || it.userInfo?.locationCity == null || it.userInfo?.age == null || it.userInfo?.sex == null
                }

                if (notFindInfo.isNullOrEmpty()) {
                    Observable.just(beans)
                } else {
                    // Only the incomplete beans' user IDs are queried; results are matched by uid,
                    // and beans with no match keep their current userInfo.
                    ImRepository.getInstance().loadUserInfosBySession(convert(notFindInfo.map { t -> t.v2TIMConversation.userID }), true).map { infos ->
                        infos.forEach { dbinfo ->
                            for (value in beans) {
                                if (value.v2TIMConversation.userID == dbinfo.uid) {
                                    value.userInfo = dbinfo
                                    break
                                }
                            }
                        }
                        // Fetched profiles are written to the local database so later lookups can
                        // read them there.
                        dbUserinfo.insertOrReplaceUsers(infos)
                        beans
                    }
                }
            }
            .subscribeOn(RxSchedulers.io())
    }

    fun getFirstMessage(beans: List<FoundBean>): Observable<List<FoundBean>> {
        // The history requests finish in callbacks, so the list is pushed into a ReplayProcessor;
        // a subscriber that arrives after completion still gets it.
        val processor = ReplayProcessor.create<List<FoundBean>>()
        if (beans.isNullOrEmpty()) {
            processor.onNext(beans)
            processor.onComplete()
        } else {
            var i = 0
            // Beans are processed one at a time, and each onFinish starts the next. The list is
            // emitted once after the last bean, even if some requests failed.
            getC2CHistoryMessageList(beans[i], object : C2cHistioryCallback {
                override fun onFinish(success: Boolean) {
                    i++
                    if (i < beans.size) {
                        getC2CHistoryMessageList(beans[i], this)
                    } else {
                        processor.onNext(beans)
                        processor.onComplete()
                    }
                }
            })
        }
        return processor.toObservable()
    }

    fun getC2CHistoryMessageList(foundBean: FoundBean, c2cHistioryCallback: C2cHistioryCallback) {
        val count = 100
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(
            foundBean.v2TIMConversation.userID, count, foundBean.lastMessage,
            object : V2TIMValueCallback<List<V2TIMMessage>> {

                override fun onSuccess(t: List<V2TIMMessage>?) {

                    if (t.isNullOrEmpty()) {
                        c2cHistioryCallback.onFinish(true)
                        return
                    }
                    // The last message of this page becomes the cursor for the next request.
                    foundBean.lastMessage = t[t.size - 1]
                    t.forEach {
                        val messageContent = convert2MessageContent(it)

                        messageContent?.let {
                            if (it is CustomNotifMessage) {
                                // Notification messages are skipped so they cannot change isGreet
                                // or content.
                                return@forEach
                            }
                            val extra = when (it) {
                                is CustomAutoGreetMessage -> {
                                    it.extra
                                }

                                is CustomerMessage -> {
                                    it.extra
                                }
                                else -> {
                                    null
                                }
                            }
                            // Counts as a greeting when messageType is 4, or when it is 3 and not
                            // sent by this user. The flag is overwritten by each message, so the
                            // last counted message across all pages decides it.
                            foundBean.isGreet =
                                (extra?.msgInfo != null && extra.msgInfo.messageType == 4) || (extra?.msgInfo?.messageType == 3 && !extra.msgInfo.isSelfSend())
                            // content changes only on a greeting with non-empty text, so an
                            // earlier greeting's text stays when later messages are not greetings.
                            if (foundBean.isGreet && extra?.msgInfo?.content != null && extra.msgInfo.content.isNotEmpty()) {
                                foundBean.content = extra.msgInfo.content
                            }
                        }
                    }

                    // a full page means there may be older messages left
                    if (t.size == count) {
                        getC2CHistoryMessageList(foundBean, c2cHistioryCallback)
                    } else {
                        c2cHistioryCallback.onFinish(true)
                    }

                }

                override fun onError(code: Int, desc: String?) {
                    Logger.e(TAG, "getC2CHistoryMessageList error  code ${code}  msg ${desc}")
                    c2cHistioryCallback.onFinish(false)
                }
            }
        )
    }


    fun onEventMainThread(event: OnTimConversation) {
        Logger.e(TAG, "TimNewMsgEvent 新会话")
        // New-conversation events are processed 500 ms after they arrive.
        val observable = Observable.timer(500, TimeUnit.MILLISECONDS)
            .flatMap {
                val timConversion = Observable.fromIterable(event.conversationList)
                    .map {
                        Logger.e(
                            TAG,
                            "TimNewMsgEvent 新会话 ${it.userID}    ${it.unreadCount}"
                        )
                        FoundBean(it)
                    }
                    .subscribeOn(RxSchedulers.io())
                    .map {
                        val dbUserInfo: IMUserInfo = dbUserinfo.selectDBUserInfoByUid(
                            it.v2TIMConversation.userID
                        )
                        it.sessStatus = dbUserInfo.sessStatus
                        it.userInfo = dbUserInfo
                        it
                    }
                    .toList()
                    .toObservable()
                timConversion
            }
            .observeOn(RxSchedulers.main())
            .map {
                // Conversations already in items are updated in place; only unknown user IDs are
                // returned, so foundData appends just those.
                val diffList = arrayListOf<FoundBean>()
                it.forEach { timCon ->
                    var isAdd = true
                    for (foundB in items) {
                        if (foundB.v2TIMConversation.userID == timCon.v2TIMConversation.userID) {
                            foundB.v2TIMConversation = timCon.v2TIMConversation
                            foundB.userInfo = timCon.userInfo
                            foundB.sessStatus = timCon.sessStatus
                            isAdd = false
                            break
                        }
                    }

                    if (isAdd) {
                        diffList.add(timCon)
                    }
                }
                diffList
            }
            .subscribeOn(RxSchedulers.io())

        foundData(observable, true)
    }


    fun onEventMainThread(event: TimDeleteConversationEvents) {
        Logger.e(TAG, "TimDeleteConversation  ${event.v2TIMConversation}")
        // Iterates a copy because items is modified inside the loop.
        items.toList().forEach {
            if (it.v2TIMConversation.userID == event.v2TIMConversation.userID) {
                items.remove(it)
                foundItem.value?.remove(it)
                // Reassigning the same list is needed because removing from it in place does not
                // notify observers.
                foundItem.value = foundItem.value
            }
        }
    }

    private fun foundData(
        observable: Observable<ArrayList<FoundBean>>,
        isAdded: Boolean
    ) {
        observable
            .flatMap { list ->
                val zip1 =
                    Observable.zip(
                        getUserInfo(list),
                        getFirstMessage(list).flatMap {
                            Observable.just(it)
                        },
                        (BiFunction { list1: List<FoundBean>, list2: List<FoundBean> ->
                            list1
                        }))
                zip1
            }
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.main())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ApiObserver<List<FoundBean>>() {
                override fun onNext(t: List<FoundBean>) {
                    val subList: ArrayList<FoundBean> = arrayListOf()
                    if (!isAdded) {
                        t.forEach { newItem ->
                            // A conversation not yet in items is added; a known one is updated in place.
                            if (items.none { it.v2TIMConversation.userID == newItem.v2TIMConversation.userID }) subList.add(newItem)
                            for (item in items) {
                                if (item.v2TIMConversation.userID == newItem.v2TIMConversation.userID) {
                                    item.v2TIMConversation = newItem.v2TIMConversation
                                    item.userInfo = newItem.userInfo
                                    item.sessStatus = newItem.sessStatus
                                    break
                                }
                            }
                        }
                        items.addAll(subList)
                        subList.clear()
                    } else {
                        if (!t.isNullOrEmpty()) {
                            items.addAll(t)
                        }
                    }
                    items.forEach {
                        // A conversation is shown only when sessStatus is 0, it has unread
                        // messages, it is a greeting, user info is present and content is
                        // non-empty. The shown list is rebuilt from all of items each time.
                        if (it.sessStatus == 0 && it.v2TIMConversation.unreadCount > 0 && it.isGreet && it.userInfo != null && it.content.isNotEmpty()) {
                            subList.add(it)
                        }
                    }
                    foundItem.value = subList
                }
            })
    }

    fun greetWithMsg(msg: String, block: () -> Unit) {
        ChatApi.request<PickupResult>(ApiUrls.buildServerUrl(ApiUrls.businessGreetWithMsgPath), RequestMethod.POST, msg)
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ApiObserver<PickupResult>() {
                override fun onNext(t: PickupResult) {
                    block()
                }
            })
    }


    fun deleteConversation(foundBean: FoundBean) {
        // Only items is updated here; foundItem keeps the bean until the next rebuild, and the
        // delete result is only logged.
        items.remove(foundBean)
        V2TIMManager.getConversationManager().deleteConversation(foundBean.v2TIMConversation.conversationID,
            object : V2TIMCallback {
                override fun onSuccess() {
                    Logger.e(TAG, "deleteConversation onSuccess ")
                }

                override fun onError(code: Int, desc: String?) {
                    Logger.e(TAG, "deleteConversation  ${desc}   code ${code}")
                }
            })
    }

    override fun onCleared() {
        super.onCleared()
        connectListener?.let { ImConnectManager.removeConnectListener(it) }
    }

    private val dbUserinfo by lazy { DBUserInfoProvider() }

}

/*
 * Requests a pickup through FriendsApi for a set of ids and a dynamic id, posts a
 * PickupResultEvent to ChatBus on both success and failure, and on success writes the returned
 * messages into Tencent IM. For each message bean the greet is sent through IM to the target uid,
 * while each of its session notices is only inserted into local storage. Both paths first mark the
 * target's session status as 1 in the app database and post a TimMessageEvent on the default
 * EventBus once IM reports success. One shared instance comes from getInstance and is bound to a
 * lifecycle with setUp. On that owner's ON_DESTROY, its pending request is disposed and the shared
 * instance is cleared.
 */
package com.zenlemex.chatapp.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.gj.basemodule.observer.ApiObserver
import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.event.TimMessageEvent
import com.gj.rong.message.CustomNotifMessage
import com.gj.rong.message.CustomerMessage
import com.zenlemex.chatapp.friends.FriendsApi
import com.zenlemex.chatapp.friends.model.PickupResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.ResponseWrapper
import tv.zenlemex.core.util.JsonUtil

/**
 * 包含绑定生命周期功能的 Helper
 */
class PickupHttpHelper : LifecycleObserver {

    private val TAG = "PickupHttpHelper"

    /**
     * Last uid whose session status was written, so repeated messages to the same uid skip the
     * database.
     */
    private var userID = ""

    /**
     * Holds only the latest pickUp subscription, since each call overwrites it; onDestroy disposes
     * that one.
     */
    private var disposable: Disposable? = null

    companion object {

        var INSTANCE: PickupHttpHelper? = null

        @JvmStatic
        fun getInstance(): PickupHttpHelper {
            if (INSTANCE == null) {
                INSTANCE = PickupHttpHelper()
            }
            return INSTANCE!!
        }
    }

    fun setUp(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Logger.info("mmmm", "ChatHttpHelper onCreate")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // After this, getInstance builds a fresh helper, which needs setUp again to follow a
        // lifecycle.
        INSTANCE = null
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        Logger.info("mmmm", "ChatHttpHelper onDestroy")
    }

    /**
     * 请求 pickUp 接口，结果通过 ChatBus 分发
     */
    fun pickUp(ids: Array<String>, dynamicId: Long, hashCode: Int) {
        Logger.info("mmm", "pickUp start")
        FriendsApi.getInstance()
            .pickUp(ids, dynamicId)
            .doOnSubscribe { disposable2 -> disposable = disposable2 }
            .subscribe(object : ApiObserver<ResponseWrapper<PickupResult>>() {

                override fun onNext(response: ResponseWrapper<PickupResult>) {
                    Logger.info("mmm", "pickUp end success")
                    ChatBus.getInstance()
                        .post(PickupResultEvent(response, null, ids, dynamicId, hashCode))
                    // Runs after the ChatBus post, so listeners see the result before the IM
                    // writes start.
                    insertToIM(response.data.msgList)
                }

                override fun onApiFailed(e: ApiException?): Boolean {
                    Logger.info("mmm", "pickUp end failure")
                    ChatBus.getInstance().post(PickupResultEvent(null, e, ids, dynamicId, hashCode))
                    // Codes 50203 and 60003 return false from onApiFailed, and any other failure,
                    // including a null exception, returns true.
                    if (e != null && e.code == 50203) return false
                    return if (e != null && e.code == 60003) false else true
                }
            })
    }

    /**
     * 插入到腾讯IM数据库
     */
    fun insertToIM(message: List<PickupResult.MessageBean>) {
        for (bean in message) {
            val message = CustomerMessage.obtainWithExtra(
                bean.gift,
                bean.msgInfo,
                null
            )
            // Sender is the current user's id from UserInfoConfig, passed to the local-insert path
            // for the notices.
            val sender: String = UserInfoConfig.getInstance().id
            val timMessage = V2TIMManager.getMessageManager()
                .createCustomMessage(
                    JsonUtil.getInstance().toJson(message).toByteArray()
                )
            // The backend replacement can't reach the IM cloud, so the greet goes out through IM
            // here (send = true) for the greeted user to receive; the notices stay local.
            insertTimMessageToLocal(
                timMessage,
                bean.msgInfo.toUid,
                sender,
                true
            )
            for (model in bean.sessCustomMsgList) {
                val message1 =
                    CustomNotifMessage.obtainMsg(
                        model.content,
                        model.jumpKey
                    )
                val tmessage = V2TIMManager.getMessageManager().createCustomMessage(
                    JsonUtil.getInstance().toJson(message1).toByteArray(),
                    "打招呼",
                    "GJ:Sess:TxtCustom".toByteArray()
                )
                // Keeps the notice from becoming the conversation's last message, so the greet
                // stays as the preview.
                tmessage.setExcludedFromLastMessage(true)
                insertTimMessageToLocal(tmessage, bean.msgInfo.toUid, sender)
            }
        }
    }

    /**
     * 插入到腾讯本地IM数据库
     */
    private fun insertTimMessageToLocal(message: V2TIMMessage, userID: String, sender: String, send: Boolean = false) {
        // Example: a bean for uid A with two notices writes A's status once for the greet; both
        // notices then match the cached uid and skip the database.
        if (this.userID != userID) {
            // When updateSessStatus returns 0, a new IMUserInfo row for this uid is inserted with
            // status 1.
            if (AppDatabase.getAppDataBase().imUserInfoDao().updateSessStatus(userID, 1) == 0) {
                val userInfo = IMUserInfo()
                userInfo.uid = userID
                userInfo.sessStatus = 1
                AppDatabase.getAppDataBase().imUserInfoDao().insert(userInfo)
            }
            this.userID = userID
        }
        val callback = object : V2TIMSendCallback<V2TIMMessage> {
            override fun onProgress(progress: Int) {}
            override fun onSuccess(timMessage1: V2TIMMessage) {
                Logger.debug("PickupMsg", "insert success message.status")
                EventBus.getDefault().post(TimMessageEvent(timMessage1))
            }

            override fun onError(i: Int, s: String) {
                Logger.error(TAG, "tim 插入本地消息 失败 code = $i  s = $s", true)
            }
        }
        if (send) {
            // Sends to userID as a one-to-one message, with no group, priority 0, offline users
            // included, and no offline push info.
            V2TIMManager.getMessageManager().sendMessage(message, userID, null, 0, false, null, callback)
        } else {
            // Stores the message locally, attributed to sender, without delivering it to anyone.
            V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, userID, sender, callback)
        }
    }
}

package com.gj.rong.room

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.model.UserInfoConfig
import com.gj.im.RongManager
import com.gj.rong.event.KickedOutOfTheGroupEvents
import com.gj.rong.event.UserEnterEvent
import com.gj.rong.im.ImRepository
import com.gj.rong.model.RedPackageSendRequest
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomNotifyExtra
import com.gj.rong.room.message.RoomNotifyMessage
import com.gj.rong.room.message.RoomFloatingScreen
import com.gj.rong.room.message.RoomHideMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.room.model.SimpleRoomData
import com.gj.rong.conversations.messageContent
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.response.UploadResult
import tv.zenlemex.core.util.JsonUtil
import tv.zenlemex.core.util.AppUtils
import tv.zenlemex.core.util.GsonHelper
import com.google.gson.JsonObject
import com.bc.voicceapp.R

/**
 * The family chat room: enters it (the backend's join, then the room's IM group, whose history it
 * loads), keeps its messages (hidden ones left out) as new ones arrive, sends text, mentions and
 * red packets into the group, announces the user's own entry with a notice (others' entry notices
 * become UserEnterEvents for the entry effects; a notice removing the user posts
 * KickedOutOfTheGroupEvents), and leaves the group on leaving.
 */
class RoomViewModel(val roomType: Int) : ViewModel() {
    var roomId: String? = null
        private set
    var roomData: SimpleRoomData? = null
        private set
    val messages = MutableLiveData<List<V2TIMMessage>>(emptyList())
    val floatingScreen = MutableLiveData<RoomFloatingScreen?>()
    /** Whether the user is in the room's group (messages may be sent). */
    val joined = MutableLiveData(false)
    private val disposables = CompositeDisposable()
    private var left = false

    private val listener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            if (msg.groupID != null && msg.groupID == roomId) {
                add(msg)
            }
        }
    }

    fun enterRoom(data: SimpleRoomData) {
        if (roomId != null) return
        roomData = data
        roomId = data.roomId
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener)
        disposables.add(RoomRepository.getInstance().joinOrQuit(data.roomId, 1)
            .subscribe({ joinGroup() }, { e -> Logger.e(TAG, "join room ${data.roomId} refused: $e") }))
    }

    private fun joinGroup() {
        val groupId = roomId ?: return
        V2TIMManager.getInstance().joinGroup(groupId, "", object : V2TIMCallback {
            override fun onSuccess() {
                if (left) {
                    RongManager.getInstance().quitGroup(groupId)
                    return
                }
                joined.value = true
                V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, PAGE, null,
                    object : V2TIMValueCallback<List<V2TIMMessage>> {
                        override fun onSuccess(history: List<V2TIMMessage>) {
                            messages.value = history.reversed().filter { shown(it) }
                            sendEntryNotice()
                        }

                        override fun onError(code: Int, desc: String?) {
                            Logger.e(TAG, "room history not loaded, code $code: $desc")
                        }
                    })
            }

            override fun onError(code: Int, desc: String?) {
                Logger.e(TAG, "joinGroup $groupId failed, code $code: $desc")
            }
        })
    }

    private fun shown(msg: V2TIMMessage) = msg.messageContent() !is RoomHideMessage

    private fun add(msg: V2TIMMessage) {
        val content = msg.messageContent()
        val extra = (content as? RoomNotifyMessage)?.extra
        if (extra != null && extra.action == ACTION_ENTER && !msg.isSelf) {
            RxBus.getInstance().post(UserEnterEvent(enterInfo(extra)))
        }
        if (extra != null && extra.action == ACTION_KICK && extra.toUid == UserInfoConfig.getInstance().id) {
            onKicked()
        }
        if (content is RoomHideMessage) return
        if (messages.value?.any { it.msgID == msg.msgID } == true) return
        messages.value = (messages.value ?: emptyList()) + msg
    }

    /** What the entry effects read of an entering user (UserJoinFragment's keys). */
    private fun enterInfo(extra: RoomNotifyExtra): Map<String, String> {
        val info = linkedMapOf(
            "uid" to (extra.uid ?: ""),
            "nickName" to (extra.nickname ?: ""),
            "headPic" to (extra.headPic ?: ""),
            "wealthLevel" to extra.wealthLevel.toString())
        extra.framePic?.let { info["framePic"] = it }
        extra.honorIcon?.let { info["honorIcon"] = it }
        extra.mount?.let { mount ->
            mount.mountId?.let { info["mountId"] = it }
            mount.mountName?.let { info["mountName"] = it }
            mount.mountAction?.let { info["mountAction"] = it }
            mount.androidSvgaMount?.let { info["androidSvgaMount"] = it }
            mount.androidMount?.let { info["androidMount"] = it }
            mount.androidVapMount?.let { info["androidVapMount"] = it }
            mount.entryEffect?.effectUrl?.let { info["entryEffect"] = it }
        }
        return info
    }

    private fun me(): SimpleUserInfo =
        SimpleUserInfo.createForRoom(UserInfoConfig.getInstance(), RoomManager.getInstance().isOwner(roomId),
            RoomManager.getInstance().identity, RoomManager.getInstance().vipLevel, roomData)

    /** Tells the room the user entered: a notice others show, with the user's mount for the entry effects. */
    private fun sendEntryNotice() {
        val user = me()
        val extra = JsonObject()
        extra.addProperty("uid", user.uid)
        extra.addProperty("nickname", user.nickname)
        extra.addProperty("headPic", user.headPic)
        extra.addProperty("action", ACTION_ENTER)
        roomData?.mount?.let { extra.add("mount", GsonHelper.getInstance().toJsonTree(it)) }
        val json = JsonObject()
        json.addProperty("content", AppUtils.getString(R.string.room_welcome, user.nickname ?: ""))
        json.add("extra", extra)
        send(json.toString(), TAG_NOTICE)
    }

    /** Sends text; with mentioned users' ids it goes as a mention. */
    fun sendText(text: String, atUids: List<String>) {
        val message = RoomCustomerAtMessage.obtain(text, UserInfoConfig.getInstance().vipLevel in 1..4, roomId, roomData)
        if (atUids.isEmpty()) {
            send(message, TAG_MESSAGE)
        } else {
            message.extra.atUid = atUids.joinToString(",")
            send(message, TAG_MENTION)
        }
    }

    private fun send(content: RoomCustomerMessage, tag: String) {
        send(JsonUtil.getInstance().toJson(content), tag)
    }

    private fun send(json: String, tag: String) {
        val groupId = roomId ?: return
        val message = V2TIMManager.getMessageManager().createCustomMessage(json.toByteArray(), "", tag.toByteArray())
        V2TIMManager.getMessageManager().sendMessage(message, null, groupId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
            false, null, object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {
                }

                override fun onSuccess(sent: V2TIMMessage) {
                    add(sent)
                }

                override fun onError(code: Int, desc: String?) {
                    Logger.e(TAG, "room message not sent, code $code: $desc")
                }
            })
    }

    /** Pays the red packet through the backend, then puts it into the room. */
    fun sendRedPackage(request: RedPackageSendRequest): Observable<RedPackageInfo> =
        ImRepository.getInstance().sendRedPackage(roomId, request)
            .doOnNext { info -> send(RoomCustomerMessage.obtainRedPackageMsg(roomId, me(), info), TAG_MESSAGE) }

    fun grabRedPackage(packageId: String): Observable<RedPackageInfo> =
        ImRepository.getInstance().grabRedPackage(packageId, UserInfoConfig.getInstance().id)

    /** Saves the room's announcement; the room's data then shows it. */
    fun saveAnnouncement(text: String): Observable<UploadResult> =
        RoomRepository.getInstance().saveAnnouncement(roomId, text)
            .doOnNext { roomData?.announcement = text }

    /** The user leaves the room (the back key): the backend is told. */
    fun exitRoom() {
        roomId?.let { id ->
            RoomRepository.getInstance().joinOrQuit(id, 2)
                .subscribe({ }, { e -> Logger.e(TAG, "quit room $id: $e") })
        }
    }

    /** The room screen closes: stops listening and leaves the room's group. */
    fun leaveRoom() {
        if (left) return
        left = true
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener)
        roomId?.let { RongManager.getInstance().quitGroup(it) }
        joined.value = false
    }

    /** A notice removed the user from the room: the room screen closes. */
    private fun onKicked() {
        EventBus.getDefault().post(KickedOutOfTheGroupEvents(roomId))
    }

    override fun onCleared() {
        leaveRoom()
        disposables.clear()
    }

    companion object {
        private const val TAG = "RoomViewModel"
        const val PAGE = 50
        const val TAG_MESSAGE = "MF:ChatMsg"
        const val TAG_MENTION = "MF:ChatMentionMsg"
        const val TAG_NOTICE = "MF:ChatNotice"
        /** A notice's action when a user entered the room. */
        const val ACTION_ENTER = "enter"
        /** A notice's action when a user (toUid) was removed from the room. */
        const val ACTION_KICK = "kick"
    }
}

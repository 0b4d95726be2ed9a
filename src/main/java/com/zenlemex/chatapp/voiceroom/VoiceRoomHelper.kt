package com.zenlemex.chatapp.voiceroom

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.notice.VoiceRoomFloatUtil
import com.gj.basemodule.observer.ApiObserver
import com.gj.rong.event.VoiceRoomSeatChangeEvent
import com.gj.rong.model.WheatInfoBean
import com.gj.rong.room.message.VocalRoomMessage
import com.zenlemex.chatapp.voiceroom.bean.VRMicInfo
import com.gj.rong.event.HistoryMsgEvent
import com.gj.rong.event.VoiceRoomGiftChangeEvent
import com.gj.rong.event.VoiceRoomUserEnterEvent
import com.zenlemex.chatapp.voiceroom.bean.VRPushMessage
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.message.MessageChannel
import tv.zenlemex.core.message.MessageListener
import tv.zenlemex.core.message.SocketMessageManager
import com.zenlemex.chatapp.repository.VoiceRoomRepository
import com.zenlemex.chatapp.voiceroom.bean.VRGameData
import com.zenlemex.chatapp.voiceroom.bean.VRInfo
import tv.zenlemex.core.network.exception.ApiException

/**
 * The voice room the user is in (one at a time): its info (room id, live session logId, owner,
 * role, notice), the user's mic state, joining (opens the room screen /chat/VocieRoomActivity) and
 * quitting (the owner's quit ends the live session and shows its statistics). Reached as an object
 * and through getInstance(), instance(), instance and helper.
 */
object VoiceRoomHelper {
    @JvmStatic
    fun getInstance(): VoiceRoomHelper = this

    @JvmStatic
    fun instance(): VoiceRoomHelper = this

    @get:JvmName("instanceRef")
    val instance: VoiceRoomHelper
        get() = this

    val helper: VoiceRoomHelper
        get() = this

    /** The room entered last; empty ids while in none. */
    var roomInfo = VRInfo()
        private set
    private var inRoom = false

    @get:JvmName("roomIdValue")
    val roomId: String
        get() = roomInfo.roomId

    fun getRoomId(): String = roomId

    @get:JvmName("logIdValue")
    val logId: String
        get() = roomInfo.logId

    fun getLogId(): String = logId

    /** Whether the room's message history is still to be loaded (once per join). */
    var needLoadHistory = false

    /** The room's earlier messages, loaded once per join. */
    val historyMsgList: MutableList<VocalRoomMessage> = mutableListOf()

    /** The host's seat (position 0) and the others, as the server last reported them. */
    val hostSeat: WheatInfoBean?
        get() = roomInfo.hostSeat

    val seats: MutableList<WheatInfoBean>
        get() = roomInfo.seats

    /** The game the room plays now (pushed when an admin starts or closes it), or null. */
    var game: VRGameData? = null
        private set

    /** The user's own seat and mic while on one. */
    var micInfo: VRMicInfo? = null
        private set

    /**
     * Takes the seats the server reports (on entering, after a seat call, or pushed): the user's
     * own seat and mic follow them, and the room screen and gift panel are told.
     */
    fun updateSeats(host: WheatInfoBean?, seats: List<WheatInfoBean>) {
        roomInfo.hostSeat = host
        roomInfo.seats = seats.toMutableList()
        val self = UserInfoConfig.getInstance().id
        val mine = (listOfNotNull(host) + seats).firstOrNull { it.uid == self }
        if (mine == null) {
            micInfo = null
            onMic = false
            micOpened = false
        } else {
            if (micApplied) micApplied = false
            micInfo = VRMicInfo(mine.position, if (mine.micStatus == 0) 1 else 0)
            onMic = true
            micOpened = mine.micStatus == 0
        }
        inMic = onMic
        EventBus.getDefault().post(VoiceRoomSeatChangeEvent())
    }

    private var micApplied = false
    private var inMic = false
    private var onMic = false
    private var micOpened = false

    val isInMic: Boolean
        get() = inMic

    fun setInMic(inMic: Boolean) {
        this.inMic = inMic
    }

    fun setMicApplied(applied: Boolean) {
        micApplied = applied
    }

    fun isMicApplied(): Boolean = micApplied

    fun setOnMic(onMic: Boolean) {
        this.onMic = onMic
        if (!onMic) micOpened = false
    }

    fun isOnMic(): Boolean = onMic

    fun setMicOpened(opened: Boolean) {
        micOpened = opened
    }

    fun isMicOpened(): Boolean = micOpened

    /** The mic's open state after a change the server confirmed. */
    fun refreshMicState(opened: Boolean) {
        micOpened = onMic && opened
        micInfo?.micState = if (micOpened) 1 else 0
    }

    fun setNotice(notice: String) {
        roomInfo.notice = notice
    }

    /** The user's role in the room: 1 owner, 2 admin (host), 3 member. */
    val roomRole: Int
        get() = roomInfo.role

    fun getVoiceRoomUserHelper(): VoiceRoomHelper = this

    fun isInVoiceRoom(): Boolean = inRoom

    fun isRoomOwner(): Boolean = inRoom && roomInfo.ownerUid == UserInfoConfig.getInstance().id

    fun isRoomHost(): Boolean = inRoom && roomInfo.role == 2

    fun isMicManager(): Boolean = isRoomOwner() || isRoomHost()

    /** Whether the user's own room is live (open) now. */
    fun hasLiveRoom(): Boolean = isRoomOwner()

    /**
     * The room's events from the push socket: seats, gifts (played and listed), entries (animated
     * and welcomed) and every other room message (listed), for the room one is in.
     */
    private val pushListener = object : MessageListener<VRPushMessage>(VRPushMessage::class.java) {
        override fun onMessage(channel: MessageChannel, push: VRPushMessage) {
            if (!inRoom || push.logId != roomInfo.logId) return
            if (push.seats != null) {
                updateSeats(push.hostSeat, push.seats!!)
            }
            val msg = push.msg ?: return
            when (msg.action) {
                "gift" -> EventBus.getDefault().post(VoiceRoomGiftChangeEvent(msg))
                "enter" -> EventBus.getDefault().post(VoiceRoomUserEnterEvent(msg))
                "updateNotice" -> setNotice(msg.content?.text ?: "")
                "startGame", "closeGame" -> game = push.game
            }
            EventBus.getDefault().post(HistoryMsgEvent(msg))
        }
    }

    /** Takes the entered room as the current one and opens the room screen. */
    fun joinRoom(info: VRInfo) {
        joinRoom(info) {}
    }

    fun joinRoom(info: VRInfo, block: (Boolean) -> Unit) {
        roomInfo = info
        inRoom = true
        needLoadHistory = true
        historyMsgList.clear()
        micInfo = null
        micApplied = false
        inMic = false
        onMic = false
        micOpened = false
        game = null
        updateSeats(info.hostSeat, info.seats)
        SocketMessageManager.getInstance().unregister(this)
        SocketMessageManager.getInstance().subscribe(pushListener, "vocalRoom", this)
        ARouter.getInstance().build("/chat/VocieRoomActivity").navigation()
        block(true)
    }

    /** The server put the user out of the room (kicked or blacklisted): one is in none now. */
    fun leftByServer() {
        inRoom = false
        VoiceRoomFloatUtil.isVoiceRoom = false
        SocketMessageManager.getInstance().unregister(this)
        roomInfo = VRInfo()
        micInfo = null
        historyMsgList.clear()
        onMic = false
        micOpened = false
        inMic = false
    }

    /**
     * Leaves the room (the server's 100-103 mean one is out already). The owner's leaving ends the
     * live session, whose statistics then open from the room screen.
     */
    fun quit(activity: Activity, block: () -> Unit) {
        if (!inRoom) {
            block()
            return
        }
        val owner = isRoomOwner()
        val logId = roomInfo.logId
        VoiceRoomRepository.quitRoom(logId).subscribe(object : ApiObserver<Any>() {
            override fun onNext(t: Any) {
                left()
            }

            override fun onApiFailed(e: ApiException): Boolean {
                if (e.code in 100..103) {
                    left()
                    return false
                }
                return true
            }

            private fun left() {
                inRoom = false
                VoiceRoomFloatUtil.isVoiceRoom = false
                SocketMessageManager.getInstance().unregister(this@VoiceRoomHelper)
                roomInfo = VRInfo()
                micInfo = null
                historyMsgList.clear()
                onMic = false
                micOpened = false
                inMic = false
                if (owner) {
                    VRResultActivity.startAction(activity, logId)
                }
                block()
            }
        })
    }
}

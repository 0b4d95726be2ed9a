package com.zenlemex.chatapp.repository

import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.api.RxLogger
import com.zenlemex.chatapp.model.request.VRCreateRequest
import com.zenlemex.chatapp.model.request.VRUpdateBGRequest
import com.zenlemex.chatapp.voiceroom.VoiceRoomHelper
import com.zenlemex.chatapp.voiceroom.bean.VRUpdateBGBean
import com.zenlemex.chatapp.voiceroom.bean.VRUserListResponse
import com.zenlemex.chatapp.voiceroom.bean.VRCheckBean
import com.zenlemex.chatapp.voiceroom.bean.VRInfo
import com.zenlemex.chatapp.voiceroom.bean.VRListResultBean
import io.reactivex.Observable
import tv.zenlemex.core.network.NetworkClient
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ResponseParser
import tv.zenlemex.core.rx.RxTransformer
import java.io.File

/**
 * The voice-room calls of the app's HTTP API: the room list, entering a room, whether one may
 * create a room, creating one (cover uploaded with the form), and quitting; inside a room its user
 * lists and a new background.
 */
object VoiceRoomRepository {

    /** The repository itself, as the room's view model reaches it. */
    @JvmStatic
    val repository: VoiceRoomRepository
        get() = this

    /**
     * One page (from 0) of a room's users: type 1 online, 2 on seats, 3 admins, 4 blacklist,
     * 6 seat applications, 7 the application queue.
     */
    fun userList(type: Int, page: Int, roomId: String, extraParam: String): Observable<VRUserListResponse> =
        post("/vocalRoom/userList", VRUserListResponse::class.java) {
            it.params["type"] = type
            it.params["page"] = page
            it.params["roomId"] = roomId
            it.params["extraParam"] = extraParam
        }

    /** Uploads the room's new background picture. */
    fun updateBackground(file: File): Observable<VRUpdateBGBean> =
        Observable.fromCallable {
            VRUpdateBGRequest().apply {
                url = ApiUrls.buildServerUrl("/vocalRoom/updateBg")
                roomId = VoiceRoomHelper.roomId
                pic = file
            }
        }.flatMap { NetworkClient.getInstance().upload(it) }
            .compose(ResponseParser(VRUpdateBGBean::class.java)).map { it.data }
            .compose(RxTransformer()).doOnEach(RxLogger("/vocalRoom/updateBg"))

    /** One page (from 0) of the live rooms. */
    @JvmStatic
    fun getRoomList(page: Int): Observable<VRListResultBean> =
        post(ApiUrls.vocalRoomListPath, VRListResultBean::class.java) { it.params["page"] = page }

    /** Enters the live session; the answer is the room as the user sees it. */
    @JvmStatic
    fun enterRoom(logId: String): Observable<VRInfo> =
        post(ApiUrls.vocalRoomEnterPath, VRInfo::class.java) { it.params["logId"] = logId }

    @JvmStatic
    fun canCreateRoom(): Observable<VRCheckBean> =
        post(ApiUrls.vocalRoomCanCreatePath, VRCheckBean::class.java) {}

    /** scene 1 also closes one's family chat's voice mode. A null cover keeps the last one. */
    @JvmStatic
    fun createRoom(cover: File?, name: String, theme: String, scene: Int): Observable<VRInfo> =
        Observable.fromCallable {
            VRCreateRequest().apply {
                url = ApiUrls.buildServerUrl(ApiUrls.vocalRoomCreatePath)
                title = name
                this.theme = theme
                this.cover = cover
                closeVoiceRoom = scene
            }
        }.flatMap { NetworkClient.getInstance().upload(it) }
            .compose(ResponseParser(VRInfo::class.java)).map { it.data }
            .compose(RxTransformer()).doOnEach(RxLogger(ApiUrls.vocalRoomCreatePath))

    /**
     * The live session to enter for a room (an invite's, a link's); with needRandom 1 and the room
     * closed, another live room's.
     */
    @JvmStatic
    fun jumpCheck(roomId: String, needRandom: Int): Observable<VRInfo> =
        post(ApiUrls.jumpCheckPath, VRInfo::class.java) {
            it.params["roomId"] = roomId
            it.params["needRandom"] = needRandom
        }

    /** Leaves (as its owner: ends) the live session. */
    @JvmStatic
    fun quitRoom(logId: String): Observable<Any> =
        post(ApiUrls.vocalRoomQuitPath, Any::class.java) { it.params["logId"] = logId }

    private fun <T> post(path: String, type: Class<T>, fill: (BaseRequest) -> Unit): Observable<T> =
        Observable.fromCallable {
            BaseRequest().apply {
                url = ApiUrls.buildServerUrl(path)
                fill(this)
            }
        }.flatMap { NetworkClient.getInstance().post(it) }
            .compose(ResponseParser(type)).map { it.data ?: type.newInstance() }
            .compose(RxTransformer()).doOnEach(RxLogger(path))
}

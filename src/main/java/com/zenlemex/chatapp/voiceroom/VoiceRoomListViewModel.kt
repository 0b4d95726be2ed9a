/*
 * Backs a voice room list screen: it pages the room list, enters rooms, checks whether the user
 * may create one, creates it and loads a room's statistics. Each request is an Rx stream whose
 * subscription goes into one CompositeDisposable, which is cleared in onCleared. Results reach the
 * UI through LiveData fields, and API errors with certain codes go to apiException. Entering a
 * room is guarded by isEnterRoom so that only one enterRoom request runs at a time.
 */
package com.zenlemex.chatapp.voiceroom

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.EnterVoiceRoomCheckEvent
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.api.RxLogger
import com.gj.basemodule.observer.ApiObserver
import com.zenlemex.chatapp.repository.VoiceRoomRepository
import com.zenlemex.chatapp.update.BaseRepository
import com.zenlemex.chatapp.update.BaseRepository.RequestMethodMapper
import com.zenlemex.chatapp.update.BaseRepository.ResponseDataExtractor
import com.zenlemex.chatapp.update.RequestMethod
import com.zenlemex.chatapp.voiceroom.bean.VRCheckBean
import com.zenlemex.chatapp.voiceroom.bean.VRInfo
import com.zenlemex.chatapp.voiceroom.bean.VRListBean
import com.zenlemex.chatapp.voiceroom.bean.VRListResultBean
import com.zenlemex.chatapp.voiceroom.bean.VRResultBean
import com.zenlemex.login.model.PopupDataModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.TypedResponseTransformer as ResponseTransformer
import tv.zenlemex.core.rx.DefaultTransformer
import java.io.File
import java.util.concurrent.Callable
import org.json.JSONObject

class VoiceRoomListViewModel : ViewModel() {
    /**
     * 正在进入房间
     */
    var isEnterRoom = false

    private val disposables = CompositeDisposable()
    private val voiceRoomListData = MutableLiveData<List<VRListBean>>()
    val voiceRoomList: LiveData<List<VRListBean>>
        get() = voiceRoomListData
    /**
     * The last page whose response was applied. It starts at 0, so the first load-more asks for
     * page 1.
     */
    private var page = 0
    val isLoadMoreFinished = MutableLiveData<Boolean>()
    private val apiExceptionData = MutableLiveData<ApiException>()
    val apiException: LiveData<ApiException>
        get() = apiExceptionData
    /**
     * Exposed as isLoading. It is true while createRoom is in flight, and CreateRoomObserver
     * resets it on success or API failure.
     */
    private var creatingRoomState = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean>
        get() = creatingRoomState

    /**
     * Overwritten by each list response; it stays 2 until the first one arrives.
     */
    var showNumType = 2

    val vrResult = MutableLiveData<VRResultBean>()
    val popupData = MutableLiveData<List<PopupDataModel>>()

    fun getRoomList(type: Int, isRefresh: Boolean) {
        // A refresh requests page 0; otherwise the next page is requested, and the page number
        // moves forward once its response arrives.
        val requestPage = if (isRefresh) 0 else page + 1
        VoiceRoomRepository.getRoomList(requestPage).doOnSubscribe {
            disposables.add(it)
        }.subscribe(object : ApiObserver<VRListResultBean>() {
            override fun onNext(data: VRListResultBean) {
                isLoadMoreFinished.value = !data.hasMore
                showNumType = data.showNumType
                // The page number only advances on success, so a failed load-more asks for the
                // same page again.
                page = requestPage
                if (requestPage == 0) {
                    voiceRoomListData.value = data.list
                } else {
                    // 追加
                    val oldList = (voiceRoomListData.value as MutableList<VRListBean>?) ?: mutableListOf()
                    // 待追加的数据，取id不重复的数据来追加
                    val newList = data.list.filter { new ->
                        oldList.all { old ->
                            old.id != new.id
                        }
                    }
                    // For example, with old ids [1, 2] and an incoming page of [2, 3], only 3 is
                    // appended, giving [1, 2, 3].
                    if (newList.isNotEmpty()) {
                        oldList.addAll(newList)
                    }
                    // Assigning the value notifies observers even when no new rooms were added.
                    voiceRoomListData.value = oldList
                }
                popupData.value = data.popupData
            }
        })
    }

    fun enterRoom(logId: String, callback: (Boolean, VRInfo?) -> Unit) {
        if (isEnterRoom) {
            // 正在进房，拦截重复进房请求
            return
        }
        // The flag is cleared after the callback runs, on success and on API failure alike.
        isEnterRoom = true
        VoiceRoomRepository.enterRoom(logId).doOnSubscribe {
            disposables.add(it)
        }.subscribe(object : ApiObserver<VRInfo>() {
            override fun onNext(t: VRInfo) {
                // The callback runs while isEnterRoom is still true, so an enterRoom call made
                // from inside it returns early.
                callback(true, t)
                isEnterRoom = false
            }

            override fun onApiFailed(e: ApiException): Boolean {
                callback(false, null)
                isEnterRoom = false
                return super.onApiFailed(e)
            }
        })
    }

    /** Enters the live session the server names for the event's room. */
    fun enterRoomCheck(event: EnterVoiceRoomCheckEvent) {
        // The logId the server returns is passed to enterRoom with EnterRoomCallback, so a
        // successful entry joins through VoiceRoomHelper.
        VoiceRoomRepository.jumpCheck(event.roomId, event.needRandom).doOnSubscribe {
            disposables.add(it)
        }.subscribe(object : ApiObserver<VRInfo>() {
            override fun onNext(t: VRInfo) {
                // The isEnterRoom guard applies here too, so this does nothing while another entry
                // is in progress.
                enterRoom(t.logId, EnterRoomCallback)
            }
        })
    }

    fun canCreateRoom(callback: (Boolean, VRCheckBean?) -> Unit) {
        VoiceRoomRepository.canCreateRoom().doOnSubscribe {
            disposables.add(it)
        }.subscribe(object : ApiObserver<VRCheckBean>() {
            override fun onNext(bean: VRCheckBean) {
                callback(true, bean)
            }

            override fun onApiFailed(e: ApiException): Boolean {
                // The caller gets false on every API failure, before any code-specific handling.
                callback(false, null)
                // Codes 60005 and 60009 are published to apiException and return false. Code 60006
                // enters the room whose logId is in the error data and returns true. Any other
                // code is left to the base observer.
                when (e.code) {
                    60005,
                    60009 -> {
                        apiExceptionData.value = e
                        return false
                    }
                    60006 -> {
                        e.data?.let {
                            // 直接进房

                            try {
                                (it as? JSONObject)?.let {
                                    // getString throws if the key is absent. The catch below logs
                                    // that and skips entering.
                                    val logId = it.getString("logId")
                                    if (!logId.isNullOrEmpty()) {
                                        enterRoom(logId, EnterRoomCallback)
                                    }
                                }
                            } catch (e: Exception) {
                                Logger.error("VoiceRoomListViewModel", "enterRoom error  logId 解析失败", true)
                                e.printStackTrace()
                            }

                            // Returns true both when the data is present and when it is null,
                            // without calling super.
                            return true
                        }
                        return true
                    }
                }
                return super.onApiFailed(e)
            }
        })
    }

    /**
     * 创建房间
     * @param cover 房间封面（本地图片）
     * @param name 房间名
     * @param scene 场景
     * @param theme 主题
     * @param block 创建房间后的回调
     */
    fun createRoom(cover: File?, name: String, scene: Int = 0, theme: String = "1", block: (Boolean) -> Unit) {

        // The spinner state is set before the request. The observer clears it when the request
        // finishes.
        creatingRoomState.value = true
        // The repository takes theme before scene, in that order.
        VoiceRoomRepository.createRoom(cover, name, theme, scene).doOnSubscribe {
            disposables.add(it)
        }.subscribe(CreateRoomObserver(block))

    }

    /**
     * Builds a GET request for the statistics path with logId as a query parameter, runs it
     * through the typed response pipeline and posts the result to vrResult.
     */
    fun getVRResult(logId: String) {
        // 仓库实例，构造后不再使用
        BaseRepository()
        val method = RequestMethod.GET
        // fromCallable defers building the request until subscription.
        Observable.fromCallable(RoomStatisticsCallable("/vocalRoom/statistics", logId))
            .flatMap(RequestMethodMapper(method))
            .compose(ResponseTransformer(VRResultBean::class.java))
            .map(ResponseDataExtractor<VRResultBean>())
            .compose(DefaultTransformer())
            .doOnEach(RxLogger("/vocalRoom/statistics"))
            .doOnSubscribe {
                disposables.add(it)
            }.subscribe(object : ApiObserver<VRResultBean>() {
                override fun onNext(bean: VRResultBean) {
                    vrResult.value = bean
                }
            })
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every tracked subscription, so no observer writes LiveData after the ViewModel
        // is cleared.
        disposables.clear()
    }

    /**
     * An inner class, so it can reach creatingRoomState and apiExceptionData of the owning
     * ViewModel.
     */
    inner class CreateRoomObserver(private val block: (Boolean) -> Unit): ApiObserver<VRInfo>() {
        override fun onNext(info: VRInfo) {
            onRoomCreated(info)
        }
        /** 房间创建完成 */
        private fun onRoomCreated(info: VRInfo) {
            creatingRoomState.value = false
            // block only ever receives true, and only when joining succeeds. A failed join or
            // create never calls it.
            VoiceRoomHelper.joinRoom(info) {
                if (it)
                    block(true)
            }
        }

        override fun onApiFailed(e: ApiException): Boolean {
            creatingRoomState.value = false
            when (e.code) {
                60005,
                60009,
                60011 -> {
                    apiExceptionData.value = e
                    return false
                }
            }
            return super.onApiFailed(e)
        }
    }
}

/**
 * Produces the BaseRequest for the statistics call when the Observable subscribes.
 */
private class RoomStatisticsCallable(private val path: String, private val logId: String) : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        return buildRequest()
    }

    private fun buildRequest(): BaseRequest {
        val request = BaseRequest()
        // logId is appended to the query as given, without encoding.
        request.url = "${ApiUrls.buildServerUrl(path)}?logId=$logId"
        if (request.url.isNullOrEmpty()) {
            request.url = ApiUrls.buildServerUrl(path)
        }
        return request
    }
}

/*
 * Holds the screen state for a treasure user list and for sending one message to many users.
 * Loading fetches the list through FriendsApi and publishes either the list or an error. Batch
 * sending keeps a queue of user ids, plus the message and type, in fields and sends to one user at
 * a time. After a failure it moves on by itself; after a success it waits for continueNextMessage.
 */
package com.zenlemex.chatapp.friends.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.observer.ApiObserver
import com.gj.basemodule.base.BaseViewModel
import com.gj.rong.model.CustomExtra
import com.zenlemex.chatapp.friends.FriendsApi
import com.zenlemex.chatapp.friends.model.TreasureListResponse
import com.zenlemex.chatapp.friends.model.TreasureUserBean
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.exception.NetworkException

class TreasureViewModel : BaseViewModel() {
    private val _treasureList = MutableLiveData<List<TreasureUserBean>>()
    val treasureList: LiveData<List<TreasureUserBean>> = _treasureList

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _sendMessageStatus = MutableLiveData<Boolean>()
    val sendMessageStatus: LiveData<Boolean> = _sendMessageStatus

    /**
     * Pairs the id of the user just messaged with the CustomExtra returned for that send.
     */
    private val _sendMessageResult = MutableLiveData<Pair<String, com.gj.rong.model.CustomExtra>?>()
    val sendMessageResult: LiveData<Pair<String, com.gj.rong.model.CustomExtra>?> = _sendMessageResult

    /**
     * Holds 50202, 50214 or 60003 after a failed load, and null once clearCheckResult runs.
     */
    private val _treasureCheckResult = MutableLiveData<Int?>()
    val treasureCheckResult: LiveData<Int?> = _treasureCheckResult

    /**
     * Batch state read by sendNextMessage; a null queue means no batch is active, so
     * sendNextMessage returns at once.
     */
    private var currentUserQueue: MutableList<String>? = null
    private var currentMessage: String = ""
    private var currentType: String = ""

    /**
     * 刷新宝藏列表
     */
    fun refreshTreasureList() {
        loadTreasureList()
    }

    /**
     * 加载宝藏列表
     * @param callback 回调，返回是否加载成功
     */
    fun loadTreasureList(callback: ((Boolean) -> Unit)? = null) {
        // 清除之前的错误信息
        _errorMessage.value = null

        FriendsApi.getInstance().fetchTreasureList()
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ApiObserver<TreasureListResponse>() {
                override fun onNext(response: TreasureListResponse) {
                    // A null list from the server is published as an empty list.
                    val treasureList = response.list ?: emptyList()
                    _treasureList.value = treasureList
                    callback?.invoke(true)
                }

                override fun onApiFailed(e: ApiException): Boolean {
                    _errorMessage.value = e.message
                    // 检查特定错误码
                    when (e.code) {
                        // Only these three codes also reach treasureCheckResult, so the screen can
                        // react to them apart from the plain error message.
                        50202, 50214, 60003 -> {
                            _treasureCheckResult.value = e.code
                            callback?.invoke(false)
                            return false
                        }
                        else -> {
                            callback?.invoke(false)
                            return true
                        }
                    }
                }

                override fun onNetworkError(e: NetworkException): Boolean {
                    _errorMessage.value = e.message
                    callback?.invoke(false)
                    return true
                }
            })
    }

    /**
     * 加载宝藏列表，并回调是否加载成功及当前列表
     */
    fun checkTreasureUsersAvailable(callback: (Boolean, List<TreasureUserBean>?) -> Unit) {
        // On failure the callback gets the previously loaded list, which is null if no load has
        // succeeded and setTreasureList was never called.
        loadTreasureList { isAvailable ->
            callback(isAvailable, _treasureList.value)
        }
    }

    /**
     * 清除检查结果状态
     */
    fun clearCheckResult() {
        _treasureCheckResult.value = null
    }

    fun setTreasureList(list: List<TreasureUserBean>) {
        _treasureList.value = list
    }

    /**
     * 批量发送消息
     * @param userIds 用户ID列表
     * @param message 消息内容
     * @param type 类型
     */
    fun sendBatchMessages(userIds: List<String>, message: String, type: String) {
        // An empty list returns before any state changes, so no status is emitted.
        if (userIds.isEmpty()) return

        _sendMessageStatus.value = true
        _errorMessage.value = null // 清除之前的错误
        // Copies the ids because sendNextMessage removes from this queue; a new call replaces any
        // batch still in progress.
        currentUserQueue = userIds.toMutableList()
        currentMessage = message
        currentType = type

        sendNextMessage()
    }

    private fun sendNextMessage() {
        val queue = currentUserQueue ?: return
        val message = currentMessage
        val type = currentType
        // Once the queue is drained, status goes to false and the batch fields are reset.
        if (queue.isEmpty()) {
            Logger.e("TreasureViewModel", "所有消息发送完成")
            _sendMessageStatus.value = false
            currentUserQueue = null
            currentMessage = ""
            currentType = ""
            return
        }

        // Takes ids from the front, so they go out in the given order; with [a, b, c] this sends
        // to a and logs 2 remaining.
        val userId = queue.removeAt(0)
        Logger.e("TreasureViewModel", "开始发送消息给用户: $userId, 剩余队列: ${queue.size}")

        FriendsApi.getInstance().sendMessage(userId, message, type)
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ApiObserver<com.gj.rong.model.CustomExtra>() {
                // A success does not advance the queue; the next user is sent only when
                // continueNextMessage is called.
                override fun onNext(response: com.gj.rong.model.CustomExtra) {
                    Logger.e("TreasureViewModel", "消息发送成功: $userId")
                    _sendMessageResult.value = Pair(userId, response)
                }

                override fun onApiFailed(e: ApiException): Boolean {
                    Logger.w("TreasureViewModel", "API发送失败: $userId, 错误: ${e.message}")
                    _errorMessage.value = "发送给用户 $userId 失败: ${e.message}"
                    // Code 101 sets status to false and starts no further send here.
                    if(e.code == 101) {// 错误码101时停止继续发送
                        _isLoading.value = false
                        _sendMessageStatus.value = false
                        return true
                    }
                    sendNextMessage() // 继续发送下一个
                    return false
                }

                override fun onNetworkError(e: NetworkException): Boolean {
                    Logger.w("TreasureViewModel", "网络错误: $userId, 错误: ${e.message}")
                    _errorMessage.value = "发送给用户 $userId 失败: ${e.message}"
                    // Network errors do not stop the batch; the error is recorded and the next
                    // user is tried.
                    sendNextMessage() // 继续发送下一个
                    return false
                }
            })
    }

    /**
     * 继续发送下一个消息（供外部调用）
     */
    fun continueNextMessage() {
        // Sends to the next queued user, or ends the batch if the queue is empty; does nothing
        // when no batch is active.
        sendNextMessage()
    }
}

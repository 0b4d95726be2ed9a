/*
 * Pages through the IM conversation list with the seq cursor the SDK returns, keeps only
 * one-to-one conversations and fetches their partners' info from the backend in one call per page
 * before adding rows. The rows and the cursor live in this object and change only in the
 * main-thread subscriber. Set both callbacks before calling load; each callback gets a fresh copy
 * of the rows.
 */
package com.gj.rong.conversations.provider

import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.isPrivate
import com.gj.rong.im.ImRepository
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The IM user's one-to-one conversations, newest first, a page at a time, each a RongModel with
 * the other user's info from the backend. load(true) starts over, load(false) adds the next page;
 * onDataChange gets all loaded so far, then onAdapterUpdate runs; noMoreData is set once the last
 * page came.
 */
class ConversationListProvider {
    class ConversationsData(val items: List<Any>)

    val noMoreData = MutableLiveData<Boolean>()
    private var onAdapterUpdate: (() -> Unit)? = null
    private var onDataChange: ((ConversationsData) -> Unit)? = null
    private val items = ArrayList<Any>()
    /**
     * The cursor from the last page; load(false) continues from it.
     */
    private var nextSeq = 0L

    fun setOnAdapterUpdate(block: () -> Unit) {
        onAdapterUpdate = block
    }

    fun setOnDataChange(block: (ConversationsData) -> Unit) {
        onDataChange = block
    }

    fun load(refresh: Boolean) {
        // A refresh asks from 0, but the old rows are cleared only once that page's info arrives,
        // so they stay until then.
        val seq = if (refresh) 0L else nextSeq
        V2TIMManager.getConversationManager().getConversationList(seq, PAGE_SIZE,
            object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(result: V2TIMConversationResult) {
                    val page = result.conversationList.filter { it.type == V2TIMConversation.V2TIM_C2C }
                    // Only ids passing isPrivate are looked up, yet every C2C conversation of the
                    // page still becomes a row.
                    val ids = page.map { it.userID }.filter { it.isPrivate() }
                    (if (ids.isEmpty()) Observable.just(emptyList<IMUserInfo>()) else ImRepository.getInstance().loadUserInfos(ids, null))
                        .onErrorReturnItem(emptyList<IMUserInfo>())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { infos ->
                            if (refresh) items.clear()
                            // A row whose uid is missing from the answer gets null info, as every
                            // row does when the lookup fails and onErrorReturnItem gives an empty
                            // list.
                            page.forEach { conversation -> items.add(RongModel(conversation, infos.find { it.uid == conversation.userID })) }
                            nextSeq = result.nextSeq
                            // Taken from the SDK as is; load itself does not check it.
                            noMoreData.value = result.isFinished
                            onDataChange?.invoke(ConversationsData(items.toList()))
                            onAdapterUpdate?.invoke()
                        }
                }

                override fun onError(code: Int, desc: String?) {
                }
            })
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}

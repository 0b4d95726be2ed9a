package com.gj.rong.room

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.Observable

/**
 * Reads the IM user's conversation list as an Observable.
 */
class ConversationManager private constructor() {

    /**
     * The conversations from nextSeq on, one page, or every later page too when loadAll is true.
     * A failed page ends the list with what was read so far.
     */
    fun getConversationList(nextSeq: Long, loadAll: Boolean): Observable<List<V2TIMConversation>> =
        Observable.create { emitter ->
            val all = arrayListOf<V2TIMConversation>()
            val callback = object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(result: V2TIMConversationResult) {
                    all.addAll(result.conversationList)
                    if (loadAll && !result.isFinished) {
                        V2TIMManager.getConversationManager().getConversationList(result.nextSeq, PAGE_SIZE, this)
                    } else {
                        emitter.onNext(all)
                        emitter.onComplete()
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    emitter.onNext(all)
                    emitter.onComplete()
                }
            }
            V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE_SIZE, callback)
        }

    companion object {
        private const val PAGE_SIZE = 100

        @JvmStatic
        val instance: ConversationManager by lazy { ConversationManager() }
    }
}

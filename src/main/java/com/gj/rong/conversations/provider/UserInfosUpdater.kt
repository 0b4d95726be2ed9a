/*
 * Gathers the user ids of one-to-one conversations, asking the IM SDK for page after page until
 * offset + count ids are found or the list ends. It then cuts out the wanted window and asks the
 * backend for those users' info. The SDK callbacks drive the recursion, and the stream gets one
 * list or an error.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.im.ImRepository
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.Observable

/** The users of the IM user's recent one-to-one chats, newest chat first, with their info from the backend. */
class UserInfosUpdater {
    /** The info of the users of count chats from offset on. */
    fun loadUserInfos(offset: Int, count: Int): Observable<List<IMUserInfo>> =
        Observable.create<List<String>> { emitter ->
            val c2cIds = mutableListOf<String>()
            fun fetch(nextSeq: Long) {
                // Each page asks for offset + count conversations, since non-C2C ones are dropped
                // after the request.
                V2TIMManager.getConversationManager().getConversationList(nextSeq, offset + count,
                    object : V2TIMValueCallback<V2TIMConversationResult> {
                        override fun onSuccess(result: V2TIMConversationResult) {
                            result.conversationList.filter { it.type == V2TIMConversation.V2TIM_C2C }
                                .mapTo(c2cIds) { it.userID }
                            // Example: offset 10 and count 5 need 15 ids; if a page yields 12 and
                            // more remain, fetch goes on from nextSeq.
                            if (c2cIds.size < offset + count && !result.isFinished) {
                                fetch(result.nextSeq)
                                return
                            }
                            // Fewer ids than offset give an empty list, which skips the backend
                            // call.
                            emitter.onNext(c2cIds.drop(offset).take(count))
                            emitter.onComplete()
                        }

                        override fun onError(code: Int, desc: String?) {
                            emitter.onError(IllegalStateException("$code $desc"))
                        }
                    })
            }
            fetch(0)
        }.flatMap { ids -> if (ids.isEmpty()) Observable.just(emptyList<IMUserInfo>()) else ImRepository.getInstance().loadUserInfos(ids, null) }
}

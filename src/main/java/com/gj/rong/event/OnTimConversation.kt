package com.gj.rong.event

import com.tencent.imsdk.v2.V2TIMConversation

/**
 * IM conversations that are new or changed, as the conversation listener reported them.
 */
class OnTimConversation(val conversationList: List<V2TIMConversation>)

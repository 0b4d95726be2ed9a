package com.gj.rong.event

import com.tencent.imsdk.v2.V2TIMConversation

/**
 * Description: 移除、清空会话事件
 */
class TimDeleteConversationEvents internal constructor(val v2TIMConversation: V2TIMConversation)

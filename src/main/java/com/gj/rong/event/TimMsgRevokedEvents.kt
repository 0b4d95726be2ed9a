package com.gj.rong.event

/**
 * Description: 对方撤回消息事件
 */
class TimMsgRevokedEvents internal constructor(val msgID: String)

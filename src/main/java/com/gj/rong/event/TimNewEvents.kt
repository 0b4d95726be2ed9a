package com.gj.rong.event

import com.tencent.imsdk.v2.V2TIMMessage

/**
 * Description: 接受消息
 */
class TimNewEvents internal constructor(val message: V2TIMMessage)

package com.gj.rong.event

import com.tencent.imsdk.v2.V2TIMMessage

/** A message was stored in the IM (e.g. a greet's gift message): open lists show it. */
class TimMessageEvent(val message: V2TIMMessage)

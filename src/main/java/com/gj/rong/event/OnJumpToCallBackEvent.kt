/*
 * Event carrying a call type, which is -1 when none is given.
 */
package com.gj.rong.event

class OnJumpToCallBackEvent(val callType:Int = -1)

package com.zenlemex.chatapp.event

/**
 * 退出家族
 */
class OnExitFamilyEvent(val fid: String)

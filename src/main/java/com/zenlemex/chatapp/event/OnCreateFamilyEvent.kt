package com.zenlemex.chatapp.event

/**
 * 创建家族成功
 */
class OnCreateFamilyEvent(val fid: String?)

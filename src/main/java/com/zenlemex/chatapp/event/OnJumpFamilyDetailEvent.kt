package com.zenlemex.chatapp.event

/**
 * 跳转家族详情
 */
class OnJumpFamilyDetailEvent(val fid: String)

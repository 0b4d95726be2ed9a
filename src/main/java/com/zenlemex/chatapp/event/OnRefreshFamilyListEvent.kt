package com.zenlemex.chatapp.event

/**
 * 刷新家族列表
 */
class OnRefreshFamilyListEvent

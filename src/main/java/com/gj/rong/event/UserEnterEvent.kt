package com.gj.rong.event

/**
 * A user entered the chat room: their uid, nickname and headPic (and any effect keys).
 */
class UserEnterEvent(val mUserInfo: Map<String, String>?)

package com.gj.rong.model;

/** The other user's base info in a chat's extra info (ChatExtraInfo.toUserInfo); nothing here reads its fields. */
public class UserBaseInfo {
}

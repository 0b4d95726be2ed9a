package com.gj.basemodule.db.model;

/** A user as the chat views update it (ChatContract.ConversationView.updateUserInfo); nothing here reads its fields. */
public class UserEntity {
}

package com.gj.basemodule.db.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A read receipt not yet sent: the IM message the user (uid) has read.
 */
@Entity(tableName = "chat_message")
public class ChatMessage {
    @PrimaryKey
    @NonNull
    public String msgId = "";
    public String uid;

    public String getMsgId() {
        return msgId;
    }

    @NonNull
    @Override
    public String toString() {
        return msgId;
    }
}

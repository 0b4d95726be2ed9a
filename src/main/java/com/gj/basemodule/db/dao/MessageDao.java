package com.gj.basemodule.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.gj.basemodule.db.model.ChatMessage;

import java.util.List;

/**
 * The read receipts kept until the server has them; a row is deleted once sent.
 */
@Dao
public interface MessageDao {
    @Query("SELECT COUNT(*) FROM chat_message WHERE uid = :uid")
    int queryUnsentCount(String uid);

    @Query("SELECT * FROM chat_message WHERE uid = :uid LIMIT :limit OFFSET :offset")
    List<ChatMessage> queryUnsent(String uid, int limit, int offset);

    @Delete
    void delete(List<ChatMessage> messages);

    /** Keeps a receipt until it is sent; a message read twice is kept once. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ChatMessage message);
}

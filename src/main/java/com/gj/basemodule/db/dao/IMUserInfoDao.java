package com.gj.basemodule.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.List;

/**
 * The chat partners' info kept on the device.
 */
@Dao
public interface IMUserInfoDao {
    /** The number of rows changed: 0 when the user has no row yet. */
    @Query("UPDATE im_user_info SET sessStatus = :sessStatus WHERE uid = :uid")
    int updateSessStatus(String uid, int sessStatus);

    /** The number of rows changed: 0 when the user has no row yet. */
    @Query("UPDATE im_user_info SET conversationTime = :time WHERE uid = :uid")
    int updateConversationTime(String uid, long time);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(IMUserInfo userInfo);

    @Query("SELECT * FROM im_user_info")
    List<IMUserInfo> getAll();

    @Query("SELECT * FROM im_user_info WHERE uid = :uid LIMIT 1")
    IMUserInfo getByUid(String uid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<IMUserInfo> userInfos);
}

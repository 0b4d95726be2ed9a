package com.gj.basemodule.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.dao.MessageDao;
import com.gj.basemodule.db.model.ChatMessage;
import com.gj.basemodule.db.model.IMUserInfo;

import tv.zenlemex.core.util.AppUtils;

/**
 * The app's local database (Room): read receipts waiting to be sent, and the chat partners' info.
 */
@Database(entities = {ChatMessage.class, IMUserInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;

    public abstract MessageDao messageDao();

    public abstract IMUserInfoDao imUserInfoDao();

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // PickupHttpHelper.insertToIM updates the session rows on the main thread.
                    instance = Room.databaseBuilder(AppUtils.getContext(), AppDatabase.class, "app.db").allowMainThreadQueries().build();
                }
            }
        }
        return instance;
    }

    /** getInstance under the name the pickup helper uses. */
    public static AppDatabase getAppDataBase() {
        return getInstance();
    }
}

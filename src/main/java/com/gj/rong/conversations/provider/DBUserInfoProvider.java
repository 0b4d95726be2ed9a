package com.gj.rong.conversations.provider;

import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * The chat partners' info kept in the local database (AppDatabase's im_user_info).
 */
public class DBUserInfoProvider {

    /** Notes when the conversation with the user last had a message (ms), off the main thread. */
    public void saveConversationTime(String uid, long time) {
        Schedulers.io().scheduleDirect(() -> {
            IMUserInfoDao dao = AppDatabase.getInstance().imUserInfoDao();
            if (dao.updateConversationTime(uid, time) == 0) {
                IMUserInfo info = new IMUserInfo();
                info.uid = uid;
                info.sessStatus = -1;
                info.conversationTime = time;
                dao.insert(info);
            }
        });
    }

    /** Every chat partner's info kept in the database. */
    public List<IMUserInfo> convertUserInfoList() {
        return AppDatabase.getInstance().imUserInfoDao().getAll();
    }

    /** Keeps the given infos, replacing the rows of the same users. */
    public void insertOrReplaceUsers(List<IMUserInfo> infos) {
        AppDatabase.getInstance().imUserInfoDao().insertAll(infos);
    }

    /** The user's kept info, or an info holding only the uid and sessStatus -1 (unknown) when none is kept. */
    public IMUserInfo selectDBUserInfoByUid(String uid) {
        IMUserInfo info = AppDatabase.getInstance().imUserInfoDao().getByUid(uid);
        if (info == null) {
            info = new IMUserInfo();
            info.uid = uid;
            info.sessStatus = -1;
        }
        return info;
    }
}

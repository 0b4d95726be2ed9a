package com.gj.rong.conversations.provider;

import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;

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
}

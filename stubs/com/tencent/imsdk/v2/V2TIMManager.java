package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent IM v2's V2TIMManager (see ImCloud): this process's IM client. One user is
 * logged in at a time; logging in as another user switches to that user, who then gets what
 * reached them meanwhile. Every answer and every listener call comes on the main thread.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    /** The real SDK's error codes for the cases this stand-in refuses. */
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_USER_SIG_INVALID = 70003;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_MSG_REVOKE_REFUSED = 20016;

    private static V2TIMManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final V2TIMMessageManager messageManager = new V2TIMMessageManager(this);
    private final V2TIMConversationManager conversationManager = new V2TIMConversationManager(this);
    private volatile String loginUser;

    public static synchronized V2TIMManager getInstance() {
        if (instance == null) {
            instance = new V2TIMManager();
        }
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return getInstance().messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return getInstance().conversationManager;
    }

    /** Logs the user in with the UserSig the app's backend issued for them. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        if (!ImCloud.checkUserSig(userID, userSig)) {
            fail(callback, ERR_USER_SIG_INVALID, "userSig is invalid");
            return;
        }
        loginUser = userID;
        post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
        deliver();
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        succeed(callback);
    }

    /** The logged-in user's id, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        String user = requireLogin(callback);
        if (user == null) {
            return;
        }
        if (groupID == null || groupID.isEmpty()) {
            fail(callback, ERR_INVALID_PARAMETERS, "groupID is empty");
            return;
        }
        ImCloud.get().join(user, groupID);
        succeed(callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        String user = requireLogin(callback);
        if (user == null) {
            return;
        }
        if (ImCloud.get().quit(user, groupID)) {
            succeed(callback);
        } else {
            fail(callback, ERR_NOT_GROUP_MEMBER, "not a member of group " + groupID);
        }
    }

    // ---- for the managers

    /** The logged-in user, or null after answering the callback with the not-logged-in error. */
    String requireLogin(Object callback) {
        String user = loginUser;
        if (user == null) {
            failAny(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    void post(Runnable action) {
        main.post(action);
    }

    void succeed(V2TIMCallback callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    <T> void succeed(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    void failAny(Object callback, int code, String desc) {
        if (callback instanceof V2TIMCallback) {
            fail((V2TIMCallback) callback, code, desc);
        } else if (callback instanceof V2TIMValueCallback) {
            V2TIMValueCallback<?> value = (V2TIMValueCallback<?>) callback;
            post(() -> value.onError(code, desc));
        }
    }

    /** Tells the listeners what reached the logged-in user (new messages, revokes, conversations). */
    void deliver() {
        String user = loginUser;
        if (user == null) {
            return;
        }
        List<String> changedPeers = new ArrayList<>();
        for (ImCloud.Event event : ImCloud.get().take(user)) {
            if (event.kind == ImCloud.Event.NEW_MESSAGE) {
                V2TIMMessage view;
                synchronized (ImCloud.get()) {
                    view = event.record.viewFor(user);
                }
                messageManager.notifyNewMessage(view);
            } else if (event.kind == ImCloud.Event.REVOKED) {
                messageManager.notifyRevoked(event.record.msgID);
            } else if (!changedPeers.contains(event.peer)) {
                changedPeers.add(event.peer);
            }
        }
        conversationManager.notifyChanged(user, changedPeers);
    }
}

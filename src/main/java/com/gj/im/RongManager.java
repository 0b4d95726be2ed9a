package com.gj.im;

import android.text.TextUtils;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.im.listener.OnConnectListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.zenlemex.login.model.MFConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.DataTransformer;
import tv.zenlemex.core.rx.ApiTransformer;

/**
 * The app's IM session over Tencent IM: logs the app's user into IM with the UserSig of the MF
 * config ("uSig", which the backend issues), keeps the connection state that ImConnectionState
 * reads, tells ImConnectManager's listeners when connected, logs out, and leaves groups.
 */
public class RongManager {
    private static final String TAG = "RongManager";
    private static RongManager instance;

    private final List<OnConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private volatile String connectedUser;

    public static synchronized RongManager getInstance() {
        if (instance == null) {
            instance = new RongManager();
        }
        return instance;
    }

    /**
     * Logs the app's logged-in user into IM: loads the MF config, which carries the user's
     * UserSig, then logs into IM with it. Does nothing when the user is connected already.
     */
    public void login() {
        String uid = UserInfoConfig.getInstance().id;
        if (TextUtils.isEmpty(uid) || isConnected()) {
            return;
        }
        Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.buildServerUrl(ApiUrls.indexConfigPath);
                    return request;
                })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new DataTransformer(MFConfig.class))
                .map(wrapper -> (MFConfig) wrapper.data)
                .compose(new ApiTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiUrls.indexConfigPath))
                .subscribe(config -> {
                    MFConfig.getInstance().updateInfo(config);
                    loginIm(uid, MFConfig.getInstance().userSig);
                }, e -> Logger.e(TAG, "MF config not loaded, IM stays disconnected: " + e));
    }

    private void loginIm(String uid, String userSig) {
        V2TIMManager.getInstance().login(uid, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                connectedUser = uid;
                for (OnConnectListener listener : connectListeners) {
                    listener.onConnected();
                }
            }

            @Override
            public void onError(int code, String desc) {
                Logger.e(TAG, "IM login failed, code " + code + ": " + desc);
            }
        });
    }

    /** Logs the user out of IM. */
    public void logout() {
        connectedUser = null;
        V2TIMManager.getInstance().logout(null);
    }

    /** Whether the app's user is the one logged into IM. */
    public boolean isConnected() {
        String user = connectedUser;
        return user != null && user.equals(UserInfoConfig.getInstance().id)
                && user.equals(V2TIMManager.getInstance().getLoginUser());
    }

    /** Leaves the IM group (a family room's chat). */
    public void quitGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        V2TIMManager.getInstance().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                Logger.e(TAG, "quitGroup " + groupId + " failed, code " + code + ": " + desc);
            }
        });
    }

    void addConnectListener(OnConnectListener listener) {
        if (!connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    void removeConnectListener(OnConnectListener listener) {
        connectListeners.remove(listener);
    }
}

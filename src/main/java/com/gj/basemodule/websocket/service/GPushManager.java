/*
 * Manages a long-lived push connection that is held by GPushService and reached through the AIDL
 * IPushService interface bound in bindMessageService. Once the binding arrives, onServiceConnected
 * stores the remote interface, registers the callback and connects with the session id and uid
 * read from SessionStore. Incoming messages are handed to WebSocketClient, and connect and
 * disconnect notices are posted on EventBus as ConnectionStateEvent. connect, ensureConnected and
 * reConnect do nothing unless the account is logged in. Exceptions in ensureConnected, sendMessage
 * and reconnectOnError lead to a rebind, and a network observer started in the constructor calls
 * ensureConnected when connectivity returns.
 */
package com.gj.basemodule.websocket.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lormedex.feizao.common.util.CheckUtils;
import com.lormedex.feizao.event.ConnectionStateEvent;
import com.lormedex.feizao.push.aidl.IPushCallback;
import com.lormedex.feizao.push.aidl.IPushService;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.R;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.api.SessionStore;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.websocket.WebSocketClient;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.NetworkUtils;

/**
 * 通过 IPushService 与推送服务跨进程通信，管理长连接
 */
public class GPushManager {
    private static final String TAG = "GPushManager";

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile GPushManager instance;
    private final WebSocketClient webSocketClient = new WebSocketClient();

    private GPushManager() {
        observeNetwork();
    }

    public static GPushManager getInstance() {
        if (instance == null) {
            synchronized (GPushManager.class) {
                if (instance == null) {
                    instance = new GPushManager();
                }
            }
        }
        return instance;
    }

    private IPushService pushService;
    /**
     * Remote calls from the service arrive on binder threads, so these handlers cannot assume the
     * main thread.
     */
    IPushCallback.Stub callback = new IPushCallback.Stub() {
        @Override
        public void onMessage(String msg) {
            // 处理push消息
            webSocketClient.handleMessage(msg);
        }

        @Override
        public void onConnected() {
            EventBus.getDefault().post(new ConnectionStateEvent(true));
        }

        @Override
        public void onDisconnected() {
            EventBus.getDefault().post(new ConnectionStateEvent(false));
        }
    };

    /**
     * Context used for the last bind; it is kept so the old connection can be unbound and the
     * service rebound after a failure.
     */
    private Context context;

    private MessageServiceConnection messageServiceConnection;

    /**
     * 启动并绑定 GPushService.
     * <p>
     * bindService 在C/S之间建立了连接之后, onServiceConnected 回调将被触发,
     * 在onServiceConnected回调中,
     * 通过IPushService.Stub.asInterface(binder)取得一个IPushService实例,
     * 然后就可以像操作object一样调用远程service的方法.
     */
    public void bindMessageService(Context context) {

        Logger.info(TAG, "bindMessageService  begin");

        // isRunning is true only when a service is bound and reports a live connection, so a
        // rebind is skipped in that case.
        if (isRunning()) {
            Logger.info(TAG, "bindMessageService service is running, do nothing");
            return;
        }
        // The previous binding is dropped before a new one is made, so only one connection object
        // is registered; errors such as unbinding a connection that is not bound are swallowed.
        if (messageServiceConnection != null && this.context != null) {
            try {
                this.context.unbindService(messageServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.context = context;

        messageServiceConnection = new MessageServiceConnection();
        Intent intent = new Intent(this.context, GPushService.class);
        try {
            // Starting the service before binding keeps it running even after the binding is
            // removed.
            this.context.startService(intent);
            this.context.bindService(intent, messageServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.info(TAG, "开启服务 GPushService 失败了", true);
        }
    }

    class MessageServiceConnection implements ServiceConnection {

        /**
         * 如果当前已经处于连接状态, 即使再次出现 onServiceConnected 回调也不再执行连接动作
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(TAG, "onServiceConnected() called with: name = [" + name + "]", true);
            // A repeated onServiceConnected while the connection is live would otherwise register
            // the callback again and reconnect.
            if (isRunning()) {
                Logger.debug(TAG, "onServiceConnected - service is connected, do nothing", true);
                return;
            }
            pushService = IPushService.Stub.asInterface(service);
            try {
                pushService.registerCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            connect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(TAG, "MessageServiceConnection  ----- onServiceDisconnected", true);
            // disConnect runs while pushService is still set; clearing it afterwards makes
            // isRunning return false, so the next bind reconnects.
            disConnect();
            pushService = null;
        }
    }

    public void sendMessage(String message) {
        sendMessage(message, true);
    }

    public void connect() {
        if (AccountManager.getInstance().isLoggedIn) {
            Logger.verbose("mmm", "有登录，可以连接socket");
        } else {
            Logger.verbose("mmm", "没有登录就不要连接socket");
            return;
        }

        try {
            if (null != pushService) {
                String sid = SessionStore.getInstance().getValue("PHPSESSID");
                String userId = SessionStore.getInstance().getValue("uid");
                Logger.debug(TAG, "connect uid:" + userId, true);
                // The session id and uid come from SessionStore at call time, so a fresh login is
                // picked up on the next connect.
                pushService.connect(null, null, sid, userId);
            }
        } catch (Exception e) {
            Logger.info(TAG, "connect failed:" + e.getMessage(), true);
            e.printStackTrace();
        }
    }

    /**
     * 设置推流是通话状态
     *
     * @param calling 是否在通话中
     */
    public void setCalling(boolean calling) {
        try {
            if (null != pushService) {
                pushService.setCalling(calling);
            }
        } catch (RemoteException e) {
            Logger.info(TAG, "setCalling failed:" + e.getMessage(), true);
            e.printStackTrace();
        }
    }

    /**
     * 在调用某个功能时，确保长连接在连接状态
     */
    public void ensureConnected() {
        if (AccountManager.getInstance().isLoggedIn) {
            Logger.verbose("mmm", "有登录，可以连接socket");
        } else {
            Logger.verbose("mmm", "没有登录就不要连接socket");
            return;
        }

        try {
            // Reconnects only when the connection is down and a session id exists, closing the old
            // connection first.
            if (!isRunning()) {
                String sessionId = SessionStore.getInstance().getValue("PHPSESSID");
                String uid = SessionStore.getInstance().getValue("uid");
                if (!CheckUtils.isEmpty(sessionId)) {
                    disConnect();
                    pushService.connect(null, null, sessionId, uid);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // 服务不可用时重新绑定
            if (context != null) {
                bindMessageService(context.getApplicationContext());
            }
        }

    }

    /**
     * 更换ip port，重新连接
     */
    public void reConnect() {
        if (AccountManager.getInstance().isLoggedIn) {
            Logger.verbose("mmm", "有登录，可以连接socket");
        } else {
            Logger.verbose("mmm", "没有登录就不要连接socket");
            return;
        }

        // The last used address is kept only if it is still in the configured list; otherwise the
        // first entry is used.
        String ws = AppConfig.getInstance().getLastWs();
        if (!AppConfig.getInstance().getWs().contains(ws)) {
            ws = (String) AppConfig.getInstance().getWs().get(0);
        }
        String[] split = ws.split(":");
        String ipTemp = split[0];
        String portTmp = split[1];
        try {
            if (null != pushService) {
                Logger.debug(TAG, "reConnect ip : " + ipTemp + " port: " + portTmp, true);
                pushService.reConnect(getMessageUrl(ipTemp, portTmp));
            }
        } catch (RemoteException e) {
            Logger.info(TAG, "reConnect failed:" + e.getMessage(), true);
            e.printStackTrace();
        }
    }

    /**
     * 断开长连连接
     */
    public void disConnect() {
        try {
            if (null != pushService) {
                Logger.debug(TAG, "socket disConnect ", true);
                pushService.disConnect();
            }
        } catch (RemoteException e) {
            Logger.info(TAG, "disConnect failed:" + e.getMessage(), true);
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when no service is bound and when the remote call fails.
     */
    public boolean isRunning() {
        try {
            if (null != pushService) {
                return pushService.isRunning();
            }
        } catch (RemoteException e) {
            Logger.info(TAG, "isRunning failed:" + e.getMessage(), true);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取 ws 连接的 url
     */
    private String getMessageUrl(final String ip, final String port) {
        String lsSessionId = SessionStore.getInstance().getValue("PHPSESSID");
        String lsUid = SessionStore.getInstance().getValue("uid");

        // Missing session values are replaced with fixed defaults so String.format never receives
        // null.
        if (lsSessionId == null) {
            lsSessionId = "xxx";
        }
        if (lsUid == null) {
            lsUid = "-1";
        }

        Logger.debug(TAG, "getMessageUrl ip : " + ip + " port: " + port + " lsUid: " + lsUid, true);
        // The format receives ip, port, session id and uid in that order.
        return String.format(Constants.PUSH_MESSAGE_URL, ip, port, lsSessionId, lsUid);
    }

    /**
     * Does nothing when unbound; on failure it rebinds through the application context from
     * AppUtils, because the stored context may be null.
     */
    public void reconnectOnError() {
        if (null != pushService) {
            try {
                pushService.retryConnect();
            } catch (Exception e) {
                e.printStackTrace();
                // 调用失败时重新绑定服务
                getInstance().bindMessageService(AppUtils.getApplicationContext());
            }
        }
    }


    /**
     * 客户端调用这个方法发送消息给服务器(即往服务器写消息)
     *
     * @param notifyUser 失败时是否提示用户
     */
    public void sendMessage(String message, boolean notifyUser) {

        // Without a network nothing is sent, and a toast appears only when notifyUser is true.
        if (!NetworkUtils.isNetworkAvailable(BaseApp.instance)) {
            if (notifyUser) {
                AppUtils.showToast(R.string.net_err_not_force);
            }
            return;
        }
        try {
            Logger.info(TAG, "sendMsg  -------- " + message);
            // If no service is bound this throws, and the catch below shows the error toast and
            // rebinds.
            pushService.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            if (notifyUser) {
                AppUtils.showToast(R.string.server_error);
            }
            if (context != null) {
                bindMessageService(context.getApplicationContext());
            }
        }
    }

    @SuppressLint("CheckResult")
    private void observeNetwork() {
        // The returned subscription is ignored, so it lives as long as the singleton.
        NetWorkChangeManger.build(AppUtils.getApplicationContext()).getNetworkChangeObserve().subscribe(GPushManager::onNetworkChanged);
    }

    private static void onNetworkChanged(Integer integer) throws Exception {
        // Any value other than 3 counts as connected: 1 triggers ensureConnected, 3 does nothing.
        boolean lbIsConnect = integer.intValue() != 3;
        if (lbIsConnect) {
            //网络恢复时需要重新处理
            GPushManager.getInstance().ensureConnected();
        }
    }


}

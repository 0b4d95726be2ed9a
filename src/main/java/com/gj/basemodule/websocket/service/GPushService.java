/*
 * Runs the push connection for clients that bind to it. Through the binder a client registers an
 * IPushCallback, opens, reopens or closes an OkHttp web socket, sends text over it and asks
 * whether it is open. open closes the current socket before making a new one, so at most one
 * socket is held. Its listener reports connect, message and disconnect to the callback through
 * tell. socket and url are changed only in synchronized methods, because binder calls and OkHttp's
 * listener threads both reach them.
 */
package com.gj.basemodule.websocket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.lormedex.feizao.push.aidl.IPushCallback;
import com.lormedex.feizao.push.aidl.IPushService;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import tv.zenlemex.core.log.Logger;

/**
 * Keeps the long connection to the push server and hands its messages to the registered callback.
 */
public class GPushService extends Service {
    private final OkHttpClient client = new OkHttpClient();
    private IPushCallback callback;
    private WebSocket socket;
    private String url;
    private boolean connected;
    private boolean calling;

    private final IPushService.Stub binder = new IPushService.Stub() {
        @Override
        public void registerCallback(IPushCallback pushCallback) {
            // A later registration replaces the earlier one, so only the latest callback is told.
            callback = pushCallback;
        }

        @Override
        public void connect(String host, String port, String sessionId, String uid) {
            // Without a host or port, the first configured server is used, written as "host:port".
            // For example, "h:9000" gives host "h" and port "9000".
            if (host == null || port == null) {
                List<?> servers = AppConfig.getInstance().getWs();
                if (servers.isEmpty()) {
                    Logger.info("GPushService", "no push server configured");
                    return;
                }
                String[] server = String.valueOf(servers.get(0)).split(":");
                host = server[0];
                port = server[1];
            }
            open(String.format(Constants.PUSH_MESSAGE_URL, host, port, sessionId, uid));
        }

        @Override
        public void reConnect(String newUrl) {
            open(newUrl);
        }

        @Override
        public void disConnect() {
            close();
        }

        @Override
        public boolean isRunning() {
            return connected;
        }

        @Override
        public void retryConnect() {
            // Reopens the last url that open was given; before any open, nothing happens.
            if (url != null) {
                open(url);
            }
        }

        @Override
        public void sendMessage(String message) throws RemoteException {
            // OkHttp's send returns false when the socket is closing or closed or its queue is
            // full. Both that case and a missing socket reach the caller as a RemoteException.
            if (socket == null || !socket.send(message)) {
                throw new RemoteException("push connection is not open");
            }
        }

        @Override
        public void setCalling(boolean isCalling) {
            calling = isCalling;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private synchronized void open(String newUrl) {
        // Closing first keeps one socket at a time. The old socket's later close or failure events
        // are then filtered out by drop.
        close();
        url = newUrl;
        socket = client.newWebSocket(new Request.Builder().url(newUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
                // Stores the host and port actually reached, taken from the request's url.
                AppConfig.getInstance().updateLastWs(response.request().url().host() + ":" + response.request().url().port());
                tell(() -> callback.onConnected());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                tell(() -> callback.onMessage(text));
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Events from a replaced socket are ignored, so they cannot mark the new one
                // disconnected.
                if (!drop(webSocket)) {
                    return;
                }
                tell(() -> callback.onDisconnected());
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (!drop(webSocket)) {
                    return;
                }
                Logger.info("GPushService", "push connection failed: " + t);
                tell(() -> callback.onDisconnected());
            }
        });
    }

    private synchronized boolean drop(WebSocket webSocket) {
        // A socket other than the current one is stale. With no current socket, as after close,
        // the event still counts and the callback hears of the disconnect.
        if (socket != null && webSocket != socket) {
            return false;
        }
        connected = false;
        return true;
    }

    private synchronized void close() {
        if (socket != null) {
            // Code 1000 is the web socket's normal closure.
            socket.close(1000, "disconnect");
            socket = null;
        }
        connected = false;
    }

    private interface Call {
        void run() throws RemoteException;
    }

    /**
     * Runs the call only if a callback is registered. A RemoteException from the client's side is
     * logged and dropped.
     */
    private void tell(Call call) {
        if (callback != null) {
            try {
                call.run();
            } catch (RemoteException e) {
                Logger.info("GPushService", "callback failed: " + e);
            }
        }
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }
}

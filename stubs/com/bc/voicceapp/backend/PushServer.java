package com.bc.voicceapp.backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoWSD;

/**
 * The backend replacement's push socket (ws://127.0.0.1:port/push?sid=..&uid=..): each logged-in
 * app keeps one open; the handlers push their events ({"channel": .., ...}) to the users they
 * concern.
 */
public class PushServer extends NanoWSD {
    private final Map<String, List<WebSocket>> sockets = new ConcurrentHashMap<>();

    PushServer() {
        super("127.0.0.1", 0);
    }

    public String address() {
        return "127.0.0.1:" + getListeningPort();
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        String uid = handshake.getParms().get("uid");
        return new WebSocket(handshake) {
            @Override
            protected void onOpen() {
                if (uid != null) {
                    sockets.computeIfAbsent(uid, u -> new CopyOnWriteArrayList<>()).add(this);
                }
            }

            @Override
            protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
                drop(uid, this);
            }

            @Override
            protected void onMessage(WebSocketFrame message) {
            }

            @Override
            protected void onPong(WebSocketFrame pong) {
            }

            @Override
            protected void onException(IOException exception) {
                drop(uid, this);
            }
        };
    }

    private void drop(String uid, WebSocket socket) {
        if (uid != null && sockets.containsKey(uid)) {
            sockets.get(uid).remove(socket);
        }
    }

    /** Whether the user's app has its push socket open. */
    public boolean isConnected(String uid) {
        List<WebSocket> open = sockets.get(uid);
        return open != null && !open.isEmpty();
    }

    /** Sends the text to each open socket of the user. */
    public void push(String uid, String text) {
        List<WebSocket> open = sockets.get(uid);
        if (open == null) {
            return;
        }
        for (WebSocket socket : new ArrayList<>(open)) {
            try {
                socket.send(text);
            } catch (IOException e) {
                drop(uid, socket);
            }
        }
    }

    /** Closes every socket (a new test, new users). */
    void reset() {
        for (List<WebSocket> open : sockets.values()) {
            for (WebSocket socket : open) {
                try {
                    socket.close(WebSocketFrame.CloseCode.NormalClosure, "reset", false);
                } catch (IOException ignored) {
                }
            }
        }
        sockets.clear();
    }
}

package com.tencent.imsdk.v2;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Stand-in for the IM cloud's server-side REST API (openim/sendmsg), which an app's backend calls
 * to send a message on a user's behalf; it can't be had here. It stores the message in this
 * folder's cloud (ImCloud) and, when the app is logged in as the receiver or the sender, tells it
 * on its main thread, as the real cloud pushes to online clients.
 */
public final class ImServerApi {
    private ImServerApi() {
    }

    /** A custom message (data as UTF-8, its extension tag) from one user to another. */
    public static void sendCustomMessage(String from, String to, String data, String extension) {
        V2TIMMessage message = new V2TIMMessage(ImCloud.get().newMessageId(), from, null,
                new V2TIMCustomElem(data.getBytes(StandardCharsets.UTF_8), "", extension.getBytes(StandardCharsets.UTF_8)), null);
        ImCloud.get().sendC2C(message, from, to);
        V2TIMManager manager = V2TIMManager.getInstance();
        manager.post(() -> {
            manager.deliver();
            if (from.equals(manager.getLoginUser())) {
                V2TIMManager.getConversationManager().notifyChanged(from, Collections.singletonList(to));
            }
        });
    }
}

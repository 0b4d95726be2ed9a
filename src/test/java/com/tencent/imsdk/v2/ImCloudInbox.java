package com.tencent.imsdk.v2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** What the IM stand-in's cloud holds for a user: the custom messages of a chat, newest first. */
public final class ImCloudInbox {
    private ImCloudInbox() {
    }

    public static List<String> customMessages(String user, String peer) {
        List<String> found = new ArrayList<>();
        for (V2TIMMessage message : ImCloud.get().history(user, peer, 100, null)) {
            if (message.getCustomElem() != null) {
                found.add(new String(message.getCustomElem().getExtension(), StandardCharsets.UTF_8) + " "
                        + new String(message.getCustomElem().getData(), StandardCharsets.UTF_8));
            }
        }
        return found;
    }
}

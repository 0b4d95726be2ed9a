package com.gj.rong.revoke;

import com.gj.rong.message.RevokeState;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Reads a private message's revoke state from its IM status.
 */
public class RevokeStateParser {
    public static RevokeState parse(V2TIMMessage message) {
        return message == null ? null : new RevokeState(message.getStatus());
    }
}

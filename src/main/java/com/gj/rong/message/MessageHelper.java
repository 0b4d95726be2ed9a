package com.gj.rong.message;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageUtils;

/**
 * Kinds of private chat rows: a chat voice message (CustomerMessage with a clip), an automatic
 * greeting's voice message, and a message that carries a gift.
 */
public class MessageHelper {

    public static boolean isCustomerMessage(Object message) {
        MessageContent content = MessageUtils.toMessageContent(message);
        return content instanceof CustomerMessage && isVoice(((CustomerMessage) content).getExtra());
    }

    public static boolean isAutoGreetMessage(Object message) {
        MessageContent content = MessageUtils.toMessageContent(message);
        return content instanceof CustomAutoGreetMessage && isVoice(((CustomAutoGreetMessage) content).getExtra());
    }

    /** A gift message (messageType 3) with its gift. */
    public static boolean isGiftExtra(CustomExtra extra) {
        return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == 3 && extra.gift != null;
    }

    private static boolean isVoice(CustomExtra extra) {
        return extra != null && extra.msgInfo != null && extra.msgInfo.isVoice();
    }
}

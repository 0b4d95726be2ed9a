package com.gj.rong.utils;

import com.gj.rong.conversations.ConversationMessageUtilKt;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Turns an IM message into the app's payload: a custom message through its extension tag
 * (ConversationMessageUtilKt.convert2MessageContent), a plain text message into a TextMessage.
 */
public class MessageParser {
    public static MessageContent parse(V2TIMMessage message) {
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT && message.getTextElem() != null) {
            TextMessage text = new TextMessage();
            text.setContent(message.getTextElem().getText());
            return text;
        }
        return ConversationMessageUtilKt.convert2MessageContent(message);
    }
}

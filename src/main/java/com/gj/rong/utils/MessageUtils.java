package com.gj.rong.utils;

import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.model.ChatMessage;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.rongTim.MessageContent;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

import io.reactivex.schedulers.Schedulers;

/**
 * What the chat rows ask of a row's message (an IM message, or an app payload shown as is):
 * its payload, sender, id, time and kind, and marking it read.
 */
public class MessageUtils {
    private static final String CHAT_EXTENSION = "GJ:TxtCustom";

    /** The app payload of the message (MessageParser for an IM message); null if it has none. */
    public static MessageContent toMessageContent(Object message) {
        if (message instanceof V2TIMMessage) {
            return MessageParser.parse((V2TIMMessage) message);
        }
        return message instanceof MessageContent ? (MessageContent) message : null;
    }

    public static boolean isSelf(Object message) {
        return message instanceof V2TIMMessage && ((V2TIMMessage) message).isSelf();
    }

    /** When the message was sent, in milliseconds; 0 when unknown. */
    public static long getTimestamp(Object message) {
        return message instanceof V2TIMMessage ? ((V2TIMMessage) message).getTimestamp() * 1000 : 0;
    }

    /**
     * Whether it is a chat message a user wrote: an IM text message, or the app's chat payload
     * (custom, tagged GJ:TxtCustom or untagged); not the server's call logs, greetings, invites.
     */
    public static boolean isTextMessage(Object message) {
        if (!(message instanceof V2TIMMessage)) {
            return false;
        }
        V2TIMMessage imMessage = (V2TIMMessage) message;
        if (imMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            return true;
        }
        if (imMessage.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return false;
        }
        byte[] extension = imMessage.getCustomElem().getExtension();
        return extension == null || CHAT_EXTENSION.equals(new String(extension, StandardCharsets.UTF_8));
    }

    public static String getFromUid(Object message) {
        return message instanceof V2TIMMessage ? ((V2TIMMessage) message).getSender() : null;
    }

    public static String getMsgId(Object message) {
        return message instanceof V2TIMMessage ? ((V2TIMMessage) message).getMsgID() : null;
    }

    /**
     * Keeps a read receipt for the message in the local database, which MessageUploader sends to
     * the server. Own messages and rows that are no IM message need none.
     */
    public static void markRead(Object message, MessageContent content) {
        if (!(message instanceof V2TIMMessage) || ((V2TIMMessage) message).isSelf()) {
            return;
        }
        ChatMessage receipt = new ChatMessage();
        receipt.msgId = ((V2TIMMessage) message).getMsgID();
        receipt.uid = UserInfoConfig.getInstance().id;
        Schedulers.io().scheduleDirect(() -> AppDatabase.getInstance().messageDao().insert(receipt));
    }
}

package com.gj.rong.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.common.Routers;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.ClickMessage;
import com.zenlemex.chatapp.activity.UrlActivity;

import tv.zenlemex.core.util.AppUtils;

/**
 * Carries out a tap on a chat message (a ClickMessage): a user jump opens that user's profile
 * (/chat/OtherInfoActivity), a url jump the web screen, a chat jump the conversation with that
 * user. Jumps into parts outside this tree (rooms, families, calls, ...) are only logged.
 */
public class MessageSender {
    private static final String TAG = "MessageSender";
    private static final MessageSender instance = new MessageSender();

    public static MessageSender getInstance() {
        return instance;
    }

    public void send(ClickMessage message) {
        if (message == null || message.jumpType == null) {
            return;
        }
        Context context = AppUtils.getContext();
        switch (message.jumpType) {
            case "user":
                ARouter.getInstance().build(Routers.Chat.CHAT_USER_ACTIVITY)
                        .withString(Routers.EXTRA_KEY.EXTRA_USER_ID, message.uid).navigation();
                break;
            case "url":
                UrlActivity.start(context, message.url);
                break;
            case "mfChat":
            case "mfChatGift":
                RongConversationActivity.startByUidWithOptions(context, message.uid, message.nickname, message.extraUrl,
                        "mfChatGift".equals(message.jumpType), true, 2, "1");
                break;
            default:
                Log.i(TAG, "no screen here for " + message);
        }
    }
}

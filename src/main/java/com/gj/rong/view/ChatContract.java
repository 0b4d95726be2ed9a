/*
 * Declares two view interfaces for the chat screens, with no behavior of their own. ChatView
 * covers a single chat: adding and removing messages, gifts, banners, auto greetings, toasts and
 * connection changes. It also exposes state such as the message list, room info, gifts and the
 * reply map. ConversationView covers the conversation screen; it receives its
 * RongConversationPresenter through bindPresenter and hands out a LifecycleOwner and an Activity
 * for its caller's use.
 */
package com.gj.rong.view;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.UserEntity;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.ActivityItem;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.ChatExtraInfo;
import com.gj.rong.model.EmoticonBean;
import com.gj.rong.model.GiftSendResult;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.presenter.RongConversationPresenter;
import com.gj.rong.rongTim.MessageContent;

import java.util.HashMap;
import java.util.List;

public interface ChatContract {

    interface ChatView  {
        void addMessage(CustomerMessage message);
        void updateTime(Long currentTimeMillis, String uid);
        void handleResult(Object o);
        void showToast(String desc);
        void showGift(LiveGift gift, String expireTime);
        void refresh();
        void scrollToBottom();
        /**
         * Elements are typed Object, so callers check each element's type before use.
         */
        List<Object> getMessages();
        void dismissDialog();
        void setTitle(String name, boolean online);
        void setLoading(boolean isLoading);
        int getCount(String id, int totalCount, int totalPrice);
        void showBanner(String content, boolean isNewLevel);
        void setFollowState(String uid, boolean isFollow);
        void showTip(EmoticonBean response);
        /**
         * Each of the four auto-greeting calls takes the AutoGreetContentBean it acts on.
         */
        void showAutoGreet(AutoGreetContentBean config);
        void updateAutoGreet(AutoGreetContentBean config);
        void hideAutoGreet(AutoGreetContentBean autoGreet);
        void removeAutoGreet(AutoGreetContentBean autoGreet);
        void removeMessage(String messageId);
        void showFlyNotice(String content);
        void showNotice(String content);
        ChatExtraInfo getRoomInfo();
        LiveRoomGifts getGifts();
        HashMap<String, ReplyMsgInfo> getReplyMap();
        /**
         * Paired connection callbacks; nothing in this interface enforces their order.
         */
        void onConnected();
        void onDisconnected();
    }

    interface ConversationView {
        /**
         * Loading state is split across paired calls: setRefreshing, onLoadStart and onLoadEnd,
         * showLoadMore and hideLoadMore, and showRetry and hideRetry.
         */
        void setRefreshing(boolean refreshing);
        void setMessages(List<Object> messages);
        void appendMessages(List<EmoticonBean> responses, String uid);
        void notifyDataChanged();
        void setMessagesWithFlag(List<Object> messages, boolean scrollToTop);
        void setUnread(int count);
        void setCount(int totalCount);
        void setConversations(List<ActivityItem> conversations);
        void showTitle(String title);
        void showAvatar(String url);
        void showName(String name);

        void showHint(String hint);
        void setEnabled(boolean enabled);
        void hideKeyboard();
        void setDraft(String draft);
        void onLoadStart();
        void onLoadEnd();
        void onResume2();
        void onPause2();
        void onStop();
        void onDestroyView2();
        void onRefresh();
        void scrollToTop();
        void showEmpty();
        void showLoadMore();
        void hideLoadMore();
        void showRetry();
        void hideRetry();
        /**
         * Can supply the owner that ChatHttpHelper.bindLifecycle and
         * ChatListCache.loadConversations take.
         */
        LifecycleOwner getLifecycleOwner();
        Activity getActivity2();


        void sendMessageContent(MessageContent content, String tag);
        void bindPresenter(RongConversationPresenter presenter);
        void clearInput();
        void onConversation(GiftSendResult sendResult);
        void onRoomState(ChatExtraInfo content, boolean requestFollows);
        IMUserInfo getUserInfo();
        void vibrate();
        void playSound();
        void onRoomEntered(ChatExtraInfo chatExtraInfo);
        /**
         * Two flags choose whether the header and the name are refreshed with the new user data.
         */
        void updateUserInfo(UserEntity user, boolean refreshHeader, boolean refreshName);

        void showGreet(AutoGreetContentBean config);
    }
}

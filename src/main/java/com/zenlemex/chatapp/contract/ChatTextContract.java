/*
 * Pairs a chat text presenter with its view: the presenter holds the content and a countdown that
 * can be turned on or off, and the view does the actual send.
 */
package com.zenlemex.chatapp.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public class ChatTextContract {
    public interface ChatTextPresenter extends BasePresenter<ChatTextView> {

        void startCountDown();

        void stopCountDown();

        void setContent(String content);

        boolean isCountingDown();

        void setNeedCountDown(boolean needCountDown);

        void release();

    }

    public interface ChatTextView extends BaseView {

        void sendText(String content);

    }
}

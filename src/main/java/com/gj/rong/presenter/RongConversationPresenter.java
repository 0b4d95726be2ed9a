package com.gj.rong.presenter;

/** The presenter a ChatContract.ConversationView is bound to; nothing in this tree drives one. */
public class RongConversationPresenter {
}

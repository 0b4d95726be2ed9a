package com.gj.rong.bean;

/**
 * The message page's list (/IM/getMessageList).
 */
public class MessageListBean {
}

package com.gj.rong.bean;

/**
 * The message page's settings (/mf/user/getUnreadMsgNum).
 */
public class MessageSettingsBean {
}

package com.gj.basemodule.db.model;

/**
 * One entry of /mf/message/getIntimacy (the intimacy with a chat partner).
 */
public class IntimacyBean {
}

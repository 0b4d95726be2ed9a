package com.gj.rong.model;

/**
 * The state of a conversation (/IM/getSessStatus).
 */
public class SessionStatusBean {
}

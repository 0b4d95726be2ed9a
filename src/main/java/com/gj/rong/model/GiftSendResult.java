package com.gj.rong.model;

/**
 * The answer to a gift sent in a private chat.
 */
public class GiftSendResult {
}

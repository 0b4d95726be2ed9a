package com.gj.rong.model;

/**
 * The answer to a gift sent in a chat room.
 */
public class GiftToUserResult {
}

package com.zenlemex.chatapp.friends.model;

/**
 * One user on the intimacy rank.
 */
public class FamiliarRankBean {
}

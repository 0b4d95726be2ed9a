package com.zenlemex.chatapp.model;

/**
 * A reward envelope to show, by its task ids.
 */
public class RewardShowBean {
    public String taskIds;
}

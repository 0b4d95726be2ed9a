package com.zenlemex.chatapp.friends.model;

/**
 * The user's statistics.
 */
public class StatisticsBean {
}

package com.zenlemex.chatapp.model;

/**
 * Result of opening a reward envelope: the user's coins and income after it.
 */
public class RewardResultBean {
    public String mf_coin;
    public String mf_income;
}

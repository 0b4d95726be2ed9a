package com.gj.rong.model;

/**
 * The user's balance, coins and VIP level.
 */
public class BalanceResponse {
    public String balance;
    public String coin;
    public int vipLevel;
}

package com.lormedex.feizao.event;

/** The user's coin balance changed (a recharge, a purchase): shown balances load it again. */
public class BalanceChangedEvent {
}

package com.lormedex.feizao.event;

/**
 * The one-minute video reward (MFConfig.vdReward) was switched on or off.
 */
public class OneMinuteRewardChangedEvent {
}

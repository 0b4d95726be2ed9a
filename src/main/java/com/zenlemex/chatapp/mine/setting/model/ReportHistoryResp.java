package com.zenlemex.chatapp.mine.setting.model;

/**
 * A page of the user's reports (/userReport/history).
 */
public class ReportHistoryResp {
}

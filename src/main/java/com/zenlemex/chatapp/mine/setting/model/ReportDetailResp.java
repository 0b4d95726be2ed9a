package com.zenlemex.chatapp.mine.setting.model;

/**
 * The reasons of one report (/userReport/detail).
 */
public class ReportDetailResp {
}

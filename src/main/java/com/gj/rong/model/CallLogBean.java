package com.gj.rong.model;

/**
 * One entry of the call log (/call/getCallLogs).
 */
public class CallLogBean {
}

package com.misalia;

/**
 * The signed-in game user: the host's uid, the login code it gave, then the access token and the
 * log settings the token exchange returns (report_log: 1 uploads the log file; report_desc and
 * report_creator label that upload).
 */
public final class UserInfo {
    public String userId;
    public String code;
    public String token = "";
    public long leftTime;
    public int logUploadState;
    public String exids = "";
    public String user_name;

    public UserInfo(String userId, String code) {
        this.userId = userId;
        this.code = code;
    }

    public void setLoginInfo(String token, long leftTime, int reportLog, String reportDesc, String reportCreator) {
        this.token = token;
        this.leftTime = leftTime;
        this.logUploadState = reportLog;
        this.exids = reportDesc == null ? "" : reportDesc;
        this.user_name = reportCreator;
    }

    public void updateToken(String token, long leftTime, int reportLog, String reportDesc, String reportCreator) {
        setLoginInfo(token, leftTime, reportLog, reportDesc, reportCreator);
    }
}

package com.lormedex.feizao.response;

/**
 * The answer to a login: set auditInfo means the account waits for a real-person audit.
 */
public class LoginResponse {
    public String auditInfo;

    /** Why an account is blocked. */
    public static class BlockUserInfoDTO {
        public String reason;
    }
}

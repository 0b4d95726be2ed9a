package com.lormedex.feizao.event;

/** The current user set a remark (display name) for another user. */
public class UserRemarkEvent {
    public final String uid;
    public final String remark;

    public UserRemarkEvent(String uid, String remark) {
        this.uid = uid;
        this.remark = remark;
    }

    public String getUid() {
        return uid;
    }

    public String getRemark() {
        return remark;
    }
}

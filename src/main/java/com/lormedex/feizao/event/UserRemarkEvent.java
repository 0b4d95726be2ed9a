package com.lormedex.feizao.event;

/** The current user set a remark (a private display name) for another user. */
public class UserRemarkEvent {
    public final String uid;
    public final String nickname;
    public final String remark;

    public UserRemarkEvent(String uid, String nickname, String remark) {
        this.uid = uid;
        this.nickname = nickname;
        this.remark = remark;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }
}

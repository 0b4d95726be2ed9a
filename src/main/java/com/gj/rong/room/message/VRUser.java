package com.gj.rong.room.message;

/** A user as voice-room messages name them: the sender of a line, a gift or a red packet. */
public class VRUser {
    public String id = "";
    public String nickname = "";
    public String avatar = "";
    public String headPic = "";
    public int role;

    public String getUid() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}

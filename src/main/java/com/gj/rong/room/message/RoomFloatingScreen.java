package com.gj.rong.room.message;

import com.google.gson.annotations.SerializedName;

/**
 * A line the room broadcasts on its floating screen (danmaku): its text and who it is about.
 */
public class RoomFloatingScreen {
    @SerializedName("content")
    public String content;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
}

package com.gj.rong.room.message;

import com.google.gson.annotations.SerializedName;

/** The game animation a room message plays (a room message's extra carries it as "animation"): its result image. */
public class RoomAnimation {
    @SerializedName("imageUrl")
    public String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}

package com.zenlemex.chatapp.friends.model;

/**
 * One dating video of a user: its cover and its video.
 */
public class UserVideo {
    private String imgUrl;
    private String videoUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}

package com.zenlemex.chatapp.friends.model;

/**
 * A picture or video (mediaType 2) of a user's album.
 */
public class AlbumBean {
    public int id;
    public String url;
    public String videoUrl;
    public int mediaType;

    public String getUrl() {
        return url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getMediaType() {
        return mediaType;
    }
}

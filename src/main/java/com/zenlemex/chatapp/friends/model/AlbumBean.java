package com.zenlemex.chatapp.friends.model;

/**
 * A picture or video (mediaType 2) of a user's album.
 */
public class AlbumBean {
    public int id;
    public String url;
    public String videoUrl;
    public int mediaType;
    /** Review state of the picture (null when not reviewed). */
    public Integer status;

    public AlbumBean() {
    }

    public AlbumBean(int id, String url, String videoUrl, Integer status, int mediaType) {
        this.id = id;
        this.url = url;
        this.videoUrl = videoUrl;
        this.status = status;
        this.mediaType = mediaType;
    }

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

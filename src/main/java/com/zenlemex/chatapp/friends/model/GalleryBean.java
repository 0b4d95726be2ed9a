package com.zenlemex.chatapp.friends.model;

/**
 * One item of a user's dating gallery: a picture, or a video (its cover picture and its url).
 */
public class GalleryBean {
    public String imgUrl;
    public String videoUrl;
    public boolean video;
    private boolean selected;

    public boolean isVideo() {
        return video;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

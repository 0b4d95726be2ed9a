package com.zenlemex.chatapp.friends.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's dating gallery as /mf/dating/gallery answers it: the videos and the pictures, and
 * whether the user is online (1) or not (0).
 */
public class GalleryInfo {
    public int onlineStatus;
    public List<GalleryBean> videos = new ArrayList<>();
    public List<GalleryBean> pictures = new ArrayList<>();

    /** Videos first, then pictures; the first item starts selected. */
    public List<GalleryBean> getCombinedGallery() {
        List<GalleryBean> all = new ArrayList<>();
        if (videos != null) {
            for (GalleryBean video : videos) {
                video.video = true;
                all.add(video);
            }
        }
        if (pictures != null) {
            all.addAll(pictures);
        }
        if (!all.isEmpty()) {
            all.get(0).setSelected(true);
        }
        return all;
    }
}

package com.zenlemex.chatapp.dynamic.model;

import java.util.List;

/**
 * One moment (dynamic) as the lists show it: the author (uid, nickname, remark, avatar, gender,
 * age, constellation, badges, voice room), the text, its images or video, where and when it was
 * posted, and the counts and the current user's like, greet and follow state.
 */
public class DynamicBean {
    public long dynamicId;
    public String uid;
    public String nickname;
    public String remark;
    public String avatar;
    public int gender;
    public int age;
    public String constellation;
    public int vipType;
    public boolean isAuth;
    public int identityVerify;
    public boolean novice;
    /** 0 not in a voice room, 1 hosting one, else in one; vrLogId names the room. */
    public int inVocalRoom;
    public String vrLogId;
    public String content;
    public List<Image> images;
    public VideoInfo videoInfo;
    public String location;
    public String city;
    public String time;
    public int viewerCount;
    public int likeCount;
    public int commentCount;
    public boolean isLike;
    public boolean isGreeted;
    public boolean isFollow;
    /** 0 under review, 1 shown. */
    public int status;

    /** One picture of a moment. */
    public static class Image {
        public String imgUrl;
        public String thumbUrl;
    }

    /** A moment's video clip. */
    public static class VideoInfo {
        public String playUrl;
        public String coverUrl;
    }
}

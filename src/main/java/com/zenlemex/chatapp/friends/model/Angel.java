package com.zenlemex.chatapp.friends.model;

/**
 * A user's guardian ("angel"): uid "0" when the place is open, with the intimacy it takes and the
 * viewer's own intimacy with the user.
 */
public class Angel {
    private String uid;
    private String nickname;
    private String headPic;
    private int intimacyLevel;
    private String levelName;
    private int minIntimacy;
    private int myIntimacy;

    /** No guardian information at all. */
    public boolean isNull() {
        return uid == null;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getIntimacyLevel() {
        return intimacyLevel;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getMinIntimacy() {
        return minIntimacy;
    }

    public int getMyIntimacy() {
        return myIntimacy;
    }
}

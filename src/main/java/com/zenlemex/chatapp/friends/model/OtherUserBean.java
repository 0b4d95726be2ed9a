package com.zenlemex.chatapp.friends.model;

import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import java.util.List;

/**
 * Another user's profile as /mf/user/otherGetInfo answers it: identity, badges, voice intro,
 * prices, follow and block state, counts, gallery, and what the profile page shows below.
 */
public class OtherUserBean {
    public String id;
    public String beautyId;
    public String nickname;
    public String remark;
    public String headPic;
    public String sex;
    public String birthday;
    public String city;
    public String signature;
    public int hideLocation;
    public int vipLevel;
    public int isTPAuth;
    public int identityVerify;
    public boolean isAuthMobile;
    public boolean novice;
    /** 1 online. */
    public int onlineStatus;
    /** 2 muted, 3 banned, 5 blocked. */
    public int userStatus;
    public boolean isAttention;
    public boolean isBlack;
    public int fansNum;
    public int attentionNum;
    public String audioUrl;
    public int audioLength;
    public String dvUrl;
    public String voiceAuth;
    public String voicePrice;
    public String voiceBean;
    public String videoAuth;
    public String videoPrice;
    public String videoBean;
    public int toVersion;
    public boolean vrSign;
    public int inVocalRoom;
    public String vocalRoomCover;
    public String vrLogId;
    public int promptCopyType;
    /** 2 opens the profile tab first; anything else the moments tab when there are moments. */
    public int defaultTab;
    public boolean hasMoment;
    public List<AlbumBean> gallery;
    public List<UserVideo> videos;
    public List<String> tags;
    public Angel angel;
    public FamilyCreateResponse family;
    public List<MyGiftModel> gifts;

    public boolean isOnline() {
        return onlineStatus == 1;
    }
}

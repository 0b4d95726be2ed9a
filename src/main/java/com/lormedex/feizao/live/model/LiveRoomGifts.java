package com.lormedex.feizao.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift lists of a gift panel (/mf/business/giftList, /mf/chatRoom/giftList,
 * /vocalRoom/giftList): hot gifts, one's package and VIP gifts, and the counts one may send in.
 */
public class LiveRoomGifts {
    public List<LiveGift> gifts = new ArrayList<>();
    public List<LiveGift> packGifts = new ArrayList<>();
    public List<LiveGift> vipGifts = new ArrayList<>();
    public List<LiveGiftNum> giftSendItem = new ArrayList<>();
    /** When the lists arrived (ms), from which package items count down. */
    private transient long loadedAt = System.currentTimeMillis();

    /** The package items' seconds left, as of now. */
    public void calcPackGiftTime() {
        long now = System.currentTimeMillis();
        long passed = (now - loadedAt) / 1000;
        loadedAt += passed * 1000;
        if (packGifts == null) {
            return;
        }
        for (LiveGift gift : packGifts) {
            if (gift.validTimeShow > 0) {
                gift.validTimeShow = Math.max(0, gift.validTimeShow - passed);
            }
        }
    }
}

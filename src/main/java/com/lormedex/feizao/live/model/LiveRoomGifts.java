package com.lormedex.feizao.live.model;

/**
 * The gift lists of a gift panel (/mf/business/giftList, /mf/chatRoom/giftList).
 */
public class LiveRoomGifts {
}

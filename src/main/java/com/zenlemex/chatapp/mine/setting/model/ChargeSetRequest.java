/*
 * Each factory makes a new request with exactly one charge field filled. Boolean switches are
 * turned into 1 or 0, and prices are copied as given.
 */
package com.zenlemex.chatapp.mine.setting.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * One charge setting of the user (/mf/user/editInfo); only the field its factory sets is sent.
 */
public class ChargeSetRequest extends BaseRequest {
    /**
     * The fields are boxed Integers so that fields the factory leaves unset stay null rather than
     * 0.
     */
    public Integer voiceAllow;
    public Integer videoAllow;
    public Integer msgPrice;
    public Integer voicePrice;
    public Integer videoPrice;

    public static ChargeSetRequest createFromAudioAllow(boolean allow) {
        ChargeSetRequest request = new ChargeSetRequest();
        // true becomes 1 and false becomes 0, the same encoding SettingsActivity reads back as on
        // or off.
        request.voiceAllow = allow ? 1 : 0;
        return request;
    }

    public static ChargeSetRequest createFromVideoAllow(boolean allow) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.videoAllow = allow ? 1 : 0;
        return request;
    }

    /**
     * The price is passed through without any range check.
     */
    public static ChargeSetRequest createFromMessagePrice(int price) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.msgPrice = price;
        return request;
    }

    public static ChargeSetRequest createFromAudioPrice(int price) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.voicePrice = price;
        return request;
    }

    public static ChargeSetRequest createFromVideoPrice(int price) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.videoPrice = price;
        return request;
    }
}

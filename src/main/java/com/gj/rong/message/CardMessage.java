package com.gj.rong.message;

/**
 * A private message's content when it is a contact card: {"cardType": "CardMsg", ...}.
 */
public class CardMessage {
    private String cardType;

    public String getCardType() {
        return cardType;
    }
}

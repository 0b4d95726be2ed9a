package com.zenlemex.chatapp.mine.edituser.http.result;

/**
 * An excellent personal introduction shown as an example: its text and picture.
 */
public class GoodExampleResult {
    public String content;
    public String imgUrl;
}

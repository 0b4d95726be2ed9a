package com.gj.rong.message;

/**
 * A private message's content when it is a JSON body, e.g. {"text": "hello"}.
 */
public class MessageBody {
    private String text;

    public String getText() {
        return text;
    }
}

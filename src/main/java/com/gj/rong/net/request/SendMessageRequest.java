package com.gj.rong.net.request;

import java.io.File;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Reports a private message sent (multipart): its type and receiver, the text or the picture's
 * text, the picture or voice as a file or a url, and the automatic greeting it carries.
 */
public class SendMessageRequest extends BaseRequest {
    public String type;
    public String toUid;
    public int quickReply;
    public String message;
    public String picMessage;
    public File picFile;
    public String picUrl;
    public String autoGreetText;
    public String autoGreetImage;
    public File voiceFile;
    public String voiceUrl;
}

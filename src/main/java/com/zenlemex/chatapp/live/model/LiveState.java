package com.zenlemex.chatapp.live.model;

/**
 * Whether the user may go live now (/room/canILive): status 1 ready (in roomId), 3 refused with
 * errorMsg, 5 a page to verify at url, 7 no avatar, 8 and 9 not verified.
 */
public class LiveState {
    public int status;
    public String errorMsg;
    public String url;
    public String roomId;
}

package com.zenlemex.chatapp.model;

/**
 * A notice on the push channel "mfCommonNotice"; type 1 means a new dress-up item.
 */
public class CommonNoticeResult {
    public Data data;

    public static class Data {
        public int type;
    }
}

package com.misalia.gamelibrary.module;

/**
 * A game's state message ({state, data, uid}) and an exception message's data ({code, msg}).
 */
public class CFGameMsg {

    public static class CFGameData {
        public String state;
        public String data;
        public String uid;
    }

    public static class dataData {
        public int code;
        public String msg;
    }
}

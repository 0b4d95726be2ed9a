package com.gj.rong;

/**
 * The chat module's resources under the names its code uses them by (aliases of the app's R).
 */
public final class AppResources {

    public static final class Layout2 {
        public static final int rong_item_message_others = com.bc.voicceapp.R.layout.rong_item_message_others;
    }
}

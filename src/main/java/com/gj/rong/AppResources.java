package com.gj.rong;

import com.bc.voicceapp.R;

/**
 * The chat module's resources under the names its code uses them by (aliases of the app's R).
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class Layout {
        public static final int activity_test_conversation_list = R.layout.activity_test_conversation_list;
    }

    public static final class Layout2 {
        public static final int rong_item_message_others = R.layout.rong_item_message_others;
    }

    public static final class Id {
        public static final int containerList = R.id.containerList;
    }
}

/*
 * Gives the chat code fixed names for the app's layout, id, string and style resources. Each
 * constant takes the value of the matching R field, and the nested classes group them by resource
 * kind. Renaming or removing one of these resources breaks compilation here as well as at its
 * uses.
 */
package com.gj.rong;

import com.bc.voicceapp.R;

/**
 * The chat module's resources under the names its code uses them by (aliases of the app's R).
 */
public final class AppResources {
    /**
     * Only a holder of constants, so it is never instantiated.
     */
    private AppResources() {
    }

    public static final class Layout {
        public static final int activity_test_conversation_list = R.layout.activity_test_conversation_list;
    }

    public static final class Layout2 {
        public static final int rong_item_message_others = R.layout.rong_item_message_others;
        public static final int activity_room_chat = R.layout.activity_room_chat;
        public static final int dialog_voice_annount = R.layout.dialog_voice_annount;
    }

    public static final class Id {
        public static final int containerList = R.id.containerList;
        public static final int broadcastDanmuA = R.id.broadcastDanmuA;
        public static final int broadcastDanmuB = R.id.broadcastDanmuB;
        public static final int flRoomChat = R.id.flRoomChat;
        public static final int tvVoiceAnnountContent = R.id.tvVoiceAnnountContent;
        public static final int tvVoiceAnnountEdit = R.id.tvVoiceAnnountEdit;
        public static final int clEdLayout = R.id.clEdLayout;
        public static final int tvNameCount = R.id.tvNameCount;
        public static final int btnConfirm = R.id.btnConfirm;
        public static final int btnCancel = R.id.btnCancel;
    }

    /**
     * A nested class named String would shadow java.lang.String everywhere in this file.
     */
    public static final class StringRes {
        public static final int et_length = R.string.et_length;
        public static final int i_know = R.string.i_know;
        public static final int voice_annount_hint = R.string.voice_annount_hint;
        public static final int voice_mode_enter = R.string.voice_mode_enter;
    }

    /**
     * Style ids, passed where a dialog theme is needed.
     */
    public static final class Style {
        public static final int base_dialog = R.style.base_dialog;
    }
}

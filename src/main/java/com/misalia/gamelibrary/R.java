package com.misalia.gamelibrary;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int cf_bg_common_toast = 2131231987;
        public static final int cf_bg_game_loading = 2131231988;
        public static final int cf_dialog_bg = 2131231989;
        public static final int cf_dialog_btn_continue = 2131231990;
        public static final int cf_dialog_btn_reload = 2131231991;
        public static final int cf_ic_close_game_window = 2131231992;
        public static final int cf_ic_game_list_bg = 2131231993;
        public static final int cf_ic_game_list_title = 2131231994;
        public static final int cf_ic_loading_anim = 2131231995;
        public static final int cf_ic_loading_bg = 2131231996;
        public static final int cf_loading_view_circle = 2131231997;

        private drawable() {}
    }

    public static final class layout {
        public static final int cf_dialog_game_list = 2131493056;
        public static final int cf_dialog_view = 2131493057;
        public static final int cf_fragment_game_container = 2131493058;
        public static final int cf_fragment_game_list = 2131493059;
        public static final int cf_view_common_toast = 2131493060;
        public static final int cf_view_item_game_info = 2131493061;
        public static final int cf_view_loading_view = 2131493062;
        public static final int cfg_activity_game = 2131493063;

        private layout() {}
    }

    public static final class id {
        public static final int btn_reload = 2131296456;
        public static final int btn_wait = 2131296463;
        public static final int cfGameContainer = 2131296486;
        public static final int cfGameListRv = 2131296487;
        public static final int cfIvCloseGameWindow = 2131296488;
        public static final int cfIvGameThumb = 2131296489;
        public static final int cfTouch = 2131296490;
        public static final int cfTvGameName = 2131296491;
        public static final int cfWvGameContainer = 2131296492;
        public static final int cf_loading_animBG = 2131296493;
        public static final int cf_loading_game_icon = 2131296494;
        public static final int cf_loading_progress = 2131296495;
        public static final int cf_loading_progress_bar = 2131296496;
        public static final int cfg_act_game_container = 2131296497;
        public static final int misalia_glide_custom_view_target_tag = 2131296498;
        public static final int dialog_message = 2131296592;
        public static final int dialog_title = 2131296595;
        public static final int dialog_title_margin = 2131296596;
        public static final int dialogmessage_margin = 2131296602;
        public static final int tvCFToast = 2131298092;

        private id() {}
    }

    public static final class style {
        public static final int CF_Bottom_Dialog_Theme = 2131886329;
        public static final int MyDialogActivityStyleNoDim = 2131886347;

        private style() {}
    }
}

/*
 * Holds the string constants that screens share when navigating: keys for the values one screen
 * hands to the next, and the route paths of the chat, login, call, live and teen-mode targets,
 * grouped into nested interfaces. Fields declared in an interface are implicitly public, static
 * and final, so every constant here is a compile-time value that sender and receiver both
 * reference instead of spelling out the string. Only the string value is the contract, so renaming
 * a field is harmless but changing its value breaks any side still using the old text.
 */
package com.gj.basemodule.common;

public interface Routers {

    /**
     * 关于路由传值的key请写在这个类中, 防止重复
     */
    interface EXTRA_KEY {
        /**
         * Each key's value must stay unique inside this group, because a screen reading one key
         * would otherwise pick up a value stored under another key with the same text.
         */
        String EXTRA_URL = "extra_url"; //url
        String EXTRA_IS_BIND_PHONE = "extra_is_bind_phone"; // 是否绑定手机号
        String EXTRA_IS_FULLSCREEN = "extra_is_fullscreen"; //是否全屏
        String EXTRA_IS_TRANSPARENT = "extra_is_transparent"; //是否透明背景

        String EXTRA_IS_LIVE = "extra_is_live";//是否直播
        String EXTRA_IS_PERSONAL_DRESS = "extra_is_personal_dress"; //是否个人我的界面用于打开装扮
        String EXTRA_IS_FANS_MEDAL = "extra_is_fans_medal";//是否粉丝勋章

        /**
         * The values below follow an upper-case style and some differ from their field names, e.g.
         * EXTRA_USER_ID is read and written as "USER_ID" and EXTRA_FID as "FID_KEY".
         */
        String EXTRA_FAMILY_DATA = "EXTRA_FAMILY_DATA";
        String EXTRA_USER_ID = "USER_ID";
        String EXTRA_FID = "FID_KEY";
        String EXTRA_FAMILY_IDENTITY= "EXTRA_FAMILY_IDENTITY";
        String EXTRA_IS_CANCELABLE = "EXTRA_IS_CANCELABLE"; //是否可以取消
        String EXTRA_PAY_TYPE = "extra_pay_type";
        String EXTRA_SHARE_DATA = "extra_share_data";
        String EXTRA_SHARE_MINI_APP = "extra_share_mini_app";
        String EXTRA_REPORT_UID = "report_id";
        String EXTRA_REPORT_UNAME = "report_uname";
        String EXTRA_REPORT_TYPE = "report_type";
        String IS_FROM_OTHER_INFO = "is_from_other_info";
    }

    /**
     * Chat相关路由
     */
    interface Chat {
        /**
         * Each route path must match exactly the path its target registers. The first segment
         * after the slash groups the routes, and some entries in this group sit under other
         * segments such as "/call123" and "/login".
         */
        String CHAT_MAIN_ACTIVITY = "/chat/ChatMainActivity";
        String CHAT_SERVICE = "/chat/NormalService";
        String CHAT_FEEDBACK_ACTIVITY = "/chat/FeedbackActivity";
        String CHAT_URL_ACTIVITY = "/chat/UrlActivity";
        String CHAT_USER_ACTIVITY = "/chat/OtherInfoActivity";
        String CHAT_REPORT_ACTIVITY = "/chat/ReportActivity";

        String CHAT_DYNAMIC_ACTIVITY = "/chat/DynamicActivity";
        String CHAT_EDIT_INFO_ACTIVITY = "/chat/EditUserInfoActivity";
        String CHAT_AUTO_PICKUP_ACTIVITY = "/chat/AutoPickupActivity";
        String CHAT_CHAT_CALL_ACTIVITY = "/call123/ChatCallActivity";

        String CHAT_IMG_PICKUP_ACTIVITY = "/chat/ImgPickupActivity";
        String CHAT_DYNAMIC_RELEASE = "/chat/ReleaseDynamicActivity";
        String CHAT_EDIT_ALBUM_ACTIVITY = "/chat/EditAlbumActivity";
        String CHAT_REAL_VERIFY_ACTIVITY = "/chat/RealVerifyActivity";
        String CHAT_REAL_VERIFY_CONFIRM_ACTIVITY = "/chat/RealVerifyConfirmActivity";
        String CHAT_SENSE_BEAUTY_SETTING_ACTIVITY = "/chat/SenseBeautySettingsActivity";
        String CHAT_STORY_LIST_ACTIVITY = "/chat/StoryListActivity";
        String CHAT_VOICE_ROOM_LIST_ACTIVITY = "/chat/VoiceRoomListActivity";
        String CHAT_VOICE_ROOM_ACTIVITY = "/chat/VocieRoomActivity";
        String CHAT_TXT_PICKUP_ACTIVITY = "/chat/TxtPickupActivity";
        String CHAT_VOICE_PICKUP_ACTIVITY = "/chat/VoicePickupActivity";
        String CHAT_FAMILY_DETAIL_ACTIVITY = "/chat/FamilyDetailActivity";
        String CHAT_FAMILY_SQUARE_ACTIVITY = "/chat/FamilySquareActivity";
        String CHAT_CHARGE_SETTING_ACTIVITY = "/chat/ChargeSettingActivity";
        String CHAT_PHOTO_CODE_ACTIVITY = "/login/PhoneCodeActivity";
        String CHAT_LOGIN_ACTIVITY = "/login/LoginActivity";
        String CHAT_FAMILY_APPLY_ACTIVITY = "/chat/FamilyApplyActivity";
        String CHAT_SELECTED_VIDEO = "/chat/SelectedVideoActivity";
        String CHAT_RECORD_VOICE_ACTIVITY = "/chat/RecordVoiceActivity";
        String CHAT_VIDEO_SPEED_DATING_ACTIVITY = "/chat/VideoSpeedDatingActivity";
        String CHAT_VIDEO_DATING_SETTING_ACTIVITY = "/chat/VideoDateSettingActivity";

    }

    /**
     * Live 相关路由
     */
    interface Live{
        String LIVE_ROUTE_SERVICE = "/liveservice/LiveRouteService";
        String LIVE_CAMERA_STREAM_ACTIVITY = "/live/LiveCameraStreamActivity";
        String LIVE_MEDIA_PLAYER_ACTIVITY = "/live/LiveMediaPlayerActivity";
        String READY_TO_LIVE_ACTIVITY = "/live/ReadyToLiveActivity";
        String TEEN_MODE_EXPLAIN = "/live/TeenModeExplainActivity";
    }

    /**
     * Unlike the other groups, these paths end in lower-case snake-case names rather than class
     * names.
     */
    interface Teen{
        String TEEN_MODE = "/teen/teen_mode";
        String TEEN_MODE_ANTI = "/teen/teen_mode_anti";
        String TEEN_MODE_ACTIVITY = "/teen/teen_mode_activity";
    }
}

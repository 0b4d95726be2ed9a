/*
 * Groups string constants in nested interfaces, where fields are implicitly public, static and
 * final. MessageType holds message type tags, and PageRoute holds route names. Several PageRoute
 * values do not follow their field names, since some are snake_case and one differs from its field
 * name entirely. Code should therefore refer to the field rather than retype the string.
 */
package com.gj.rong.constant;

public interface RongConstants {

    /**
     * Each tag is the field name with its first letter capitalised, e.g. txtMsg is "TxtMsg"; a new
     * type should keep that exact spelling.
     */
    interface MessageType {
        /**
         * 文字消息
         */
        String txtMsg = "TxtMsg";
        /**
         * 卡片消息
         */
        String cardMsg = "CardMsg";
        /**
         * 语音消息
         */
        String audioMsg = "AudioMsg";
        /**
         * 图片消息
         */
        String imgMsg = "ImgMsg";

        /**
         * 表情消息
         */
        String emoMsg = "EmoMsg";

        /**
         * 新人欢迎标签
         */
        String welMsg = "WelMsg";

    }


    /**
     * Values mix camelCase ("messageList") and snake_case ("vip_center", "un_login"), so a route
     * string cannot be rebuilt from its field name.
     */
    interface PageRoute {
        /**
         * 消息列表
         */
        String messageList = "messageList";
        String mount = "mount";

        /**
         * 视频相亲界面
         */
        String videoDating = "videoDating";

        /**
         * 视频相亲列表界面
         */
        String videoDatingList = "videoDatingList";

        /**
         * VIP中心
         */
        String vipCenter = "vip_center";
        /**
         * 装扮中心
         */
        String personalDress = "personal_dress";

        /**
         * 主页声音
         */
        String voiceClick = "voice_click";
        /**
         * 情感故事编辑页
         */
        String loveStoryEdit = "loveStoryEdit";
        /**
         * 用户举报详情页
         */
        String userReportDetail = "userReportDetail";
        /**
         * 完善资料页
         */
        String fillData = "fillData";
        /**
         * 发布动态
         */
        String publishMoment = "publishMoment";
        /**
         * 编辑资料
         */
        String userProfileEdit = "userProfileEdit";
        /**
         * 原生或h5的页面请求
         */
        String api = "api";
        /**
         * 点播直播间
         */
        String live = "live";
        /**
         * 跳转语音房列表
         */
        String goVocalRoomList = "goVocalRoomList";
        /**
         * 跳转语音房
         */
        String goVocalRoom2 = "goVocalRoom2";
        /**
         * 直播间
         */
        String room = "room";
        String url = "url";
        /**
         * 用户主页
         */
        String user = "user";


        String userVoiceCard = "userVoiceCard";

        String uploadUserHeaderPic = "uploadUserHeaderPic";

        String familyApply = "familyApply";

        String familyRoom = "familyRoom";

        String familyPlaza = "familyPlaza";
        String createFamily = "createFamily";

        String family = "family";
        String familyInvite = "familyInvite";
        String familyAnn = "familyAnn";
        String custom = "custom";

        /**
         * 真人认证页
         */
        String truePersonAuth = "truePersonAuth";
        /**
         * 语音签名
         */
        String uploadRecord = "uploadRecord";
        String image = "image";

        /**
         * The field cannot be named private, because that is a reserved Java keyword, so its name
         * differs from its value.
         */
        String privateChat = "private";
        String noChatPermission = "noChatPermission";
        String unLogin = "un_login";
        /**
         * 动态详情
         */
        String momentDetail = "moment_detail";
        /**
         * Like momentDetail, this value is snake_case even though its field is camelCase.
         */
        String commentMomentDetail = "comment_moment_detail";

        /**
         * 打开语音通话
         */
        String audio = "audio";
        /**
         * 打开视频通话
         */
        String video = "video";

        /**
         * 打开多功能界面
         */
        String mfChat = "mfChat";


        /**
         * 打开多功能礼物界面
         */
        String mfChatGift = "mfChatGift";


        /**
         * 多功能聊天离线提醒
         */
        String mfOfflineRemind = "mfOfflineRemind";
    }
}

/*
 * Collects the web page paths the app opens, mostly as paths relative to the mobile web host that
 * getFullWebMDomain prefixes, plus a few helpers that pick or extend a path. Most fields are
 * public static but not final, so any code can reassign them at runtime and later reads see the
 * new value. Two real-name paths are private and reached only through getAuthentication, which
 * chooses between them from the login configuration. The VR rank page is reached through
 * getVRRank, with or without a room id.
 */
package com.gj.basemodule.common;

import com.zenlemex.login.model.MFConfig;

/**
 * web路径
 */
public class WebConstants {

    private static String REAL_NAME_NO_BIND = "/income/authentication"; //有绑定关系实名认证
    public static String REAL_NAME="/income/auResult";//实名信息
    /**
     * Already carries a query parameter, so anything appended to this path needs "&" rather than
     * "?".
     */
    private static String REAL_NAME_NO_BIND_NEW="/dist/makeFriends/authentication.html?needCheckLivingFace=1";//有绑定关系实名认证
    public static String REAL_PERSON_AUTHENTICATION="/dist/makeFriends/certification/realPersonAuthentication.html";//进入实人认证
    public static String URL_SOCIAL_BUY_PANEL="/dist/makeFriends/vip/buyPanel.html";
    public static String URL_SOCIAL_PAY ="/dist/recharge/buyVip.html";
    public static String LIVE_PROTOCAL_WEB_URL = "/dist/protocal/liveProtocal.html";//视频直播用户服务协议
    public static String PERSONAL_DRESS = "/dist/makeFriends/backpack/dressUp.html";//个人装扮
    public static String HONOR_LEVEL="/dist/makeFriends/vocalRoom/honorLevel.html";
    public static String VR_RANK="/dist/makeFriends/vocalRoom/rank.html";
    public static String MY_MEDAL="/dist/makeFriends/vocalRoom/giftMedal.html";
    public static final String WEB_MY_PROP_FOR_CHAT = "/dist/makeFriends/backpack/prop.html";
    public static final String WEB_MY_CAR_FOR_CHAT ="/dist/makeFriends/backpack/vehicle.html";
    /**
     * These two entries already hold scheme and host, unlike the relative paths around them, so
     * joining them to the host with getFullWebMDomain would put a second scheme inside the URL.
     */
    public static String RECHARGE_WEB_URL_FOR_CHAT_NEW = "https://m.webhost.example/dist/makeFriends/recharge.html";
    public static String RECHARGE_WEB_URL_FOR_CHAT_HALF = "https://m.webhost.example/dist/makeFriends/rechargePanel.html";
    public static String RECHARGE_WEB_URL_FOR_CHAT = "/dist/makeFriends/recharge.html";
    public static String CREATE_VOICE_ROOM_PROTOCOL="/dist/makeFriends/vocalRoomAgreement.html";
    public static String COMMON_ME_INCOME_URL_FOR_CHAT="/dist/makeFriends/index.html";
    public static String GET_RECHARGE_LIST_URL = "/dist/makeFriends/recharge.html";
    public static String GET_RECHARGE_HISTORY_URL = "/dist/makeFriends/budgetHistory.html";
    public static String GET_MY_ANCHOR_LEVEL_URL_FOR_CHAT = "/myLevel/moderator";
    public static String GET_MAKE_FRIEND_URL = "/dist/makeFriends/sign.html";
    public static String GET_TASK_CENTER_URL = "/dist/makeFriends/taskCenter.html";
    public static String MAKE_MONEY_INSTRUCTIONS="/dist/makeFriends/makeMoneyInstructions.html";


    public static String CHAT_PRIVATE="/dist/protocal/privacyProtocal.html";//隐私政策
    public static String GIFT_HISTORY="/dist/makeFriends/giftHistory.html";//礼物记录地址
    public static String PERSONAL_COLLECT="/dist/protocal/privacySelf.html";//个人信息收集清单
    public static String PERSONAL_THIRD_SHARE="/dist/protocal/privacySDK.html";//第三方信息共享清单
    public static String SETTING_PRIVATE_ABSTRACT="/dist/protocal/privacySummary.html";//个人信息保护摘要
    public static String REGISTER_PROTOCOL="/dist/protocal/userProtocal.html";//用户服务协议
    public static String GET_MAKE_FRIEND_SHARE="/dist/makeFriends/share.html";
    public static String WEB_VIDEO_DATE="/dist/makeFriends/videoDating.html?v=3";
    public static String MATCH_USER_ON_LINE="/dist/makeFriends/matching.html";
    public static String FAMILY_LEVEL_HELP="/dist/makeFriends/family/levelInfo.html";
    public static String DRESS_FAMILY="/dist/makeFriends/family/dressUp.html";
    public static String CALL_RECORD_URL="/dist/makeFriends/callLog.html";
    public static String FANS_SYSTEM="/dist/fans/rule.html";
    /**
     * Ends with an empty "mid=" parameter for the caller to fill, so a path used bare sends an
     * empty mid.
     */
    public static String FANS_LIVE_SYSTEM="/dist/fans/moderatorRule.html?mid=";
    /**
     * Likewise ends in an empty androidVerify parameter for the caller to fill.
     */
    public static final String WEB_SOCIAL_LEVEL="/dist/makeFriends/socialRank.html?androidVerify=";
    /**
     * Ends at "#/", so any text appended lands in the URL fragment rather than the path.
     */
    public static String HELP_AND_FEEDBACK="/dist/makeFriends/help/#/";
    public static String REDPACKET_WEB_URL ="/dist/redPacket/index.html";
    public static String REDPACKET_HELP_WEB_URL = "/dist/redPacket/rule.html";
    public static String MAKEFRIENDS_NORMS = "/dist/makeFriends/norms/index.html";
    public static String ANSWER_QUESTIONS="/dist/makeFriends/answer/monthly.html";
    public static String VOICE_ROOM_REAL_PERSON_AUTHENTICATION="/dist/makeFriends/authenticationVocal.html";
    public static String VIP_CENTER = "/dist/makeFriends/vip/buy.html"; //VIP中心
    public static String LOGIN_AND_BIND_GUIDE_URL = "/dist/makeFriends/loginAfterBind/index.html"; //登录保活引导

    public static String GIFTS_WALL="/dist/giftH5/";

    public static String PREVENT_FRAU = "/dist/vmaker/common/static.html?id=37"; //防信息诈骗
    public static String WEB_LUCKY_BOX_DETAIL = "/dist/vmaker/social/2021/3/luckyBlindBox.html"; //盲盒详情
    public static String WEB_HOW_TO_APPEARS_ON_GIFT_BROADCAST = "/dist/makeFriends/broadcastAnnouncement.html"; //贴士 如何上礼物广播
    public static String WEB_ACCESS_NOTIFICATION = "/dist/vmaker/social/settingGuide.html"; //贴士 如何授权通知

    /**
     * Ends with a slash after "mid" so an id can be appended directly as the next path segment, as
     * SHARE_LIVE_PIX does with "/room/".
     */
    public static String WEB_MODERATOR_GUARD_URL = "/guard/index/mid/";//窗口女主播贵族榜
    //分享直播间地址前缀
    public static String SHARE_LIVE_PIX = "/room/";

    /**
     * 集合了mini和m的全路径地址
     */
    public static String getFullWebMDomain(String url) {
        // Plain string concatenation with no slash handling: with a host that has no trailing
        // slash, "/dist/fans/rule.html" becomes the host followed by that path, and a null url
        // adds the text "null".
        return Consts.BASE_M_URL_SERVER + url;
    }
    public static String getAuthentication(){
        // An identity_type of 1 selects the newer page, whose query asks for a live face check;
        // any other value, including 0, falls back to the older path.
        return MFConfig.getInstance().identity_type==1 ? REAL_NAME_NO_BIND_NEW:REAL_NAME_NO_BIND;
    }


    public static String getVRRank(){
        return VR_RANK ;
    }
    public static String getVRRank(String roomId){
        // Appends the id without URL encoding, so an id containing "&" or spaces changes the
        // query, and a null id yields "roomId=null".
        return VR_RANK+"?roomId="+roomId;
    }
}

/*
 * Holds the relative server paths used to build request URLs, a few numeric codes kept as strings,
 * and three helpers that join a base address from Consts to a path. buildServerUrl and
 * buildStatUrl join a base and a path exactly as given. resolveMUrl first cuts an absolute URL
 * down to its encoded path and then puts that path on the M base. Every field is static, so
 * callers read it through the class name. The final fields are compile-time constants. The other
 * fields are ordinary variables that any code can reassign, and that changes every URL built from
 * them afterwards. CookieInterceptor and StatsReporter read fields from here when they match and
 * build requests.
 */
package com.gj.basemodule.api;

import com.gj.basemodule.R;
import com.gj.basemodule.common.Consts;

import okhttp3.HttpUrl;

import tv.zenlemex.core.util.AppUtils;

/**
 * Only static members are declared, so nothing here needs or uses an instance.
 */
public class ApiUrls {
    /**
     * Each path in this block starts with a slash and the /mf/ segment. It is appended unchanged,
     * so changing any character changes which route a request reaches.
     */
    public static final String getAudioTemplatePath = "/mf/user/getAudioTemplate";
    public static final String saveAudioPath = "/mf/user/saveAudio";
    public static final String greetAddPath = "/mf/greet/add";
    /**
     * momentListPath, momentPromptPath and momentsPath are three separate strings. The field name
     * is the only link between a caller and its route.
     */
    public static final String momentListPath = "/mf/moment/list";
    public static final String momentPromptPath = "/mf/moment/prompt";
    public static final String momentsPath = "/mf/moment/moments";
    public static final String momentReplySavePath = "/mf/momentReply/save";
    public static final String momentReplyListPath = "/mf/momentReply/list";
    public static final String momentReplyRepliesPath = "/mf/momentReply/replylist";
    public static final String momentLikePath = "/mf/moment/like";
    public static final String momentViewPath = "/mf/moment/view";
    public static final String momentDeletePath = "/mf/moment/delete";
    public static final String momentReplyDeletePath = "/mf/momentReply/delete";
    /**
     * The sign paths come in moment, dating, report and multi-video forms. reportVideoSignPath
     * alone sits under /app instead of /mf.
     */
    public static final String momentVideoSignPath = "/mf/moment/videoSign";
    public static final String datingVideoSignPath = "/mf/dating/videoSign";
    public static final String reportVideoSignPath = "/app/reportVideoSign";
    public static final String datingMultiVideoSignPath = "/mf/dating/multiVideoSign";
    public static final String momentSaveVideoPath = "/mf/moment/saveVideo";
    public static final String datingSaveVideoPath = "/mf/dating/saveVideo";
    public static final String otherGetInfoPath = "/mf/user/otherGetInfo";

    /**
     * These are final, so the compiler inlines their values into any class that reads them. A
     * class compiled against an earlier value keeps that value until it is rebuilt.
     */
    public static final String intimacyListPath = "/mf/user/intimacyList";
    public static final String showIntimacyPath = "/mf/user/showIntimacy";
    public static final String angelListPath = "/mf/user/angelList";
    public static final String showAngelPath = "/mf/user/showAngel";
    public static final String emoSearchPath = "/mf/business/emoSearch";
    public static final String hotEmoPath = "/mf/business/hotEmo";

    /**
     * codeMinus100 holds a numeric code as a String, not a route. Comparing it with another code
     * string needs equals rather than ==, unless both sides are the same interned literal.
     */
    public static final String codeMinus100 = "-100";
    /**
     * The /mf/family/ paths are spread over several blocks of this class, for example here, around
     * familySavePath, and at familyUpgradePath, familyConfigPath, familyEditVoiceNoticePath and
     * familyGuestExitPath. Searching for the prefix finds them all.
     */
    public static final String familyDeletePath = "/mf/family/delete";
    public static final String familyInfoPath = "/mf/family/info";
    public static final String familyCanCreatePath = "/mf/family/canCreate";
    public static final String familyInvitePath = "/mf/family/invite";
    public static final String familyAcceptInvitePath = "/mf/family/acceptInvite";

    /**
     * The /mf/chatRoom/ routes are also spread out: these two are here, and the info, message,
     * gift, red-package and mic-seat paths come further down.
     */
    public static final String chatRoomForbiddenWordsPath = "/mf/chatRoom/forbiddenWords";
    public static final String userSearchPath = "/mf/user/search";
    public static final String userMyLocationPath = "/mf/user/myLocation";
    public static final String chatRoomCheckBanStatusPath = "/mf/chatRoom/checkBanStatus";

    /**
     * senseTimeEffectPath (/effect/senseTime) and senseTimeIndexPath (/index/senseTime) are
     * different routes despite the similar names. Choose by the string, not the field name.
     */
    public static final String senseTimeEffectPath = "/effect/senseTime";

    /**
     * The fields in this block are not final, so each is a plain static variable. An assignment
     * anywhere is seen by every later read for the rest of the process.
     */
    public static String loginPath = "/user/login";
    public static String smsLoginPath = "/user/smsLogin";
    /**
     * qqLoginPath and wxLoginPath keep capitals inside their segments. The string is used
     * verbatim, so any case-sensitive match such as String.contains must use the same casing.
     */
    public static String qqLoginPath = "/user/QQLogin";
    public static String wxLoginPath = "/user/WxLogin";
    public static String weiboLoginPath = "/user/weiboLogin";
    public static String jiguangMobileLoginPath = "/user/jiguangMobileLogin";
    public static String socialLoginPath = "/user/socialLogin";
    public static String bindSocialLoginPath = "/user/bindSocialLogin";
    public static String serverInfoPath = "/app/getServerInfo";
    public static String verifyPasswordPath = "/user/verifyPassword";
    public static String sendEmailVerifyPath = "/user/sendEmailVerify";

    /**
     * The platform segment is part of the constant. This class never substitutes parameters into a
     * path, so a different platform would need a different string.
     */
    public static String latestAndroidVersionPath = "/app/getLastestVersion/platform/android";
    public static String logoutPath = "/user/logout";
    public static String updateInfoPath = "/user/updateInfo";
    public static String attentionPath = "/user/attention";
    public static String removeAttentionPath = "/user/removeAttention";
    /**
     * userReportPath starts with /App, and wxBindPath, myBlackListPath and myInfoByColumnPath
     * start with /User or /IM. Those capitals are part of the stored string and are sent exactly
     * as written.
     */
    public static String userReportPath = "/App/userReport";
    public static String momentReportPath = "/mf/moment/report";
    public static String momentReplyReportPath = "/mf/momentReply/report";
    public static String giftRankPath = "/mf/rank/giftRank";
    public static String rankDataPath = "/mf/rank/getRankData";
    public static String chatRoomRankPath = "/mf/chatRoom/rank";
    /**
     * activitiesPath through nicknameListPath are final while the fields just above are not. Check
     * the modifier on a particular field before relying on reassigning it at runtime.
     */
    public static final String activitiesPath = "/mf/index/getActivities";
    public static final String readMsgPath = "/mf/message/readMsg";
    public static final String intimacyMsgPath = "/mf/message/getIntimacy";
    public static final String setConfigPath = "/mf/user/setConfig";
    public static final String nicknameListPath = "/mf/user/nicknameList";

    /**
     * This block holds chat room info, messaging, membership and listing routes, and
     * familyGuestExitPath under /mf/family/ sits among them.
     */
    public static final String chatRoomInfoPath = "/mf/chatRoom/info";
    public static final String chatRoomSendMsgPath = "/mf/chatRoom/sendMsg";
    public static final String chatRoomJoinOrQuitPath = "/mf/chatRoom/joinOrQuit";
    public static final String familyGuestExitPath = "/mf/family/guestExit";
    public static final String chatRoomCheckPath = "/mf/chatRoom/check";
    public static final String chatRoomMembersPath = "/mf/chatRoom/members";
    public static final String chatRoomListPath = "/mf/chatRoom/list";

    public static final String familySavePath = "/mf/family/save";
    public static final String familySignPath = "/mf/family/sign";
    public static final String familyRankPath = "/mf/family/rank";
    public static final String familyListPath = "/mf/family/list";
    public static final String familyMembersPath = "/mf/family/members";
    public static final String familySearchPath = "/mf/family/search";
    public static final String familyCanApplyPath = "/mf/family/canApply";
    public static final String familySearchMemberPath = "/mf/family/searchMember";
    public static final String familyApplyPath = "/mf/family/apply";
    public static final String familyApplyListPath = "/mf/family/applyList";
    public static final String familyProcApplyPath = "/mf/family/procApply";
    public static final String familyKickMemberPath = "/mf/family/kickMember";
    public static final String familyUpdateRolePath = "/mf/family/updateRole";
    public static final String familyChangeOwnerPath = "/mf/family/changeOwner";


    /**
     * codeZero is another string code like codeMinus100, not a route. Passing it to buildServerUrl
     * would just append "0" to the base.
     */
    public static final String codeZero = "0";

    /**
     * This long run of mostly non-final paths mixes the /user, /mf, /gallery, /vcode, /recharge
     * and /app prefixes, and its order means nothing. Visitor paths under /mf/visitor/ sit beside
     * their non-visitor counterparts, such as businessListPath and visitorBusinessListPath.
     */
    public static String galleryByUidPath = "/gallery/getGalleryByUid";
    public static String datingVideosPath = "/mf/dating/getVideos";
    public static String vcodeGetCodePath = "/vcode/getCode";
    public static String vcodeVerifyCodePath = "/vcode/verifyCode";
    public static String userPositionPath = "/user/position";
    public static String feedbackPath = "/app/feedback";
    public static String mobileRegisterPath = "/user/mobileRegister";
    public static String checkMobileVCodePath = "/user/checkMobileVCode";
    public static String modifyPasswordPath = "/user/modifyPassword";
    public static String userRegisterPath = "/mf/user/register";
    /**
     * myInfoPath (/mf/user/getMyInfo), userInfoPath (/user/getUserInfo) and myInfoByColumnPath
     * (/User/GetMyInfoByColumn) are three separate routes under different prefixes.
     */
    public static String myInfoPath = "/mf/user/getMyInfo";
    public static String datingConfigPath = "/mf/dating/getConfig";
    public static String userUpdateInfoPath = "/mf/user/updateInfo";
    public static String businessGreetPath = "/mf/business/greet";
    public static String businessGreetWithMsgPath = "/mf/business/greetWithMsg";
    public static String businessListPath = "/mf/business/list";
    public static String visitorBusinessListPath = "/mf/visitor/businessList";
    public static String datingListPath = "/mf/dating/list";
    public static String visitorDatingListPath = "/mf/visitor/datingList";
    public static String datingGalleryPath = "/mf/dating/gallery";
    public static String visitorDatingGalleryPath = "/mf/visitor/datingGallery";
    public static String datingInfoPath = "/mf/dating/info";
    public static String businessAutoGreetAuthPath = "/mf/business/autoGreetAuth";
    public static String datingSwitchPath = "/mf/dating/switch";
    public static String autoCallChangeStatusPath = "/mf/autoCall/changeStatus";
    public static String businessReceiveRedPacketPath = "/mf/business/receiveRedPacket";
    /**
     * Payment routes use two prefixes: /recharge/ (here, coinPayPath, unionPayParamPath,
     * showRechargeRecordPath) and /mf/recharge/ (wxpayMfPath onward, rechargeListPath). The same
     * payment word under each prefix is a different route.
     */
    public static String wxpaySocialPath = "/recharge/wxpaySocial";
    public static String qqWalletPayPath = "/recharge/qqWalletPay";
    public static String alipayAppSocialPath = "/recharge/alipayAppSocial";
    public static String appConfigPath = "/app/getConfig";
    public static String levelConfigPath = "/app/getLevelConfig";
    public static String medalsConfigPath = "/app/getMedalsConfig";
    public static String userInfoPath = "/user/getUserInfo";
    public static String visitorUserInfoPath = "/mf/visitor/getUserInfo";
    public static String wxBindPath = "/User/wxBind";
    public static String reportDeviceIdPath = "/app/reportDeviceId";
    public static String myBlackListPath = "/IM/getMyBlackList";
    public static String reportJPushRegistrationIdPath = "/app/reportJPushRegisterationId";
    public static String businessRevokeMsgPath = "/mf/business/revokeMsg";
    public static String autoGreetContentPath = "/mf/greet/getAutoGreetContent";
    public static String addRemarkPath = "/mf/user/addRemark";
    public static String recordMobilePath = "/user/recordMobile";
    public static String modMobilePath = "/user/modMobile";
    public static String mobileBindVCodePath = "/user/getMobileBindVCode";
    /**
     * CookieInterceptor checks whether a request path contains this string, so any other path that
     * embeds it also loses its Cookie header. Because the field is not final, assigning a new
     * value moves that behaviour to another route.
     */
    public static String mobileRegisterVCode2Path = "/user/getMobileRegisterVCode2";
    public static String sendLoginSmsPath = "/user/sendLoginSms";
    public static String alipayUserAuthConfPath = "/user/alipayUserAuthConf";
    public static String alipayUserAuthPath = "/user/alipayUserAuth";
    public static String appInitPath = "/app/init";
    public static String resortPicPath = "/gallery/resortPic";
    public static String deletePicPath = "/gallery/deletePic";
    public static String galleryUploadPath = "/gallery/upload";
    /**
     * codeMinus300 is a string code of the same kind as codeMinus100, final and inlined wherever
     * it is read.
     */
    public static final String codeMinus300 = "-300";
    public static String indexConfigPath = "/mf/index/getConfig";
    public static String userStatisticsPath = "/mf/user/statistics";
    public static String extraInfoPath = "/mf/user/extraInfo";
    public static String visitorUserExtraInfoPath = "/mf/visitor/getUserExtraInfo";
    public static String saveBaseInfoPath = "/mf/user/saveBaseInfo";
    public static String youthRoomsPath = "/room/youthRooms";
    public static String getRequestCallPath = "/mf/call/getRequestCall";
    public static String momentSavePath = "/mf/moment/save";
    public static String myLovePath = "/mf/match/myLove";
    public static String lovePath = "/mf/match/love";
    public static String multiLovePath = "/mf/match/multiLove";
    public static String matchListPath = "/mf/match/list";
    public static String galleryListPath = "/mf/user/galleryList";
    public static String videoMatchPath = "/mf/videoMatch/match";
    public static String videoCheckMatchPath = "/mf/videoMatch/checkMatch";
    public static String datingRecommendListPath = "/mf/dating/recommendList";
    public static String businessActivityPath = "/mf/business/activity";
    public static final String autoCallStartPath = "/mf/autoCall/start";
    public static String likeListPath = "/mf/user/likeList";
    public static String fansListPath = "/mf/user/fansList";
    public static String greetListPath = "/mf/greet/list";
    public static String greetSettingsPath = "/mf/greet/getSettings";
    public static String greetDelPath = "/mf/greet/del";
    public static String greetDelBatchPath = "/mf/greet/delBatchGreet";
    public static String greetUpdateAudioRemarkPath = "/mf/greet/updateAudioRemark";
    public static String familyUpgradePath = "/mf/family/upgrade";
    public static String callLogsPath = "/call/getCallLogs";
    public static String businessHeartRecommendPath = "/mf/business/heartRecommend";
    public static String businessGreetRecommendPath = "/mf/business/greetRecommend";
    public static String businessSendGiftPath = "/mf/business/sendGift";
    public static String chatRoomSendGiftPath = "/mf/chatRoom/sendGift";
    public static final String chatRoomSendAnimationPath = "/mf/chatRoom/sendAnimation";
    public static String chatRoomSendRedPackagePath = "/mf/chatRoom/sendRedPackage";
    public static String chatRoomOpenRedPackagePath = "/mf/chatRoom/openRedPackage";
    public static String chatInfoPath = "/mf/user/getChatInfo";
    public static String personInfoPath = "/mf/user/getPersonInfo";
    public static String businessGiftListPath = "/mf/business/giftList";
    public static String chatRoomGiftListPath = "/mf/chatRoom/giftList";
    public static String infoColumnPath = "/mf/user/getInfoColumn";
    public static String businessConfigPath = "/mf/business/config";
    public static String familyConfigPath = "/mf/family/config";
    public static String lastGiftPath = "/mf/index/getLastGift";
    public static String editInfoPath = "/mf/user/editInfo";
    public static String relationPath = "/mf/user/getRelation";
    public static String wxpayMfPath = "/mf/recharge/wxpayMf";
    public static String alipayAppMfPath = "/mf/recharge/alipayAppMf";
    public static String wxpayVipPath = "/mf/recharge/wxpayVip";
    public static String alipayVipPath = "/mf/recharge/alipayVip";
    public static String rechargeCheckPath = "/mf/recharge/check";
    public static String payInfoPath = "/mf/recharge/getPayInfo";
    public static String uploadAuthPicPath = "/mf/user/uploadAuthPic";
    public static String rewardsPath = "/mf/reward/getRewards";
    public static String goRewardsPath = "/mf/reward/goRewards";
    public static String sendLockSmsPath = "/user/sendLockSms";
    public static String lockAccountPath = "/user/lockAccount";
    /**
     * codePlus100 is "100" with no sign, so equals against "+100" returns false. Codes must be
     * compared in exactly this form.
     */
    public static final String codePlus100 = "100";
    public static String ydReportPath = "/mf/index/ydReport";
    public static String fillDataWarningPath = "/mf/user/fillDataWarnning";
    public static String inviteCallPath = "/mf/business/inviteCall";
    public static final String reportScreenPath = "/room/reportScreen";
    public static String momentPublishPath = "/mf/moment/publish";
    /**
     * These live-room routes sit under /room, /roomV5, /guard, /pk and /userPackage. Pairs such as
     * roomExtraInfoPath and roomV5ExtraInfoPath are separate routes, not aliases.
     */
    public static String requestLiveAddressPath = "/room/requestLiveAddress";
    public static String canILivePath = "/room/canILive";
    public static String roomTitlesPath = "/room/titles";
    public static String hotRankInfoPath = "/room/getHotRankInfo";
    public static String moderatorGuardsPath = "/guard/getModeratorGuards";
    public static String roomExtraInfoPath = "/room/getExtraInfo";
    public static String roomV5InfoPath = "/roomV5/getInfo";
    public static String pkRankPath = "/pk/pkRank";
    public static String roomV5GiftsPath = "/roomV5/getGifts";
    public static String roomV5WeaponsPath = "/roomV5/getWeapons";
    public static String roomV5ExtraInfoPath = "/roomV5/getExtraInfo";
    public static String roomV5ConfigPath = "/roomV5/getConfig";
    public static String broadcastPath = "/room/broadcast";
    public static String updateAnnouncementPath = "/room/updateAnnouncement";
    public static String openBoxPath = "/room/openBox";
    public static String guardGiftsPath = "/room/getGuardGifts";
    public static String packageInfoPath = "/userPackage/getPackageInfo";
    public static String setAdminPath = "/room/setAdmin";
    public static String unsetAdminPath = "/room/unsetAdmin";
    public static String getAdminsPath = "/room/getAdmins";
    public static String privateRoomInvitePath = "/privateRoom/invite";

    /**
     * These mic-seat controls under /mf/chatRoom/ share words with the /vocalRoom/ block below, as
     * in leaveMicSeatPath versus vocalRoomLeaveMicPath, but the strings point into different route
     * trees.
     */
    public static String familyEditVoiceNoticePath = "/mf/family/editVoiceNotice";
    public static String startVoiceRoomPath = "/mf/chatRoom/startVoiceRoom";
    public static String closeVoiceRoomPath = "/mf/chatRoom/closeVoiceRoom";
    public static String chatRoomMicPosPath = "/mf/chatRoom/micPos";
    public static String enterMicSeatPath = "/mf/chatRoom/enterMicSeat";
    public static String leaveMicSeatPath = "/mf/chatRoom/leaveMicSeat";
    public static String changeMicStatusPath = "/mf/chatRoom/changeMicStatus";
    public static String muteMicSeatPath = "/mf/chatRoom/muteMicSeat";
    public static String kickMicSeatPath = "/mf/chatRoom/kickMicSeat";
    public static String chatRoomStartPushPath = "/mf/chatRoom/startPush";
    public static String unreadMsgNumPath = "/mf/user/getUnreadMsgNum";
    public static String loveStoryListPath = "/mf/loveStory/list";
    public static String loveStoryLikePath = "/mf/loveStory/like";
    public static String loveStoryDetailPath = "/mf/loveStory/detail";
    public static String loveStoryDeletePath = "/mf/loveStory/delete";
    public static String loveStorySavePath = "/mf/loveStory/save";
    public static String loveStorySearchLoverPath = "/mf/loveStory/searchLover";
    public static String queryStatusPath = "/mf/user/queryStatus";
    public static String queryInfoPath = "/mf/user/queryInfo";
    public static String pairPath = "/mf/user/pair";
    /** The banners of one kind, bType in the query. */
    public static String bannerPath = "/mf/index/getBanners";
    public static String commonHobbiesListPath = "/mf/business/commonHobbiesList"; // 找爱好，获取爱好列表
    public static String commonHobbiesAvatarPath = "/mf/business/getCommonHobbiesAvatar"; // 找爱好，获取头像
    public static String userReportDetailPath = "/userReport/detail";
    public static String userReportHistoryPath = "/userReport/history";
    public static String excellentProfilePath = "/mf/user/excellentProfile";
    public static String saveProfilePath = "/mf/user/saveProfile";
    public static String treasureListPath = "/mf/business/treasureList"; //寻宝信列表
    public static String businessSendMsgPath = "/mf/business/sendMsg";

    /**
     * Most paths in this region are final. roomRankListPath, updateWhisperPath, roomUserInfoPath,
     * roomsPath and the two /customer paths and activeDevicePath are not final and can be
     * reassigned.
     */
    public static final String senseTimeIndexPath = "/index/senseTime";
    public static final String vocalRoomLeaveMicPath = "/vocalRoom/leaveMic";
    public static final String kickMicPath = "/vocalRoom/kickMic";
    public static final String changeMicPath = "/vocalRoom/changeMic";
    public static final String muteMicPath = "/vocalRoom/muteMic";
    public static final String micListPath = "/vocalRoom/micList";
    public static final String updateNoticePath = "/vocalRoom/updateNotice";
    public static final String vocalRoomSendMsgPath = "/vocalRoom/sendMsg";
    public static final String adminListPath = "/vocalRoom/adminList";
    public static final String addAdminPath = "/vocalRoom/addAdmin";
    public static final String removeAdminPath = "/vocalRoom/removeAdmin";
    public static final String blackListPath = "/vocalRoom/blackList";
    public static final String addBlackPath = "/vocalRoom/addBlack";//拉黑用户
    public static final String removeBlackPath = "/vocalRoom/removeBlack";
    public static final String banMsgPath = "/vocalRoom/banMsg";//禁止私信
    public static final String unbanMsgPath = "/vocalRoom/unbanMsg";//解禁私信
    public static final String vocalRoomGiftListPath = "/vocalRoom/giftList";
    public static final String vocalRoomSendGiftPath = "/vocalRoom/sendGift";
    public static final String vocalRoomStartPushPath = "/vocalRoom/startPush";//推流
    public static final String kickUserPath = "/vocalRoom/kickUser";//踢人
    public static final String switchEnterMicModePath = "/vocalRoom/switchEnterMicMode";//更改上麦模式

    public static final String applyMicListPath = "/vocalRoom/applyMicList";//申请上麦列表
    public static final String processApplyMicPath = "/vocalRoom/processApplyMic";//处理申请上麦
    public static final String applyMicInfoPath = "/vocalRoom/applyMicInfo";//申请上麦用户信息
    public static final String cancelApplyMicPath = "/vocalRoom/cancelApplyMic";//取消申请上麦
    public static final String historyMsgPath = "/vocalRoom/historyMsg";//历史记录
    public static final String interactPath = "/vocalRoom/interact"; //互动
    /**
     * This /room/ path sits among /vocalRoom and /roomV5 entries. Group membership here comes from
     * the prefix in the string, not from where the field is placed.
     */
    public static String roomRankListPath = "/room/getRoomRankList"; //房间贡献榜
    public static final String gameListMenuPath = "/configCenter/gameListMenu"; //获取游戏列表
    public static final String onlineUsersPath = "/room/getOnlineUsers"; //获取在线用户列表
    public static final String slideUpOrDownPath = "/room/slideUpOrDown"; //房间上下滑动上报
    public static final String isPlayingPath = "/roomV5/isPlaying"; //修改用户当前是否在语音房玩游戏的标志
    public static String updateWhisperPath = "/roomV5/updateWhisper"; //修改语音房耳语权限
    public static final String reportViewPath = "/report/view"; //房间跳转上报
    public static final String roomV5SendMsgPath = "/roomV5/sendMsg";
    public static String roomUserInfoPath = "/room/getUserInfo";
    public static final String chatUserExtraInfoPath = "/user/getUserExtraInfo";
    public static final String socialRoomOnlineUsersPath = "/socialRoomAudio/getOnlineUsers"; //获取语音房在线用户列表

    public static String roomsPath = "/room/getRooms";

    public static String unreadMsgCountPath = "/customer/getUnreadMsgCount";
    public static String removeUnreadMsgCountPath = "/customer/removeUnreadMsgCount";
    public static String activeDevicePath = "/app/activeDevice";

    public static final String recallStatPath = "/user/recallStat";

    public static final String saveMultiVideoPath = "/mf/dating/saveMultiVideo";
    public static final String vocalRoomCanCreatePath = "/vocalRoom/canCreate";

    /**
     * These are the /vocalRoom lifecycle routes, such as canCreate, create, enter and quit. This
     * class only stores the strings and imposes no call order among them.
     */
    public static final String vocalRoomCreatePath = "/vocalRoom/create";
    public static final String vocalRoomEnterPath = "/vocalRoom/enter";
    public static final String vocalRoomListPath = "/vocalRoom/list";
    public static final String vocalRoomOnlineUsersPath = "/vocalRoom/onlineUsers";
    public static final String vocalRoomUserInfoPath = "/vocalRoom/userInfo";
    public static final String vocalRoomQuitPath = "/vocalRoom/quit";
    public static final String vocalRoomStatisticsPath = "/vocalRoom/statistics";
    public static final String vocalRoomEnterMicPath = "/vocalRoom/enterMic";
    public static final String showRechargeRecordPath = "/recharge/showRecord";

    /**
     * switchScoreModePath, clearActiveScorePath and activeScoreModePath are three separate routes
     * for the score mode. Each is read independently.
     */
    public static final String switchScoreModePath = "/vocalRoom/switchScoreMode";
    public static final String clearActiveScorePath = "/vocalRoom/clearActiveScore";
    public static final String activeScoreModePath = "/vocalRoom/getActiveScoreMode";
    public static final String vocalRoomInvitePath = "/vocalRoom/invite";
    public static final String inviteListPath = "/vocalRoom/inviteList";
    public static final String jumpCheckPath = "/vocalRoom/jumpCheck";
    public static final String clearScreenPath = "/vocalRoom/clearScreen";
    public static final String updateBgPath = "/vocalRoom/updateBg";
    public static final String vocalRoomSendRedPackagePath = "/vocalRoom/sendRedPackage";
    public static final String vocalRoomOpenRedPackagePath = "/vocalRoom/openRedPackage";
    public static final String finishSameRoomTaskPath = "/vocalRoom/finishSameRoomTask";
    public static final String getLukCodePath = "/vocalRoom/getLukCode";
    public static final String startGamePath = "/vocalRoom/startGame";
    public static final String closeGamePath = "/vocalRoom/closeGame";

    /**
     * ****************** 招聘相关 **********************
     */
    public static String sendRecruitRedPackagePath = "/mf/business/sendRecruitRedPackage";
    public static String openRecruitRedPackagePath = "/mf/business/openRecruitRedPackage";

    /**
     * ****************** 特效相关 **********************
     */
    public static final String effectIndexPath = "/effect/index";

    /**
     * ****************** 用户资料上报 **********************
     */

    public static final String reportUserInfoPath = "user/reportUserInfo";
    /**
     * StatsReporter passes dataIndexPath, and reportUserInfoPath above, to buildStatUrl, which
     * joins it to BASE_STAT_URL_SERVER with no separator. The final URL is that base immediately
     * followed by "data/index", because this string has no leading slash.
     */
    public static final String dataIndexPath = "data/index";

    /**
     * ****************** 标签相关 **********************
     */
    public static final String socialConfigPath = "/social/getConfig";
    /**
     * socialEditInfoPath, socialEditTagPath and socialTagInfoPath use all-lower-case segments
     * (editinfo, edittag, taginfo), while the interest and full-tag paths use camel case. Each is
     * sent verbatim.
     */
    public static final String socialEditInfoPath = "/social/editinfo";
    public static final String socialEditTagPath = "/social/edittag";
    public static final String socialEditInterestPath = "/social/editInterest";
    public static final String socialTagInfoPath = "/social/taginfo";
    public static final String socialDeleteFullTagPath = "/social/deleteFullTag";

    public static String visitorPath = "/app/visitor";

    /**
     * Rebuilds the given absolute URL on the M server, keeping only its path.
     */
    public static String resolveMUrl(String absoluteUrl) {
        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL,
        // such as a bare "/a/b" or an ftp address. So only absolute http(s) input gets past this
        // point.
        HttpUrl httpUrl = HttpUrl.parse(absoluteUrl);
        // When HttpUrl.parse yields null, the user sees the server_error toast and the method returns null.
        // Callers must check for null before using the result.
        if (httpUrl == null) {
            AppUtils.showToast(R.string.server_error);
            return null;
        }
        String path = httpUrl.encodedPath();
        return Consts.BASE_M_URL_SERVER + path;
    }

    /**
     * The method only concatenates: no slash is added or removed and nothing is encoded.
     * buildServerUrl(loginPath) gives BASE_URL_SERVER followed by "/user/login", and a null path
     * is appended as the text "null".
     */
    public static String buildServerUrl(String path) {
        return Consts.BASE_URL_SERVER + path;
    }

    /**
     * This is the same concatenation as buildServerUrl but on the stat base. StatsReporter builds
     * both its data URL and its user-info upload URL here.
     */
    public static String buildStatUrl(String path) {
        return Consts.BASE_STAT_URL_SERVER + path;
    }

    /**
     * CookieInterceptor does not match mobileModifyVCode2Path, because it does not contain
     * "/user/getMobileRegisterVCode2". Requests to it keep their Cookie header.
     */
    public static final String mobileModifyVCode2Path = "/user/getMobileModifyVCode2";

    public static final String myInfoByColumnPath = "/User/GetMyInfoByColumn";
    public static final String rechargeListPath = "/mf/recharge/getList";
    public static final String addBlackUserPath = "/user/addBlack";
    public static final String remBlackPath = "/user/remBlack";
    public static final String unionPayParamPath = "/recharge/getUnionPayParam";
    public static final String receivedGiftsPath = "/mf/user/getReceivedGifts";
    public static final String visitorReceivedGiftsPath = "/mf/visitor/getReceivedGifts";
    public static final String coinPayPath = "/recharge/coinPay";
    public static final String callUserInfoPath = "/mf/call/getUserInfo";

    /** The live-room paths LiveRoomApi names that had no path here. */
    public static final String liveDefaultConfigPath = "/room/getDefaultConfig";
    /**
     * The room paths in this last group are final, unlike several earlier /room paths such as
     * requestLiveAddressPath, canILivePath and roomsPath, which can be reassigned.
     */
    public static final String roomShareTextPath = "/room/getShareText";
    public static final String playUrlListPath = "/room/getPlayUrls";
    public static final String anchorFansPath = "/room/getAnchorFans";
    public static final String roomUserListPath = "/room/getUserList";
    public static final String sendableGiftsPath = "/room/getSendableGifts";
    public static final String editRoomInfoPath = "/room/editInfo";
    public static final String allGiftsPath = "/room/getAllGifts";
    public static final String reportRoomPath = "/room/report";
    public static final String anchorListPath = "/room/getAnchorList";
}

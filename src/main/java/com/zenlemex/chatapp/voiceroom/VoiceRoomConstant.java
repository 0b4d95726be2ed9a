/*
 * Holds the string names of voice-room actions and the int codes for user roles in a room. The
 * class cannot be built from outside; its static initializer creates the one shared INSTANCE.
 */
package com.zenlemex.chatapp.voiceroom;

/**
 * final together with the private constructor means this class cannot be subclassed or created
 * from outside.
 */
public final class VoiceRoomConstant {


    /**
     * Each ACTION_ constant is a compile-time String constant, so it is copied into any class that
     * reads it, and changing a value here takes effect there only after that class is recompiled.
     */
    public static final String ACTION_ADMINBANMSG = "adminBanMsg";

    public static final String ACTION_ADMINDISMISS = "adminDismiss";

    public static final String ACTION_ADMINREFUSE = "adminRefuse";

    public static final String ACTION_KICKUSER = "kickUser";

    public static final String ACTION_SWITCHENTERMICMOD = "switchEnterMicMod";

    public static final String ACTION_APPLYMICFAILED = "applyMicFailed";

    public static final String ACTION_INTERACTMSG = "interactMsg";

    public static final String ACTION_INTERACTMSGNEW = "interactMsgNew";

    public static final String ACTION_APPLYMICNOTIFY = "applyMicNotify";

    public static final String ACTION_CLEARACTIVESCORE = "clearActiveScore";

    public static final String ACTION_BANMSG = "";

    public static final String ACTION_BGREVIEW = "bgReview";

    public static final String ACTION_CLEARSCREEN = "clearScreen";

    public static final String ACTION_SENDGIFTBOX = "sendGiftBox";

    public static final String ACTION_STARTGAME = "startGame";

    public static final String ACTION_CLOSEGAME = "closeGame";

    public static final String ACTION_SENDREDPACKAGE = "sendRedPackage";

    public static final String ACTION_OPENREDPACKAGE = "openRedPackage";

    public static final String ACTION_BESTREDPACKAGE = "bestRedPackage";

    /**
     * Role codes are plain ints: host is 1, with the management role 2 and the ordinary role 3
     * below.
     */
    public final static  int ROLE_HOST = 1;
    /*
    管理员
     */
    public final static int ROLE_MANAGEMENT = 2;
    /*
    非管理员
     */
    public final static int ROLE_ORDINARY = 3;

    /**
     * Private, so the static block below is the only code that creates an instance.
     */
    private VoiceRoomConstant() {
    }

    /**
     * 进入房间
     */
    public static final String ACTION_ENTERROOM = "enterRoom";

    /**
     * 离开房间
     */
    public static final String ACTION_LEAVEROOM = "leaveRoom";

    /**
     * 封闭房间
     */
    public static final String ACTION_CLOSEROOM = "closeRoom";

    /**
     * 欢迎信息展示
     */
    public static final String ACTION_WELMSG_NEW = "welMsgNew";

    /**
     * 发送消息
     */
    public static final String ACTION_SENDMSG = "sendMsg";

    /**
     * 修改(显示)公告
     */
    public static final String ACTION_SHOWNOTICE = "showNotice";

    /**
     * 发送礼物
     */
    public static final String ACTION_SENDGIFT = "sendGift";

    /**
     * 上麦
     */
    public static final String ACTION_ENTERMIC = "enterMic";

    /**
     * 下麦
     */
    public static final String ACTION_LEAVEMIC = "leaveMic";

    /**
     * 请麦
     */
    public static final String ACTION_JUMPMIC = "";

    /**
     * 抱麦
     */
    public static final String ACTION_KICKMIC = "";

    /**
     * 设置/添加管理员
     */
    public static final String ACTION_SETADMIN = "setAdmin";

    /**
     * 移除管理员
     */
    public static final String ACTION_REMOVEADMIN = "removeAdmin";

    /**
     * 踢出房间
     */
    public static final String ACTION_ADDBLACK = "addBlack";

    /**
     * 麦满
     */
    public static final String ACTION_MICISFULL = "";


    /**
     * 解禁言
     */
    public static final String ACTION_UNBANMSG = "unbanMsg";

    /**
     * 主播开启禁麦
     */
    public static final String ACTION_MUTEMIC = "";

    /**
     * 主播取消禁麦
     */
    public static final String ACTION_UNMUTEMIC = "unmuteMic";

    public static final String ACTION_CLOSEMIC = "closeMic";

    public static final String ACTION_OPENMIC = "";

    /**
     * 主动同步
     */
    public static final String ACTION_SYNCMSG = "syncMsg";

    /**
     * 警告信息
     */
    public static final String ACTION_WARNING = "warning";

    /**
     * 管理员关闭房间
     */
    public static final String ACTION_ADMINCLOSE = "adminClose";



    /**
     * Set once, when the class is initialized; reading only the constant fields does not
     * initialize the class, because their values are copied in at compile time.
     */
    public static final VoiceRoomConstant INSTANCE;

    static {
        // A blank static final field must be assigned exactly once in the static initializer,
        // which this assignment does.
        VoiceRoomConstant instance = new VoiceRoomConstant();
        INSTANCE = instance;
    }
}

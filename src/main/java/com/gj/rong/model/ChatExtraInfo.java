/*
 * Gson-bound holder for the extra data attached to a chat, with no logic of its own: each instance
 * field is filled from the JSON key named in its @SerializedName. Keys missing from the JSON leave
 * Java defaults (0, false, null) or the field's initialiser, as with vrSign. Nested objects such
 * as liveInfo, toUserInfo and toMomentInfo stay null unless their key is present.
 */
package com.gj.rong.model;

import com.gj.rong.message.CustomDynamicExtra;
import com.google.gson.annotations.SerializedName;

public class ChatExtraInfo {
    @SerializedName("systemId")
    public int systemId;
    //用户信息
    @SerializedName("toUserInfo")
    public UserBaseInfo toUserInfo;

    @SerializedName("isMfUser")
    public boolean isMfUser;

    @SerializedName("txt")
    public String txt;
    /**
     * 好友发送第一条消息时 关注对方过 isAttentionTogether 返回true
     */
    @SerializedName("isAttentionTogether")
    public boolean isAttentionTogether;
    /**
     * 投屏入口开关
     **/
    @SerializedName("vrSign")
    public boolean vrSign = false;

    @SerializedName("intimacy")
    public int intimacy;

    /**
     * Static fields are skipped by Gson's default exclusion, so this and LIMIT_COUNT never appear
     * in or come from the JSON; they are compile-time constants for code that reads them directly.
     */
    public static final int TIMEOUT_SECONDS = 60;

    public static final int LIMIT_COUNT = 1000;

    //直播间信息
    public class LiveInfo {
        /**
         * Filled from the nested liveInfo JSON object; pid and roomId stay 0 when their keys are
         * absent.
         */
        @SerializedName("pid")
        public int pid;
        @SerializedName("roomId")
        public int roomId;
    }

    /**
     * Null when the JSON has no liveInfo key, so callers must check it before reading pid or
     * roomId.
     */
    @SerializedName("liveInfo")
    public LiveInfo liveInfo;

    /**
     * 投屏时条款链接
     **/
    @SerializedName("avoidCheatUrl")
    public String avoidCheatUrl;
    /**
     * 是否已加对方到黑名单
     **/
    @SerializedName("inMyBlackList")
    public boolean inMyBlackList;

    //是否实名认证用户,0否1是
    @SerializedName("identityVerify")
    public int identityVerify;

    //是否TA玩过
    @SerializedName("isPlaying")
    public boolean isPlaying;

    /**
     * These level and intimacy fields are independent JSON values; nothing here derives one from
     * another.
     */
    @SerializedName("cardIntimacy")
    public int cardIntimacy;
    @SerializedName("intimacyLevel")
    public int intimacyLevel;
    @SerializedName("levelName")
    public String levelName;
    @SerializedName("nextIntimacy")
    public int nextIntimacy;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;

    //推送动态
    @SerializedName("toMomentInfo")
    public CustomDynamicExtra toMomentInfo;
}

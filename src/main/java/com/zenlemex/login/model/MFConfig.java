/*
 * Keeps the app-wide configuration as one shared object, whose fields carry Gson SerializedName
 * keys so an instance can be filled from JSON. init must be called first with a Context: it loads
 * every value saved in the private "cfg" SharedPreferences file into the shared instance, using a
 * built-in default for each missing key. updateInfo copies the fields of another MFConfig onto the
 * shared one, then saves most of them back to the same file, so the next init restores them. Both
 * loading and updating copy the two recharge page addresses into static WebConstants fields. The
 * tab getters fill in hard-coded JSON lists when the stored list is null or empty.
 */
package com.zenlemex.login.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.WebConstants;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.FileNameUtils;
import tv.zenlemex.core.util.JsonUtil;

public class MFConfig {

    /**
     * Holds the single shared config. It is volatile so that the double-checked lock in
     * getInstance never hands another thread a reference to a half-built object.
     */
    private static volatile MFConfig instance;

    @SerializedName("logId")
    public long logId = -1;

    @SerializedName("businessTabs")
    private List<TabModel> businessTabs;

    @SerializedName("datingTabs")
    private List<TabModel> datingTabs;

    @SerializedName("hideDatingTab")
    public boolean hideDatingTab;

    @SerializedName("hideRank")
    public boolean hideRank;

    @SerializedName("momentTabs")
    private List<TabModel> momentTabs;

    @SerializedName("replyList")
    public List<String> replyList = new ArrayList<>();

    @SerializedName("quickReplyText")
    public List<String> quickReplyText = new ArrayList<>();

    /**
     * Has no SerializedName, so Gson uses the field name as its key. updateInfo resets it to 0,
     * and it is neither saved nor restored.
     */
    public int round = 0;

    @SerializedName("callRemind")
    public List<String> callRemind = new ArrayList<>();

    @SerializedName("femaleSample")
    public String femaleSample;

    @SerializedName("baseInfo")
    public String baseInfo;

    @SerializedName("feeConfig")
    public FeeConfig feeConfig;

    @SerializedName("chatRemind")
    public String chatRemind;

    @SerializedName("intimacyTips")
    public String intimacyTips;

    /**
     * The anonymous ArrayList subclass with an instance initializer gives the default [1,2,3].
     * readFromFile replaces it with a plain list parsed from storage.
     */
    @SerializedName("hideGiftConfig")
    public ArrayList<Integer> hideGiftConfig = new ArrayList<Integer>() {
        {
            add(1);
            add(2);
            add(3);
        }
    };

    /**
     * 是否开启自动通话功能，用户自己没关闭，可以正常触发呼叫
     */
    @SerializedName("enableAutoCall")
    public boolean enableAutoCall = true;

    /**
     * 表示 可以在小红点等地方 开启/关闭 自动通话功能
     */
    @SerializedName("showAutoCallSwitch")
    public boolean showAutoCallSwitch = true;

    /**
     * The in-code defaults of this group match the fallbacks readFromFile uses, so a fresh object
     * and a cold load agree.
     */
    @SerializedName("enableMaleAutoCall")
    public boolean enableMaleAutoCall = true;

    @SerializedName("maleAutoCallTime")
    public int maleAutoCallTime = 5;

    @SerializedName("showTreasureUser")
    public boolean showTreasureUser = false;

    @SerializedName("enableVocalRoom")
    public boolean enableVocalRoom = true;

    @SerializedName("vrRpCoin")
    public int vrRpCoin;

    @SerializedName("vrRpMin")
    public int vrRpMin;

    @SerializedName("vrRpMax")
    public int vrRpMax;

    @SerializedName("recruitMinCoin")
    public int recruitMinCoin;

    @SerializedName("recruitMaxCoin")
    public int recruitMaxCoin;

    @SerializedName("popupData")
    public List<PopupDataModel> popupData;


    /**
     * Uses double-checked locking: the unsynchronized null test keeps later calls cheap, and the
     * second test inside the lock stops two threads from each creating an object. The new object
     * holds only its field-initializer values until init runs readFromFile.
     */
    public static MFConfig getInstance() {
        if (null == instance) {
            synchronized (MFConfig.class) {
                if (instance == null) {
                    instance = new MFConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The path is the external files directory, a separator, then whatever FileNameUtils.fromUrl returns for
     * baseInfo. Returns null when getExternalFilesDir yields null, for example when shared storage
     * is unavailable.
     */
    @Nullable
    public File getLocalBaseInfoFile() {
        String filePath = FileNameUtils.fromUrl(baseInfo);
        // Uses the app-specific external directory, and its null return is the only case that
        // yields null. If baseInfo is empty, the result depends only on what fromUrl returns for
        // an empty string.
        File noMediaFileDir = BaseApp.instance.getExternalFilesDir(null);
        if (noMediaFileDir != null) {
            filePath = noMediaFileDir.getAbsolutePath() + File.separator + filePath;
            return new File(filePath);
        }
        return null;
    }


    /**
     * When businessTabs is null or empty, it is replaced by a fixed three-tab list with ids 4, 1
     * and 2. The list is stored in the field, so later calls return the same object. The fallback
     * is not saved until updateInfo next runs. For example, if "[]" was stored, readFromFile
     * parses an empty list and the first call here swaps in the three tabs. It differs from
     * readFromFile's default for a missing key, which has ids 1, 2 and 3.
     */
    public List<TabModel> getBusinessTabs() {
        if (businessTabs == null || businessTabs.isEmpty()) {
            businessTabs = (List<TabModel>) JsonUtil.getInstance().fromJson("[{\"id\":4, \"name\": \"同省\", " +
                    "\"desc404\": \"还没有找到同省的好友哦，先看看附近吧\"}, " +
                    "{\"id\":1, \"name\": \"活跃\", \"desc404\": \"还没有好友哦\"}, " +
                    "{\"id\":2, \"name\": \"附近\", \"desc404\": \"还没有好友哦\"}]", new TypeToken<List<TabModel>>(){}.getType());
        }
        return businessTabs;
    }

    /**
     * Works like getBusinessTabs. A null or empty list becomes two tabs with ids 1 and 2, each
     * with its own desc404 text. The names differ from the two-tab default readFromFile uses when
     * the key is absent.
     */
    public List<TabModel> getDatingTabs() {
        if (datingTabs == null || datingTabs.isEmpty()) {
            datingTabs = (List<TabModel>) JsonUtil.getInstance().fromJson("[{\"id\":1, \"name\": \"活跃\", \"desc404\": \"没找到合适的视频对象，试试刷新列表或者修改筛选范围吧\"}, " +
                    "{\"id\":2, \"name\": \"同省\", \"desc404\": \"没找到合适的视频对象哦，试试刷新列表或者看看推荐吧\"}]", new TypeToken<List<TabModel>>(){}.getType());
        }
        return datingTabs;
    }

    /**
     * readFromFile leaves momentTabs untouched when nothing is stored. On a fresh install this
     * getter is then what supplies the three tabs with ids 1, 2 and 3.
     */
    public List<TabModel> getMomentTabs() {
        if (momentTabs == null || momentTabs.isEmpty()) {
            momentTabs = (List<TabModel>) JsonUtil.getInstance().fromJson("[{\"id\":1, \"name\": \"全部\"},{\"id\":2, \"name\": \"附近\"}, {\"id\":3, \"name\": \"关注\"}]", new TypeToken<List<TabModel>>(){}.getType());
        }
        return momentTabs;
    }

    @SerializedName("identity_type")
    public int identity_type = 0;

    @SerializedName("tCoin")
    public int tCoin;

    @SerializedName("rTips")
    public String rTips;

    @SerializedName("familyOfMsgList")
    public boolean familyOfMsgList;

    @SerializedName("chatOfMsgList")
    public boolean chatOfMsgList;

    @SerializedName("msgRed")
    public boolean msgRed;

    @SerializedName("showMsgRemind")
    public boolean showMsgRemind;

    @SerializedName("firstTab")
    public int firstTab = 1;

    /**
     * updateInfo copies vdReward, but it is not written to or read from SharedPreferences, so it
     * keeps its in-code false after a restart.
     */
    @SerializedName("vdReward")
    public boolean vdReward;

    /**
     * Has no SerializedName, so Gson's default field-name key applies. No method shown here loads,
     * saves or copies it.
     */
    public boolean vdRewardShadow;

    @SerializedName("goddessRank")
    public boolean goddessRank;

    @SerializedName("intimacySet")
    public int intimacySet;

    @SerializedName("familyRank")
    public String familyRank;

    @SerializedName("showFamilyRecTab")
    public boolean showFamilyRecTab = true;

    @SerializedName("vcCancelBtnShowDelay")
    public int vcCancelBtnShowDelay; // 男用户 匹配时 倒计时多久才显示 取消按钮，默认值是 5

    @SerializedName("rpCoin")
    public int rpCoin;

    @SerializedName("rpMin")
    public int rpMin;

    @SerializedName("rpMax")
    public int rpMax;

    @SerializedName("vipTips")
    public String vipTips;

    @SerializedName("vpTips")
    public String vpTips;

    @SerializedName("defaultTxt")
    public String defaultTxt;

    @SerializedName("matchLimitTime")
    public int matchLimitTime;

    @SerializedName("showMsgBanner")
    public int showMsgBanner;

    @SerializedName("uSig")
    public String userSig;

    @SerializedName("uSigRoom")
    public String uSigRoom;

    @SerializedName("connectNotice")
    public String connectNotice;

    @SerializedName("cardMsgNotice")
    public String cardMsgNotice;

    /**
     * This field and the bare fields after it have no annotation. Gson therefore matches them by
     * field name, which is also the SharedPreferences key used for each.
     */
    public boolean showAgeBanner;

    public boolean showSendGreet;

    public boolean showTreatToast;

    public String rpWindowBg;

    @SerializedName("callAudioBanner")
    public String callAudioBanner;

    @SerializedName("callVideoBanner")
    public String callVideoBanner;

    @SerializedName("msgBanner")
    public String msgBanner;

    public int doorType;

    public String maleDatingBtnName;

    /**
     * 防诈提示 H5地址
     */
    public String treatH5;

    public String treatPic;

    public String treatWin;

    public String halfRechargePage;

    public String fullRechargePage;

    @SerializedName("showCommonHobbies")
    public boolean showCommonHobbies;

    @SerializedName("rpCheckPlan")
    public int rpCheckPlan;

    @SerializedName("vipPosition")
    public String vipPosition;

    @SerializedName("autoCallConf")
    public AutoCallConf autoCallConf;

    @SerializedName("openCardMsg")
    public boolean openCardMsg;

    @SerializedName("showQuiz")
    public boolean showQuiz;

    /**
     * Boxed Long, so it can be null. Like popupData, updateInfo copies it but does not save it.
     */
    @SerializedName("vrId")
    public Long vrId;

    /**
     * Set only by init. readFromFile, updateInfo and clearUserSig all open SharedPreferences
     * through it, so calling any of them before init throws NullPointerException.
     */
    private Context mContext;

    /**
     * readFromFile writes into the static instance, not into this. The call is only correct on the
     * object getInstance returned, and instance must already exist or the first assignment throws.
     */
    public void init(Context context) {
        this.mContext = context;
        readFromFile();
    }

    /**
     * Reads every saved key back into the singleton, each with a fallback. The three string lists
     * fall back to "[]", which gives empty lists. The return value is the singleton, and init
     * ignores it.
     */
    private MFConfig readFromFile() {
        SharedPreferences sp = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        instance.femaleSample = sp.getString("femaleSample", "");
        instance.baseInfo = sp.getString("baseInfo", "");
        String t = sp.getString("replyList", "[]");
        instance.replyList = (List<String>) JsonUtil.getInstance().fromJson(t, new TypeToken<List<String>>() {
        }.getType());
        t = sp.getString("quickReplyText", "[]");
        instance.quickReplyText = (List<String>) JsonUtil.getInstance().fromJson(t, new TypeToken<List<String>>() {
        }.getType());
        t = sp.getString("callRemind", "[]");
        instance.callRemind = (List<String>) JsonUtil.getInstance().fromJson(t, new TypeToken<List<String>>() {
        }.getType());

        // The fallback for a missing businessTabs key is three tabs with ids 1, 2 and 3.
        // getBusinessTabs still replaces the list if it parses empty.
        t = sp.getString("businessTabs", "[{\"id\":1, \"name\": \"活跃\"}, " +
                "{\"id\":2, \"name\": \"附近\"}, " +
                "{\"id\":3, \"name\": \"新人\"}]");
        instance.businessTabs = (List<TabModel>) JsonUtil.getInstance().fromJson(t, new TypeToken<List<TabModel>>(){}.getType());

        t = sp.getString("datingTabs", "[{\"id\":1, \"name\": \"推荐\"}, " +
                "{\"id\":2, \"name\": \"同省\"}]");
        instance.datingTabs = (List<TabModel>) JsonUtil.getInstance().fromJson(t, new TypeToken<List<TabModel>>(){}.getType());

        // Defaults to null and is guarded by TextUtils.isEmpty, so an absent key leaves momentTabs
        // as it was rather than passing null to the parser.
        t = sp.getString("momentTabs", null);
        if (!TextUtils.isEmpty(t)) {
            instance.momentTabs = (List<TabModel>) JsonUtil.getInstance().fromJson(t, new TypeToken<List<TabModel>>(){}.getType());
        }
        // autoCallConf and feeConfig (below) use the same null-default guard. With nothing stored
        // they keep their prior value, null on a fresh object.
        t = sp.getString("autoCallConf", null);
        if (!TextUtils.isEmpty(t)) {
            instance.autoCallConf = (AutoCallConf) JsonUtil.getInstance().fromJson(t, new TypeToken<AutoCallConf>(){}.getType());
        }

        instance.chatRemind = sp.getString("chatRemind", "");
        instance.intimacyTips = sp.getString("intimacyTips",
                "1. 每消费1金币，热值可增长1\n" +
                        "2. 热值达15，可解锁语音视频通话\n" +
                        "3. 热值达30，可解锁图片\n" +
                        "4. 热值越高，热值排名越靠前\n" +
                        "5. 每日需为对方消费（对方魅力等级x10）的金币，才可以维持热值不下降哦\n" +
                        "例：对方魅力等级为8，则每日需为TA消费80金币");
        t = sp.getString("feeConfig", null);
        if (!TextUtils.isEmpty(t)) {
            instance.feeConfig = (FeeConfig) JsonUtil.getInstance().fromJson(t, new TypeToken<FeeConfig>(){}.getType());
        }
        instance.tCoin = sp.getInt("tCoin", 0);
        instance.rTips = sp.getString("rTips", "文明公告：平台对聊天室内容进行24小时巡查，我们倡导文明聊天，严禁传播任何涉政、涉军、涉恐、涉暴及色情低俗等违规或违法的内容。");
        instance.familyOfMsgList = sp.getBoolean("familyOfMsgList", false);
        instance.chatOfMsgList = sp.getBoolean("chatOfMsgList", true);
        instance.msgRed = sp.getBoolean("msgRed", false);
        instance.showMsgRemind = sp.getBoolean("showMsgRemind", false);

        instance.goddessRank = sp.getBoolean("goddessRank", false);
        // The fallback numbers here (50, 5, 30, 3, 10, 10) only apply when the key has never been
        // written. updateInfo always writes these ints, so the values from the first update win
        // after that.
        instance.intimacySet = sp.getInt("intimacySet", 50);
        instance.familyRank = sp.getString("familyRank", "");
        instance.showFamilyRecTab = sp.getBoolean("showFamilyRecTab", true);
        instance.vcCancelBtnShowDelay = sp.getInt("vcCancelBtnShowDelay", 5);
        instance.rpCoin = sp.getInt("rpCoin", 30);
        instance.rpMin = sp.getInt("rpMin", 3);
        instance.rpMax = sp.getInt("rpMax", 10);
        instance.vipTips = sp.getString("vipTips", "价值68元金币待领取");
        instance.vpTips = sp.getString("vpTips", "");
        instance.defaultTxt = sp.getString("defaultTxt", "");
        instance.matchLimitTime = sp.getInt("matchLimitTime", 10);
        instance.showMsgBanner = sp.getInt("showMsgBanner", 0);
        instance.userSig = sp.getString("userSig", "");
        instance.uSigRoom = sp.getString("uSigRoom", "");
        instance.connectNotice = sp.getString("connectNotice", "对方已成功接收该消息。若对方谎称未收到消息或消息被平台屏蔽，请联系客服进行举报。");
        instance.cardMsgNotice = sp.getString("cardMsgNotice", "您已成功接收对方发送的名片消息。");
        instance.showAgeBanner = sp.getBoolean("showAgeBanner", false);
        instance.showSendGreet = sp.getBoolean("showSendGreet", false);
        instance.showTreatToast = sp.getBoolean("showTreatToast", false);
        instance.rpWindowBg = sp.getString("rpWindowBg", "");
        instance.doorType = sp.getInt("doorType", 0);
        instance.maleDatingBtnName = sp.getString("maleDatingBtnName", "视频聊天");
        // The fallbacks for treatH5 and the recharge pages are the current WebConstants values, so
        // an unsaved key keeps whatever those statics already hold.
        instance.treatH5 = sp.getString("treatH5", WebConstants.PREVENT_FRAU);
        instance.treatPic = sp.getString("treatPic", null);
        // The fallback "0,0" matches the value updateInfo substitutes when treatWin is null, so
        // the field is never null after a load.
        instance.treatWin = sp.getString("treatWin", "0,0");
        instance.halfRechargePage = sp.getString("halfRechargePage",
                WebConstants.RECHARGE_WEB_URL_FOR_CHAT_HALF);
        instance.fullRechargePage = sp.getString("fullRechargePage",
                WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW);
        instance.showCommonHobbies = sp.getBoolean("showCommonHobbies", false);
        instance.rpCheckPlan = sp.getInt("rpCheckPlan", 1);
        instance.firstTab = sp.getInt("firstTab", 1);
        instance.identity_type = sp.getInt("identity_type", 0);
        instance.vipPosition = sp.getString("vipPosition", "");

        instance.msgBanner = sp.getString("msgBanner", "本平台为陪聊娱乐平台，请文明聊天，遵守《平台公约》");
        instance.callVideoBanner = sp.getString("callVideoBanner", "此通话为视频娱乐陪聊，通话过程中请注意自己的隐私，如对方违规请立即举报！");
        instance.callAudioBanner = sp.getString("callAudioBanner", "此通话为语音娱乐陪聊，通话过程中请注意自己的隐私，如对方违规请立即举报！");
        instance.openCardMsg = sp.getBoolean("openCardMsg", false);
        instance.showQuiz = sp.getBoolean("showQuiz", false);
        instance.hideDatingTab = sp.getBoolean("hideDatingTab", true);
        instance.hideRank = sp.getBoolean("hideRank", true);
        instance.enableAutoCall = sp.getBoolean("enableAutoCall", true);
        instance.showAutoCallSwitch = sp.getBoolean("showAutoCallSwitch", true);
        instance.enableMaleAutoCall = sp.getBoolean("enableMaleAutoCall", true);
        instance.maleAutoCallTime = sp.getInt("maleAutoCallTime", 5);
        instance.showTreasureUser = sp.getBoolean("showTreasureUser", false);
        instance.enableVocalRoom = sp.getBoolean("enableVocalRoom", true);
        instance.vrRpCoin = sp.getInt("vrRpCoin", 30);
        instance.vrRpMin = sp.getInt("vrRpMin", 3);
        instance.vrRpMax = sp.getInt("vrRpMax", 10);
        instance.recruitMinCoin = sp.getInt("recruitMinCoin", 3);
        instance.recruitMaxCoin = sp.getInt("recruitMaxCoin", 300);
        // Both a missing key and an empty stored string resolve to "[1,2,3]". The text updateInfo
        // saves comes from ArrayList.toString, for example "[1, 2, 3]", which is also a valid JSON
        // array and parses back to the same three integers. The cast to ArrayList relies on Gson
        // building an ArrayList for a List type.
        String h = sp.getString("hideGiftConfig", "[1,2,3]");
        if (TextUtils.isEmpty(h)) {
            h = "[1,2,3]";
        }
        instance.hideGiftConfig = (ArrayList<Integer>) JsonUtil.getInstance().fromJson(h, new TypeToken<List<Integer>>() {
        }.getType());

        // 充值中心地址更新
        WebConstants.RECHARGE_WEB_URL_FOR_CHAT_HALF = halfRechargePage;
        // Because both fallbacks are the existing WebConstants values, an absent key leaves these
        // statics unchanged. A stored null cannot occur, since updateInfo writes the WebConstants
        // value whenever a page is null.
        WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW = fullRechargePage;
        return instance;
    }

    /**
     * Copies the incoming config onto this object, saves most fields, and updates the recharge
     * statics. The three string lists are refilled in place with clear and addAll, so anyone
     * holding replyList, quickReplyText or callRemind sees the new contents. Every other field,
     * including lists such as businessTabs and hideGiftConfig and the objects feeConfig and
     * autoCallConf, is assigned by reference, so this object then shares them with info.
     */
    public void updateInfo(MFConfig info) {

        round = 0;

        femaleSample = info.femaleSample;
        // Refilling the existing list rather than assigning info.replyList keeps this object's
        // list object in place for existing readers.
        replyList.clear();
        replyList.addAll(info.replyList);
        quickReplyText.clear();
        quickReplyText.addAll(info.quickReplyText);
        callRemind.clear();
        callRemind.addAll(info.callRemind);
        feeConfig = info.feeConfig;
        baseInfo = info.baseInfo;
        businessTabs = info.businessTabs;
        datingTabs = info.datingTabs;
        momentTabs = info.momentTabs;
        chatRemind = info.chatRemind;
        intimacyTips = info.intimacyTips;
        tCoin = info.tCoin;
        rTips = info.rTips;
        familyOfMsgList = info.familyOfMsgList;
        chatOfMsgList = info.chatOfMsgList;
        msgRed = info.msgRed;
        showMsgRemind = info.showMsgRemind;
        vdReward = info.vdReward;
        goddessRank = info.goddessRank;
        intimacySet = info.intimacySet;
        familyRank = info.familyRank;
        showFamilyRecTab = info.showFamilyRecTab;
        vcCancelBtnShowDelay = info.vcCancelBtnShowDelay;
        rpCoin = info.rpCoin;
        rpMin = info.rpMin;
        rpMax = info.rpMax;
        vipTips = info.vipTips;
        vpTips = info.vpTips;
        defaultTxt = info.defaultTxt;
        matchLimitTime = info.matchLimitTime;
        showMsgBanner = info.showMsgBanner;
        userSig = info.userSig;
        //RoomSig
        uSigRoom = info.uSigRoom;
        connectNotice = info.connectNotice;
        cardMsgNotice = info.cardMsgNotice;
        showAgeBanner = info.showAgeBanner;
        showSendGreet = info.showSendGreet;
        showTreatToast = info.showTreatToast;
        rpWindowBg = info.rpWindowBg;
        doorType = info.doorType;
        maleDatingBtnName = info.maleDatingBtnName;
        treatH5 = info.treatH5;
        treatPic = info.treatPic;
        treatWin = info.treatWin;
        halfRechargePage = info.halfRechargePage;
        fullRechargePage = info.fullRechargePage;
        showCommonHobbies = info.showCommonHobbies;
        rpCheckPlan = info.rpCheckPlan;
        firstTab = info.firstTab;
        identity_type = info.identity_type;
        vipPosition = info.vipPosition;
        hideGiftConfig = info.hideGiftConfig;
        msgBanner = info.msgBanner;
        callVideoBanner = info.callVideoBanner;
        callAudioBanner = info.callAudioBanner;
        openCardMsg = info.openCardMsg;
        showQuiz = info.showQuiz;
        hideDatingTab = info.hideDatingTab;
        hideRank = info.hideRank;
        enableAutoCall = info.enableAutoCall;
        showAutoCallSwitch = info.showAutoCallSwitch;
        enableMaleAutoCall = info.enableMaleAutoCall;
        maleAutoCallTime = info.maleAutoCallTime;
        showTreasureUser = info.showTreasureUser;
        autoCallConf = info.autoCallConf;
        vrId = info.vrId;
        enableVocalRoom = info.enableVocalRoom;
        vrRpCoin = info.vrRpCoin;
        vrRpMin = info.vrRpMin;
        vrRpMax = info.vrRpMax;
        recruitMinCoin = info.recruitMinCoin;
        recruitMaxCoin = info.recruitMaxCoin;
        popupData = info.popupData;
        logId = info.logId;

        // vdReward, vrId, popupData, logId and round are set above but get no put call below, so
        // only the in-memory copy holds them. Every put uses the same key that readFromFile reads.
        SharedPreferences sp = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("femaleSample", info.femaleSample);
        String t = JsonUtil.getInstance().toJson(replyList);
        editor.putString("replyList", t);
        t = JsonUtil.getInstance().toJson(quickReplyText);
        editor.putString("quickReplyText", t);
        t = JsonUtil.getInstance().toJson(callRemind);
        editor.putString("callRemind", t);
        editor.putString("feeConfig", JsonUtil.getInstance().toJson(feeConfig));
        editor.putString("businessTabs", JsonUtil.getInstance().toJson(businessTabs));
        editor.putString("datingTabs", JsonUtil.getInstance().toJson(datingTabs));
        // momentTabs and autoCallConf can be null here. readFromFile parses them only when the
        // stored text is non-empty.
        editor.putString("momentTabs", JsonUtil.getInstance().toJson(momentTabs));
        editor.putString("autoCallConf", JsonUtil.getInstance().toJson(autoCallConf));
        editor.putString("baseInfo", baseInfo);
        editor.putString("chatRemind", chatRemind);
        editor.putString("intimacyTips", intimacyTips);
        editor.putInt("tCoin", tCoin);
        editor.putString("rTips", rTips);
        editor.putBoolean("familyOfMsgList", familyOfMsgList);
        editor.putBoolean("chatOfMsgList", chatOfMsgList);
        editor.putBoolean("msgRed", msgRed);
        editor.putBoolean("showMsgRemind", showMsgRemind);
        editor.putBoolean("goddessRank", goddessRank);
        editor.putInt("intimacySet", intimacySet);
        editor.putString("familyRank", familyRank);
        editor.putBoolean("showFamilyRecTab", showFamilyRecTab);
        editor.putInt("vcCancelBtnShowDelay", vcCancelBtnShowDelay);
        editor.putInt("rpCoin", rpCoin);
        editor.putInt("rpMin", rpMin);
        editor.putInt("rpMax", rpMax);
        editor.putString("vipTips", vipTips);
        editor.putString("vpTips", vpTips);
        editor.putString("defaultTxt", defaultTxt);
        editor.putInt("matchLimitTime", matchLimitTime);
        editor.putInt("showMsgBanner", showMsgBanner);
        editor.putString("userSig", userSig);
        //RoomSig
        editor.putString("uSigRoom", uSigRoom);
        editor.putString("connectNotice", connectNotice);
        editor.putString("cardMsgNotice", cardMsgNotice);
        editor.putBoolean("showAgeBanner", showAgeBanner);
        editor.putBoolean("showSendGreet", showSendGreet);
        editor.putBoolean("showTreatToast", showTreatToast);
        editor.putString("rpWindowBg", rpWindowBg);
        editor.putInt("doorType", doorType);
        editor.putString("maleDatingBtnName", maleDatingBtnName);
        // Substituting the WebConstants address for null keeps the stored value aligned with
        // readFromFile's fallback. On Android, putString with null removes the key, which is how a
        // null treatPic is stored; readFromFile's null default then restores the null.
        editor.putString("treatH5", treatH5 == null ? WebConstants.PREVENT_FRAU : treatH5);
        editor.putString("treatPic", treatPic);
        editor.putString("treatWin", treatWin == null ? "0,0" : treatWin);
        editor.putString("halfRechargePage", halfRechargePage == null ? WebConstants.RECHARGE_WEB_URL_FOR_CHAT_HALF : halfRechargePage);
        editor.putString("fullRechargePage", fullRechargePage == null ? WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW : fullRechargePage);
        editor.putBoolean("showCommonHobbies", showCommonHobbies);
        editor.putInt("rpCheckPlan", rpCheckPlan);
        editor.putInt("firstTab", firstTab);
        editor.putInt("identity_type", identity_type);
        editor.putString("vipPosition", vipPosition);
        editor.putBoolean("openCardMsg", openCardMsg);
        editor.putBoolean("showQuiz", showQuiz);
        editor.putString("msgBanner", msgBanner);
        editor.putString("callVideoBanner", callVideoBanner);
        editor.putString("callAudioBanner", callAudioBanner);
        // ArrayList.toString writes the integers as "[a, b, c]", which readFromFile parses back as
        // a JSON array.
        editor.putString("hideGiftConfig", hideGiftConfig.toString());
        editor.putBoolean("hideDatingTab", hideDatingTab);
        editor.putBoolean("hideRank", hideRank);
        editor.putBoolean("enableAutoCall", enableAutoCall);
        editor.putBoolean("showAutoCallSwitch", showAutoCallSwitch);
        editor.putBoolean("enableMaleAutoCall", enableMaleAutoCall);
        editor.putInt("maleAutoCallTime", maleAutoCallTime);
        editor.putBoolean("showTreasureUser", showTreasureUser);
        editor.putBoolean("enableVocalRoom", enableVocalRoom);
        editor.putInt("vrRpCoin", vrRpCoin);
        editor.putInt("vrRpMin", vrRpMin);
        editor.putInt("vrRpMax", vrRpMax);
        editor.putInt("recruitMinCoin", recruitMinCoin);
        editor.putInt("recruitMaxCoin", recruitMaxCoin);

        // The statics change only for non-null pages, so an update without a page address keeps
        // the previous one in WebConstants.
        if (halfRechargePage != null) {
            WebConstants.RECHARGE_WEB_URL_FOR_CHAT_HALF = halfRechargePage;
        }
        if (fullRechargePage != null) {
            WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW = fullRechargePage;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // readFromFile in the same process sees the new values even before the write finishes.
        editor.apply();
    }


    /**
     * Holds three integer lists under the keys msg, video and voice. It is saved as one JSON
     * string under "feeConfig" and parsed back by readFromFile only when that string is non-empty.
     */
    public static class FeeConfig {
        @SerializedName("msg")
        public List<Integer> msg;
        @SerializedName("video")
        public List<Integer> video;
        @SerializedName("voice")
        public List<Integer> voice;
    }

    /**
     * Blanks both signature strings in memory and in storage. It uses commit, which writes
     * synchronously, so the cleared values are on disk before the method returns. updateInfo uses
     * apply instead. The next readFromFile then reads "" for both keys.
     */
    public void clearUserSig() {
        SharedPreferences sp = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userSig", "");
        userSig = "";
        //RoomSig
        editor.putString("uSigRoom", "");
        uSigRoom = "";
        editor.commit();
    }

    /**
     * Holds four integer settings under their SerializedName keys. It is saved as JSON under
     * "autoCallConf" by updateInfo and restored only when that stored text is non-empty.
     */
    public static class AutoCallConf {

        @SerializedName("openAppTime")
        public int openAppTime;
        @SerializedName("callSuccessTime")
        public int callSuccessTime;
        @SerializedName("callFailedTime")
        public int callFailedTime;

        @SerializedName("intervalTime")
        public int intervalTime;
    }
}

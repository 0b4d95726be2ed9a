/*
 * A static entry point that a host app uses to run web games inside its own activities. One of the
 * two initSDK overloads must run first: it stores the Application, creates PlatformInfo, GameApi
 * and a main-looper Handler, and registers an activity lifecycle listener. Nearly every later call
 * returns early with an error log while gGameEngine is null. setUserInfo sends the login code to
 * "/get_token" over HTTP, and the game-opening calls refuse to run until SDKInternal reports a
 * non-empty access token. Commands are sent to the running game as event objects through
 * CFCoreUtils.send, and releaseSDK clears this shared static state.
 */
package com.misalia.gamelibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.misalia.PlayerRoleEvent;
import com.misalia.GameListDialog;
import com.misalia.LogUploader;
import com.misalia.PreloadGameEngine;
import com.misalia.ActivityLifecycleListener;
import com.misalia.PlatformInfo;
import com.misalia.gamelibrary.event.GameLifecycleEvent;
import com.misalia.gamelibrary.interfaces.ICFGameListCallback;
import com.misalia.gamelibrary.module.CFGameList;
import com.misalia.gamelibrary.module.CFGetToken;
import com.misalia.gamelibrary.utils.CFCoreUtils;
import com.misalia.gamelibrary.utils.CFFP;
import com.misalia.gamelibrary.utils.CFL;
import com.misalia.gamelibrary.view.act.CFGameActivity;
import com.google.gson.Gson;
import com.misalia.UserInfo;
import com.misalia.EmptyStubB;
import com.misalia.EmptyStubC;
import com.misalia.TokenRequestCallback;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.misalia.RetryCounter;
import com.misalia.PauseGameEvent;
import com.misalia.PlayGameEvent;
import com.misalia.QuitGameEvent;
import com.misalia.ReloadGameEvent;
import com.misalia.ConstantsHolder;
import com.misalia.ValueHolder;
import com.misalia.GameApi;
import com.misalia.ReservedHolder;
import com.misalia.MarkerHolder;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CFGameSDK {
    public static String TAG = "CFGame_CFGameSDK";
    static CFL cfl;
    /**
     * Set by both initSDK overloads and used to register and unregister the lifecycle listener.
     * releaseSDK clears it only after unregistering.
     */
    static Application gApplication;
    /**
     * Holds the app id and language. It is set and cleared together with gGameEngine, so
     * setLanguage and sentExtToGame treat a null value here as "not initialised".
     */
    static PlatformInfo gPlatformInfo;
    /**
     * Null means the SDK is not initialised. Almost every public method below logs an error and
     * returns when it is null.
     */
    static GameApi gGameEngine;

    /**
     * Set only by setUserInfo, which returns before assigning it while gGameEngine is null. An
     * empty uid still stores a UserInfo built from two empty strings, so onAppPaused and
     * onAppResumed run even for that case.
     */
    public static UserInfo gUserInfo;

    /**
     * Created on the first registration and reused by later ones. Unregistering drops it, so the
     * next registration creates a new listener.
     */
    private static Application.ActivityLifecycleCallbacks gActivityLifecycleCallbacks;

    public static ICFLoginCallback gCFLoginCallback;//登录回调

    /**
     * 业务回调
     */
    public static ICFBizCallback gCFCallback;

    public static ICFGameLifecycle gCFGameLifecycle;

    public static ICFRTCCallback gCFRTCCallback;//RTC回调

    public static ICFPreloadGameCallback gCFPreloadGameCallback;//预加载回调

    public static ICFLogger gCFLogger; //日志回调

    public static ICFReportStatsEventCallback gCFReportStatsEventCallback;

    /**
     * Bound to the main looper. releaseSDK removes pending messages with what == 1 before dropping
     * the reference.
     */
    public static Handler mHandler;

    /**
     * Legacy overload that does not validate its arguments, unlike the model-based overload. It
     * always passes true as the last GameApi argument, where the other overload passes
     * isGameSoundPlay.
     */
    public static void initSDK(Application application, int appId, String curLanguage, String area, boolean isProduct) {
        gApplication = application;
        // The logger gets the application context before the first debug call in this method.
        cfl.setContext(application.getApplicationContext());
        String ver = "1.8.4.6";
        cfl.debug(TAG, "init CF SDK version:" + ver + ", appId:" + appId + ", language:" + curLanguage + ",area:" + area + ", product:" + isProduct);
        gPlatformInfo = new PlatformInfo(appId, curLanguage);
        gGameEngine = new GameApi(isProduct, area, application.getApplicationContext(), true);
        mHandler = new MainHandler(Looper.getMainLooper());
        registerActivityLifecycleCallback(gApplication);
    }

    /**
     * Tears down in a fixed order. The listener is unregistered while gApplication is still set,
     * because unregisterActivityLifecycleCallback skips the framework call when it receives null.
     */
    public static void releaseSDK() {
        cfl.debug(TAG, "release CF SDK.");
        unregisterActivityLifecycleCallback(gApplication);
        gApplication = null;
        gPlatformInfo = null;
        gUserInfo = null;
        // Any download still held by the preload engine is cancelled before the engine reference
        // is dropped. Without this, the calls could keep running with nothing left to track them.
        // The preload engine is read without a null check.
        if (gGameEngine != null) {
            gGameEngine.service = null;
            PreloadGameEngine preloadEngine = gGameEngine.preloadEngine;
            if (preloadEngine.downloadTasks.isEmpty()) {
                cfl.error("CFGame_CFGamePreloadGameEngine", "no download task");
            } else {
                // 取消所有未完成的下载任务
                for (Map.Entry entry : (Set<Map.Entry>) preloadEngine.downloadTasks.entrySet()) {
                    Call call = (Call) entry.getValue();
                    if (call != null) {
                        call.cancel();
                    }
                }
            }
            gGameEngine.preloadEngine = null;
        }
        gGameEngine = null;
        // Only these five callback fields are cleared here. gCFPreloadGameCallback and
        // gCFReportStatsEventCallback keep their current references.
        gCFLogger = null;
        gCFCallback = null;
        gCFGameLifecycle = null;
        gCFLoginCallback = null;
        gCFRTCCallback = null;
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler = null;
        }
        // Log file output is stopped last, so the log calls earlier in this method still go
        // through the logger first.
        cfl.stopLogFile();
    }

    /**
     * Stores the login callback before checking uid, so it replaces the previous callback even
     * when uid is empty. An empty uid stores an empty UserInfo and sends no token request.
     */
    public static void setUserInfo(String uid, String token, ICFLoginCallback loginCallback) {
        cfl.debug(TAG, "set user info uid: " + uid);
        if (gGameEngine == null) {
            cfl.error(TAG, "game sdk is not init!");
            return;
        }

        gCFLoginCallback = loginCallback;
        if (CFFP.empty(uid)) {
            gUserInfo = new UserInfo("", "");
            return;
        }
        gUserInfo = new UserInfo(uid, token);
        if (gGameEngine != null) {
            if (gGameEngine.service == null) {
                cfl.error("CFGame_CFGameApi", "mService is null!");
            } else {
                // 用登录码换取访问令牌
                CFGetToken.GetTokenReq req = new CFGetToken.GetTokenReq();
                req.c_id = SDKInternal.getAppId();
                req.c_uid = SDKInternal.getUid();
                String code;
                if (gUserInfo == null) {
                    cfl.error("CFGame_CFGameSDKInternal", "gUserInfo is null!");
                    code = "";
                } else {
                    code = gUserInfo.code;
                }
                req.code = code;
                req.version = "1.8.4.6";
                Gson gson = LogUploader.gson;
                cfl.debug("CFGame_CFGameService", "reqAccessToken uid : " + req.c_uid);
                // The request body is serialised with the shared Gson instance and POSTed as JSON
                // to LogUploader.baseUrl plus "/get_token".
                Request request = new Request.Builder().url(LogUploader.baseUrl + "/get_token")
                        .post(RequestBody.create(LogUploader.JSON_TYPE, gson.toJson(req))).build();
                cfl.debug("CFGame_CFGameService", "reqAccessToken request : " + request.url().toString());
                // enqueue runs the call on OkHttp's worker threads, so this method returns before
                // any response. TokenRequestCallback handles the result.
                LogUploader.client.newCall(request).enqueue(new TokenRequestCallback());
            }
        }
    }

    /**
     * Checks run in this order: SDK initialised, access token non-empty, activity non-null. Only
     * when all three pass is a GameListDialog created on the given activity and shown.
     */
    public static void showGameListDialog(Activity act) {
        cfl.debug(TAG, "show Game List Dialog.");
        if (gGameEngine == null) {
            cfl.error(TAG, "game sdk is not init!");
            return;
        }
        if (CFFP.empty(SDKInternal.getAccessToken())) {
            cfl.error("CFGame_CFGameApi", "please setUserInfo first!");
            return;
        }
        if (act != null) {
            GameListDialog gameListDialog = new GameListDialog(act);
            gameListDialog.show();
        } else {
            cfl.error("CFGame_CFGameApi", "showGameListDialog activity is null!");
        }

    }

    /**
     * The checks run in order (init, access token, gameId > 0, non-empty url), and the first
     * failure logs and returns. act is not null-checked, so a null act throws a
     * NullPointerException at startActivity.
     */
    public static void startFullWindowGame(Activity act, int gameId, String url) {
        cfl.debug(TAG, "start Full Window Game.");
        if (gGameEngine == null) {
            cfl.error(TAG, "game sdk is not init!");
            return;
        }
        if (CFFP.empty(SDKInternal.getAccessToken())) {
            cfl.error("CFGame_CFGameApi", "please setUserInfo first!");
            return;
        }
        if (gameId <= 0) {
            cfl.error("CFGame_CFGameApi", "game id is invalid!");
            return;
        }
        if (CFFP.empty(url)) {
            cfl.error("CFGame_CFGameApi", "game url is empty!");
            return;
        }
        if (SDKInternal.getContext() != null) {
            // The game id is recorded before the activity starts. onAppPaused and onAppResumed
            // send game events only while this id is non-zero.
            SDKInternal.setCurrentGameId(gameId);
            // The intent is built with the context from SDKInternal but started from the caller's
            // activity. CFGameActivity reads the three extras, and CFG_HALF_WINDOW false selects
            // full-window mode.
            Intent intent = new Intent(SDKInternal.getContext(), CFGameActivity.class);
            intent.putExtra("CFG_GAME_ID", gameId);
            intent.putExtra("CFG_URL", url);
            intent.putExtra("CFG_HALF_WINDOW", false);
            act.startActivity(intent);
        } else {
            cfl.error("CFGame_CFGameApi", "application url is empty!");
        }
    }

    /**
     * Same flow as startFullWindowGame. The only difference is that CFG_HALF_WINDOW is true, which
     * asks CFGameActivity for half-window mode.
     */
    public static void startHalfWindowGame(Activity act, int gameId, String url) {
        cfl.debug(TAG, "start Half Window Game.");
        if (gGameEngine == null) {
            cfl.error(TAG, "game sdk is not init!");
            return;
        }
        if (CFFP.empty(SDKInternal.getAccessToken())) {
            cfl.error("CFGame_CFGameApi", "please setUserInfo first!");
            return;
        }
        if (gameId <= 0) {
            cfl.error("CFGame_CFGameApi", "game id is 0!");
            return;
        }
        if (CFFP.empty(url)) {
            cfl.error("CFGame_CFGameApi", "game url is empty!");
            return;
        }
        if (SDKInternal.getContext() != null) {
            SDKInternal.setCurrentGameId(gameId);
            Intent intent = new Intent(SDKInternal.getContext(), CFGameActivity.class);
            intent.putExtra("CFG_GAME_ID", gameId);
            intent.putExtra("CFG_URL", url);
            intent.putExtra("CFG_HALF_WINDOW", true);
            act.startActivity(intent);
        } else {
            cfl.error("CFGame_CFGameApi", "application url is empty!");
        }
    }

    /**
     * 初始化SDK
     */
    public static void initSDK(CFGameInitSDKModel initSDKModel) {
        // Rejects the model when the application, language or area is null or appId is 0. Nothing
        // is assigned in that case, so the SDK stays uninitialised and later calls keep failing
        // the gGameEngine check.
        if (initSDKModel.application == null || initSDKModel.appId == 0
                || initSDKModel.language == null || initSDKModel.area == null) {
            cfl.error(TAG, "参数不正确或者为空");
            return;
        }
        gApplication = initSDKModel.application;
        cfl.setContext(initSDKModel.application.getApplicationContext());
        String ver = "1.8.4.6";
        gPlatformInfo = new PlatformInfo(initSDKModel.appId, initSDKModel.language);
        // Same setup as the legacy overload, except that isGameSoundPlay comes from the model. The
        // summary log is written only after setup finishes.
        gGameEngine = new GameApi(initSDKModel.isProduct, initSDKModel.area,
                initSDKModel.application.getApplicationContext(), initSDKModel.isGameSoundPlay);
        mHandler = new MainHandler(Looper.getMainLooper());
        registerActivityLifecycleCallback(gApplication);
        cfl.debug(TAG, "init CF SDK version:" + ver + ", appId:" + initSDKModel.appId
                + ", language:" + initSDKModel.language + ",area:" + initSDKModel.area +
                ", product:" + initSDKModel.isProduct + ", isGameSoundPlay:" + initSDKModel.isGameSoundPlay);
    }

    /**
     * 通知应用状态变化
     */
    public static void appNotifyStateChange(String state, String extra) {
        if (gGameEngine == null) {
            cfl.error(TAG, "game sdk is not init!");
            return;
        }
        // The JSON is built by string concatenation. state is wrapped in quotes without escaping,
        // so it must not contain a double quote. extra is inserted raw and must already be valid
        // JSON. Example: state "bg" and extra "{\"a\":1}" give {"state":"bg","data":{"a":1}}. A
        // null extra becomes the literal null, giving "data":null.
        String info = "{\"state\":\"" + state + "\",\"data\":" + extra + "}";
        cfl.debug(TAG, "appNotifyStateChange :" + info);
        CFCoreUtils.send(new ValueHolder(info));
    }


    /**
     * 关闭游戏窗口
     */
    public static void finishGameWindow() {
        cfl.debug(TAG, "finish Game Window.");
        if (gGameEngine == null) {
            cfl.error(TAG, "game sdk is not init!");
            return;
        }
        // Sends the event object to the game and returns. No result comes back to the caller.
        CFCoreUtils.send(new EmptyStubB());
    }


    /**
     * 重新加载游戏
     */
    public static void gameReload() {
        cfl.debug(TAG, "game Reload");
        if (gGameEngine == null) {
            cfl.error(TAG, "game sdk is not init!");
            return;
        }
        CFCoreUtils.send(new ReloadGameEvent());
    }


    /**
     * 获取游戏音效列表
     */
    public static void getGameAudioList(int gameId, ICFGameSoundCallback callback) {
        cfl.debug(TAG, "get Game Audio List");
        if (gGameEngine == null) {
            cfl.error(TAG, "game sdk is not init!");
            return;
        }
        // The callback receives the result only through loadGameSounds. When the SDK is not
        // initialised, this method returns early and the callback is never invoked.
        gGameEngine.loadGameSounds(gameId, callback);
    }

    public static void getGameList(ICFGameListCallback callback) {
        cfl.debug(TAG, "get Game List.");
        if (gGameEngine == null) {
            cfl.error(TAG, "game sdk is not init!");
            return;
        }
        // As with the sound list, an uninitialised SDK means the callback is never called.
        gGameEngine.reqGameList(callback);
    }


    /**
     * 获取SDK日志文件路径
     */
    public static String getLogFilePath() {
        // Has no init check. It asks the logger for its path even before initSDK runs.
        cfl.debug(TAG, "get Log File Path ");
        return cfl.getLogFilePath();
    }


    /**
     * Does nothing until setUserInfo has stored a user. Otherwise it stores the pause time in
     * whole seconds under "CFGameAppPausedTime" in the private "CFGame" preferences, where
     * onAppResumed reads it back.
     */
    public static void onAppPaused(Activity activity) {
        if (gUserInfo != null) {
            cfl.info(TAG, "onAppPaused getCurrentGameId :" + SDKInternal.getCurrentGameId());
            if (SDKInternal.getCurrentGameId() != 0) {
                // the game view tells the game appHide on this one (it sent MarkerHolder, appShow)
                CFCoreUtils.send(new ReservedHolder());
            }
            long pauseTime = System.currentTimeMillis() / 1000L;
            SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences("CFGame", activity.getApplicationContext().MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("CFGameAppPausedTime", pauseTime);
            // apply writes to disk asynchronously, but the in-memory preferences are updated at
            // once, so an immediate resume still sees the new value.
            editor.apply();
        }
    }

    /**
     * Within this class, gUserInfo is set only while gGameEngine exists, and releaseSDK clears
     * both. That is why gGameEngine is used below without a null check.
     */
    public static void onAppResumed(Activity activity) {
        if (gUserInfo != null) {
            cfl.info(TAG, "onAppPaused getCurrentGameId :" + SDKInternal.getCurrentGameId());
            if (SDKInternal.getCurrentGameId() != 0) {
                CFCoreUtils.send(new MarkerHolder());
            }
            long currentTime = System.currentTimeMillis() / 1000L;
            SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences("CFGame", activity.getApplicationContext().MODE_PRIVATE);
            // A default of 0 means no pause was ever recorded, which the pauseTime > 0 test skips.
            long pauseTime = preferences.getLong("CFGameAppPausedTime", 0);
            // The gap is in seconds and must exceed 600 strictly. Example: paused at 1000, resumed
            // at 1700 gives 700, so a refresh runs. Resumed at 1600 gives exactly 600, so nothing
            // runs. The stored time is never cleared, so each resume compares against the latest
            // pause.
            if (pauseTime > 0 && (currentTime - pauseTime) > 600) {
                // 在后台超过十分钟时刷新token
                gGameEngine.refreshAccessToken();
            } else {
                System.out.println("app 进入后台 不超过十分钟 不操作");
            }
        }
    }


    /**
     * 预加载游戏资源（通过List传递多个游戏ID）
     */
    public static void preloadGameList(List<Long> list, ICFPreloadGameCallback callback) {
        cfl.debug(TAG, "preload Game List " + list);
        gCFPreloadGameCallback = callback;
        if (gGameEngine == null) {
            cfl.error(TAG, "game sdk is not init!");
            return;
        }
        if (list.isEmpty()) {
            cfl.error(TAG, "gameId list is null!");
            return;
        }
        gGameEngine.downloadGames(list);
    }


    /**
     * 取消预加载游戏资源（通过List传递多个游戏ID）
     */
    public static void cancelPreloadGame(List<Long> list) {
        cfl.debug(TAG, "cancel preload Game ");
        if (gGameEngine == null) {
            cfl.error(TAG, "game sdk is not init!");
            return;
        }
        if (!list.isEmpty()) {
            PreloadGameEngine preloadEngine = gGameEngine.preloadEngine;
            if (preloadEngine.downloadTasks.isEmpty()) {
                cfl.error("CFGame_CFGamePreloadGameEngine", "no download task");
            } else {
                for (Long gameId : list) {
                    long id = gameId;
                    Call call = (Call) preloadEngine.downloadTasks.get(String.valueOf(id));
                    if (call != null) {
                        cfl.info("CFGame_CFGamePreloadGameEngine", "cancel preload game : " + id);
                        call.cancel();
                    }
                }
            }
        } else {
            cfl.error(TAG, "gameId list is null!");
        }
    }


    /**
     * 刷新用户信息
     */
    public static void refreshUserInfo() {
        cfl.debug(TAG, "refresh User Info.");
        if (gGameEngine == null) {
            cfl.error(TAG, "game sdk is not init!");
            return;
        }
        // Sends the event to the game and returns; nothing comes back to the caller.
        CFCoreUtils.send(new EmptyStubC());
    }


    /**
     * 设置是否显示关闭按钮
     */
    public static void showCloseButton(boolean show) {
        cfl.debug(TAG, "show Close Button.");
        if (gGameEngine == null) {
            cfl.error(TAG, "game sdk is not init!");
            return;
        }
        // Shown maps to initState 2 and hidden maps to 3. The code that reads initState is in
        // GameApi.
        if (show) {
            gGameEngine.initState = 2;
        } else {
            gGameEngine.initState = 3;
        }
    }

    /**
     * 游戏生命周期相关接口
     */
    public static class GameLifecycleApi {

        /**
         * seat is forwarded unchecked inside a RetryCounter event. Unlike setPlayerRole, any int
         * value is passed through.
         */
        public static void joinGame(int seat) {
            cfl.debug(TAG, "joinGame()：" + seat);
            if (gGameEngine == null) {
                cfl.error(TAG, "game sdk is not init!");
                return;
            }
            CFCoreUtils.send(new RetryCounter(seat));
        }

        public static void setPlayerRole(int playRole) {
            cfl.debug(TAG, "setPlayerRole()：" + playRole);
            if (gGameEngine == null) {
                cfl.error(TAG, "game sdk is not init!");
                return;
            }
            // 只接受角色 1 和 2，其余按 0 处理
            if (playRole != 1 && playRole != 2) {
                playRole = 0;
            }
            // Example: a role of 5 is sent as 0, while 1 and 2 are sent unchanged.
            CFCoreUtils.send(new PlayerRoleEvent(playRole));
        }

        /**
         * 播放游戏
         */
        public static void playGame() {
            cfl.debug(TAG, "playGame()");
            if (gGameEngine == null) {
                cfl.error(TAG, "game sdk is not init!");
                return;
            }
            // This method and the ones below it in this class share the same pattern: log, require
            // gGameEngine, then send one event object with no reply.
            CFCoreUtils.send(new PlayGameEvent());
        }


        /**
         * 暂停游戏
         */
        public static void pauseGame() {
            cfl.debug(TAG, "pauseGame()");
            if (gGameEngine == null) {
                cfl.error(TAG, "game sdk is not init!");
                return;
            }
            CFCoreUtils.send(new PauseGameEvent());
        }

        /**
         * 退出游戏
         */
        public static void quitGame() {
            cfl.debug(TAG, "quitGame()");
            if (gGameEngine == null) {
                cfl.error(TAG, "game sdk is not init!");
                return;
            }
            CFCoreUtils.send(new QuitGameEvent());
        }


        /**
         * 终止游戏
         */
        public static void terminateGame() {
            cfl.debug(TAG, "terminateGame()");
            if (gGameEngine == null) {
                cfl.error(TAG, "game sdk is not init!");
                return;
            }
            CFCoreUtils.send(new ConstantsHolder());
        }

        /**
         * 设置游戏音效开关
         */
        public static void gameSoundSet(boolean sound) {
            cfl.debug(TAG, "game Sound Set：" + sound);
            if (gGameEngine == null) {
                cfl.error(TAG, "game sdk is not init!");
                return;
            }
            CFCoreUtils.send(new GameLifecycleEvent.GameSoundSet(sound));
        }

        /**
         * 设置游戏背景音乐开关
         */
        public static void gameBackgroundMusicSet(boolean music) {
            cfl.debug(TAG, "game Background Music Set：" + music);
            if (gGameEngine == null) {
                cfl.error(TAG, "game sdk is not init!");
                return;
            }
            CFCoreUtils.send(new GameLifecycleEvent.GameBackgroundMusicSet(music));
        }

        /**
         * 将玩家移出游戏
         */
        public static void playerRemoveWithUid(String userId) {
            cfl.debug(TAG, "player Remove With Uid：" + userId);
            if (gGameEngine == null) {
                cfl.error(TAG, "game sdk is not init!");
                return;
            }
            // userId is sent as given. It is not checked for null or emptiness.
            CFCoreUtils.send(new GameLifecycleEvent.KickOutPlayer(userId));
        }

        /**
         * 通知游戏开始
         */
        public static void gameStart() {
            cfl.debug(TAG, "game Start");
            if (gGameEngine == null) {
                cfl.error(TAG, "game sdk is not init!");
                return;
            }
            CFCoreUtils.send(new GameLifecycleEvent.StartGame());
        }
    }


    /**
     * A plain mutable holder returned by ICFBizCallback.onWindowSafeArea. Nothing here checks that
     * left <= right or top <= bottom.
     */
    public static class CFRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
        public float scaleMinLimit;

        public CFRect(int left, int top, int right, int bottom, float scaleMinLimit) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.scaleMinLimit = scaleMinLimit;
        }
    }


    /**
     * 业务回调
     */
    public interface ICFBizCallback {
        /**
         * 打开平台页面
         */
        void openPlatformPage(String page, String args);


        /**
         * 获取当前窗口安全区
         */
        CFRect onWindowSafeArea();

        /**
         * Called with no arguments and returns nothing, so the SDK gets no result back from the
         * charge page.
         */
        void onOpenChargePage();

        /**
         * 向平台请求游戏配置
         */
        String onGetGameConfig(String args);

        /**
         * 当前用户是否为房主
         */
        boolean onIsRoomOwner();

        /**
         * 获取当前房间ID
         */
        String onGetCurrentRoomId();

        /**
         * 游戏页面关闭
         */
        void onGamePageClose();
    }


    /**
     * 登录回调
     */
    public interface ICFLoginCallback {
        /**
         * 登录成功
         */
        void onLoginSuccess();


        /**
         * 登录失败回调
         */
        void onLoginFail(int code, String msg);


        /**
         * Receives the raw token response as a string.
         */
        void onRefreshToken(String response);
    }


    /**
     * 游戏配置回调
     */
    public interface ICFGameConfigCallBack {

        /**
         * Receives configuration as a raw string; its format is not defined here.
         */
        void gameConfig(String data);

    }


    /**
     * 日志回调
     */
    public interface ICFLogger {
        void onDebug(String tag, String message);

        void onInfo(String tag, String message);

        void onWarn(String tag, String message);

        void onError(String tag, String message);
    }

    /**
     * 游戏上报事件
     */
    public interface ICFReportStatsEventCallback {
        /**
         * Each report carries an event id, a seat number and a string value, exactly as passed by
         * the caller.
         */
        void onReportStatsEvent(String event_id, int seat, String data_value);
    }


    /**
     * 游戏生命周期回调
     */
    public interface ICFGameLifecycle {
        /**
         * 游戏准备
         */
        void onGamePrepare(String game_id);

        /**
         * 取消游戏准备
         */
        void onCancelPrepare(String game_id);

        void onGameDidFinishLoad();

        void onGameLoadFail();

        void onGameStateChangeState(String event, String game_state);

        /**
         * 玩家状态变化
         */
        void onPlayerStateChangeState(String uid, String extra, String seat);

        /**
         * The returned boolean gives the host a yes or no answer for this uid and chair.
         */
        boolean onPreJoinGame(String uid, int chair);

        void onGameScreenShotBaseData(String data, String uid);

        /**
         * The sound and music methods return an int result from the host for the given sound or
         * music id.
         */
        int onGameEffectSoundStartPlay(int SoundId, String localVoicePath, Boolean loop);

        int onGameEffectSoundStopPlay(int SoundId);

        int onGameMusicStartPlay(int MusicId, String localVoicePath, Boolean loop);

        int onGameMusicStopPlay(int MusicId);

        /**
         * 游戏内购买结果
         */
        void onGamePurchaseResult(int resultCode, String balanceWithFloat);

        /**
         * 座位头像被点击
         */
        void onSeatAvatarTouch(String uid, int seat);

        /**
         * 游戏结束
         */
        void onGameOver();
    }

    public interface ICFRTCCallback {
        /**
         * 游戏请求推送自身音频流
         */
        boolean onCFGamePushSelfRTC(boolean ifNotAllowPush);

        /**
         * 游戏请求拉取他人音频流
         */
        boolean onCFGamePullOtherRTC(String uid, boolean ifNotAllowPull);
    }

    public interface ICFPreloadGameCallback {
        /**
         * 游戏预加载成功
         */
        void onPreLoadGameSuccess(String gameId, int gameVersion);
    }

    public interface ICFGameSoundCallback {
        /**
         * Receives the audio list for the game id given to getGameAudioList.
         */
        void onGetGameSound(List<CFGameList.AudioInfo> audioList);
    }

    /**
     * 设置业务回调
     */
    public static void setBizCallback(ICFBizCallback callback) {
        // The setters below replace a static reference, and passing null clears the callback. Only
        // the last value set is kept.
        cfl.debug(TAG, "set CF SDK business callback.");
        gCFCallback = callback;
    }


    public static void setGameVoicePath(String gameVoicePath) {
        cfl.debug(TAG, "set Game Voice Path :" + gameVoicePath);
        if (gPlatformInfo == null) {
            cfl.error(TAG, "gPlatformInfo is null!");
            return;
        }
    }

    /**
     * 设置游戏生命周期回调
     */
    public static void setCFGameLifecycle(ICFGameLifecycle gameLifecycle) {
        cfl.debug(TAG, "set CF SDK game lifecycle callback.");
        gCFGameLifecycle = gameLifecycle;
    }


    /**
     * 设置日志回调
     */
    public static void setLogger(ICFLogger logger) {
        cfl.debug(TAG, "set CF SDK logger.");
        gCFLogger = logger;
    }

    /**
     * Unlike the other setters, this one does not log.
     */
    public static void setReportStatsEventListener(ICFReportStatsEventCallback callback) {
        gCFReportStatsEventCallback = callback;
    }

    /**
     * 设置RTC回调
     */
    public static void setRTCCallback(ICFRTCCallback rtcCallback) {
        cfl.debug(TAG, "set CF SDK RTC callback.");
        gCFRTCCallback = rtcCallback;
    }


    /**
     * Registers one shared listener instance. It is created lazily, so repeated calls reuse the
     * existing object.
     */
    private static void registerActivityLifecycleCallback(Application application) {
        cfl.info(TAG, "unregister activity lifecycle callback.");
        if (application != null) {
            if (gActivityLifecycleCallbacks == null) {
                gActivityLifecycleCallbacks = new ActivityLifecycleListener();
            }
            application.registerActivityLifecycleCallbacks(gActivityLifecycleCallbacks);
        } else {
            cfl.error(TAG, "application is null!");
        }
    }

    private static void unregisterActivityLifecycleCallback(Application application) {
        cfl.info(TAG, "unregister activity lifecycle callback.");
        if (application != null) {
            // The framework call is skipped when application is null, but the reference is still
            // dropped on the next line.
            application.unregisterActivityLifecycleCallbacks(gActivityLifecycleCallbacks);
        }
        gActivityLifecycleCallbacks = null;
    }

    /**
     * The ext string is stored as gGameEngine.envName. The gPlatformInfo check works as an init
     * check because initSDK and releaseSDK set and clear it together with gGameEngine.
     */
    public static void sentExtToGame(String ext) {
        cfl.debug(TAG, "set Ext :" + ext);
        if (gPlatformInfo == null) {
            cfl.error(TAG, "gPlatformInfo is null!");
            return;
        }
        gGameEngine.envName = ext;
    }

    public static void setLanguage(String Language) {
        cfl.debug(TAG, "set Language :" + Language);
        if (gPlatformInfo == null) {
            cfl.error(TAG, "gPlatformInfo is null!");
            return;
        }
        // Only the language on the existing PlatformInfo changes; the app id stays as initSDK set
        // it.
        gPlatformInfo.language = Language;
    }
}

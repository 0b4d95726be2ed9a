/*
 * Exposes the shared SDK state held in CFGameSDK's static fields (game engine, user info, platform
 * info and host callbacks) through static getters and setters. Most of them log and return a
 * default such as 0, "" or null when the field they need is unset. setLoginInfo stores login data,
 * notifies the login callback and may start a log upload. setGameList fills the engine's game
 * list, which findGameInfo and loadGame then search. loadGame chooses between a cached package
 * served by the engine's local web server and the loader's remote URL path.
 */
package com.misalia.gamelibrary;

import android.app.Application;

import com.misalia.UploadListener;
import com.misalia.LogUploader;
import com.misalia.CFGameWebServer;
import com.misalia.PreloadGameEngine;
import com.misalia.PlatformInfo;
import com.misalia.gamelibrary.module.CFGameList;
import com.misalia.gamelibrary.module.CFGetConfig;
import com.misalia.gamelibrary.utils.CFCrashHandler;
import com.misalia.gamelibrary.utils.CFFP;
import com.misalia.gamelibrary.utils.CFL;
import com.misalia.UserInfo;
import com.misalia.GameLoader;
import com.misalia.NoOpResultCallback2;
import com.misalia.GameApi;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GameEngineAccess {

    public static Application getApplication() {
        return CFGameSDK.gApplication;
    }

    /**
     * Returns early when gUserInfo is null, and blanks the stored token when uid is empty.
     * Otherwise the login data is stored only if gGameEngine exists, so a call made before the
     * engine is set changes nothing.
     */
    public static void setLoginInfo(String uid, long loginTime, int isGuest, String accountId, String accessToken) {

        UserInfo mUserInfo = CFGameSDK.gUserInfo;
        if (mUserInfo == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gUserInfo is null!");
            return;
        }

        if (CFFP.empty(uid)) {
            CFL.error("CFGame_CFGameSDKInternal", "set user token is null!");
            mUserInfo.token = "";
            return;
        }

        GameApi mEngine = CFGameSDK.gGameEngine;
        if (mEngine != null) {
            // The login data is written before either callback fires, so both handlers run after
            // the store.
            CFGameSDK.gUserInfo.setLoginInfo(uid, loginTime, isGuest, accountId, accessToken);

            if (CFGameSDK.gCFLoginCallback != null) {
                if (!CFFP.empty(uid)) {
                    CFGameSDK.gCFLoginCallback.onLoginSuccess();
                }
            }

            if (CFGameSDK.gCFLoginCallback != null) {
                CFGameSDK.gCFLoginCallback.onRefreshToken(uid);
            }

            // When logUploadState is 1, each successful login creates an upload file and sends the
            // log through the engine's service with a NoOpResultCallback2.
            if (CFGameSDK.gUserInfo.logUploadState == 1) {
                CFL.createUploadFile();
                LogUploader service = CFGameSDK.gGameEngine.service;
                if (service == null) {
                    CFL.error("CFGame_CFGameApi", "mService is null!");
                } else {
                    service.uploadLog(new NoOpResultCallback2());
                }
            }

            // The call is made only for its side effect, and the returned handler is not stored.
            CFCrashHandler.getInstance(CFGameSDK.gApplication.getApplicationContext());
        }
    }

    /**
     * A null gUserInfo is only logged; a registered login callback is still told about the
     * failure.
     */
    public static void notifyLoginFail(int errCode, String errMsg) {
        if (CFGameSDK.gUserInfo == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gUserInfo is null!");
        }
        if (CFGameSDK.gCFLoginCallback != null) {
            CFGameSDK.gCFLoginCallback.onLoginFail(errCode, errMsg);
        }
    }

    /**
     * Returns 0 when platform info is missing, so callers cannot tell an unset platform from a
     * platformId of 0.
     */
    public static int getPlatformId() {
        PlatformInfo mPlatformInfo = CFGameSDK.gPlatformInfo;
        if (mPlatformInfo == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gPlatformInfo is null!");
            return 0;
        }

        return mPlatformInfo.platformId;

    }


    public static void setConfigData(CFGetConfig.ConfigData data) {
        CFL.info("CFGame_CFGameSDKInternal", "set sdk config.");
        GameApi mEngine = CFGameSDK.gGameEngine;
        if (mEngine == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gGameEngine is null!");
            return;
        }

        mEngine.configData = data;
    }

    /**
     * Creates an empty ConfigData on the first read. Once the engine exists this method never
     * returns null; only a missing engine yields null.
     */
    public static CFGetConfig.ConfigData getConfigData() {
        GameApi mEngine = CFGameSDK.gGameEngine;
        if (mEngine == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gGameEngine is null!");
            return null;
        }
        CFGetConfig.ConfigData cd = mEngine.configData;
        if (cd == null) {
            mEngine.configData = new CFGetConfig.ConfigData();
        }
        return mEngine.configData;
    }

    public static void setGameList(List<CFGameList.SDKGameInfo> list) {
        GameApi mEngine = CFGameSDK.gGameEngine;
        if (mEngine == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gGameEngine is null!");
            return;
        }

        // Replaces the whole list rather than merging it, so games absent from the new list are
        // dropped.
        mEngine.gameList.clear();
        mEngine.gameList.addAll(list);
    }

    public static String getEngineTag() {
        GameApi mEngine = CFGameSDK.gGameEngine;
        if (mEngine == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gGameEngine is null!");
            return "";
        }

        return mEngine.envName;
    }

    public static String getEngineKey() {
        return CFGameSDK.gGameEngine.serverMode;
    }

    public static int getGameMode() {
        // showCloseButton keeps the close-button mode in initState (1 config, 2 shown, 3 hidden)
        return CFGameSDK.gGameEngine.initState;
    }

    /**
     * Every message is sent with the fixed code 999988 and the ERR level.
     */
    public static void sendError(String msg, UploadListener callback) {
        GameApi mEngine = CFGameSDK.gGameEngine;
        if (mEngine == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gGameEngine is null!");
            return;
        }

        mEngine.uploadLog("999988", msg, "ERR", callback);
    }

    public static void setGameType(int type) {
        GameApi mEngine = CFGameSDK.gGameEngine;
        if (mEngine == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gGameEngine is null!");
            return;
        }
        // The game type is kept in the engine's retryCount field, which getGameType reads back.
        // With no engine the value is dropped and getGameType returns 0.
        mEngine.retryCount = type;
    }

    public static int getGameType() {
        GameApi mEngine = CFGameSDK.gGameEngine;
        if (mEngine == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gGameEngine is null!");
            return 0;
        }
        return mEngine.retryCount;
    }

    /**
     * Room questions are answered by the host's business callback. Without one, the defaults are
     * false here and "0" in getCurrentRoomId.
     */
    public static boolean isRoomOwner() {
        CFGameSDK.ICFBizCallback cfCallback = CFGameSDK.gCFCallback;
        if (cfCallback == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gCFCallback is null!");
            return false;
        }

        return cfCallback.onIsRoomOwner();
    }

    public static String getCurrentRoomId() {
        CFGameSDK.ICFBizCallback cfCallback = CFGameSDK.gCFCallback;
        if (cfCallback == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gCFCallback is null!");
            return "0";
        }

        return cfCallback.onGetCurrentRoomId();
    }

    public static CFGameList.SDKGameInfo findGameInfo(int gameId) {

        GameApi mEngine = CFGameSDK.gGameEngine;
        if (mEngine == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gGameEngine is null!");
            return null;
        }

        // A linear scan returns the first entry whose g_id matches, or null when none does. If ids
        // are duplicated, later entries are never found.
        CFGameList.SDKGameInfo game = null;
        for (CFGameList.SDKGameInfo info : mEngine.gameList) {
            if (info.g_id == gameId) {
                game = info;
                break;
            }
        }
        return game;
    }

    public static String getLanguage() {
        PlatformInfo mPlatformInfo = CFGameSDK.gPlatformInfo;
        if (mPlatformInfo == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gPlatformInfo is null!");
            return "en";
        }

        return mPlatformInfo.language;
    }

    public static String getUserId() {
        UserInfo info = CFGameSDK.gUserInfo;
        if (info == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gUserInfo is null!");
            return "";
        }
        return info.userId;
    }

    public static String getUserToken() {
        UserInfo info = CFGameSDK.gUserInfo;
        if (info == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gUserInfo is null!");
            return "";
        }

        return info.token;
    }

    /**
     * Looks up gameId in the engine's game list. If the ETag saved in preferences under
     * CFETag-<id> appears in that entry's g_zip_url, the unpacked package is served by the local
     * server; otherwise loadGameUrl is called. An empty list or no matching entry also ends in
     * loadGameUrl.
     */
    public static void loadGame(int gameId, GameLoader loader) {

        GameApi mEngine = CFGameSDK.gGameEngine;

        if (mEngine.gameList.size() > 0) {
            boolean found = false;
            for (CFGameList.SDKGameInfo info : mEngine.gameList) {
                if (gameId == info.g_id) {
                    found = true;
                    PreloadGameEngine preloadEngine = mEngine.preloadEngine;
                    String TAG = "CFGame_CFGamePreloadGameEngine";
                    CFL.debug(TAG, "load game : " + info.g_id);

                    // For g_id 12 the key is CFETag-12. A missing key reads as "" and takes the
                    // remote path.
                    String str = String.format("CFETag-%d", new Object[]{
                            Integer.valueOf(info.g_id)});
                    String etag = preloadEngine.preferences.getString(str, "");

                    if (!etag.equals("")) {
                        // 本地包的 ETag 与下载地址一致时，通过本地服务加载
                        if (info.g_zip_url.contains(etag)) {
                            CFL.info(TAG, "loadGame 非新包 加载链接");
                            // The package folder is the game root path plus the g_id, for example
                            // .../12 for game 12, and index.html inside it is the entry page.
                            String webRoot = preloadEngine.getGameRootPath() + File.separator + String.valueOf(info.g_id);
                            CFL.info(TAG, "loadGame 本地包文件夹路径: " + new File(preloadEngine.getGameRootPath() + File.separator + String.valueOf(info.g_id)).getAbsolutePath());
                            File gameFile = new File(preloadEngine.getGameRootPath() + File.separator + String.valueOf(info.g_id) + File.separator + "index.html");
                            if (mEngine.localServer != null) {
                                // webRoot is a static field, so it is shared by every server
                                // instance and each local load overwrites it.
                                CFGameWebServer.webRoot = webRoot;
                                // Each web root gets its own ConcurrentHashMap in the server's
                                // cache; it is created on the first load and reused afterwards.
                                if (mEngine.localServer.cache.get(webRoot) == null) {
                                    mEngine.localServer.cache.put(webRoot, new ConcurrentHashMap<>());
                                }
                                ConcurrentHashMap cache = mEngine.localServer.cache.get(webRoot);
                                String res = "http://127.0.0.1:" + mEngine.localServer.getListeningPort() + "/index.html" + "?half=" + info.screen_half;
                                loader.loadLocalGame(res);
                            } else {
                                // Without a local server the cached package cannot be served, so
                                // the remote URL is used.
                                loader.loadGameUrl();
                            }
                            // continue skips the loadGameUrl call below, so a local load is not
                            // followed by a remote one.
                            continue;
                        } else {
                            CFL.info(TAG, "loadGame 非新包 加载链接");
                        }
                    } else {
                        CFL.info(TAG, "loadGame 本地无包 加载链接");
                    }
                    loader.loadGameUrl();
                }
            }
            // found stays false when no entry matches gameId, which also sends the load to the
            // remote URL.
            if (!found) {
                loader.loadGameUrl();
            }
        } else {
            loader.loadGameUrl();
        }
    }
}

/*
 * Makes the SDK's network calls for games: the game list, a game's sound list, package downloads,
 * token refresh and signed log uploads. The constructor picks a host from env, builds a
 * LogUploader and a PreloadGameEngine, and starts a CFGameWebServer on a free local port. Requests
 * use LogUploader's static client, gson and baseUrl, return at once, and leave the reply to a
 * separate OkHttp callback class. loadGameSounds and downloadGames look games up by id in the
 * cached gameList.
 */
package com.misalia;

import android.content.Context;

import com.misalia.gamelibrary.CFGameSDK;
import com.misalia.gamelibrary.GameEngineAccess;
import com.misalia.gamelibrary.interfaces.ICFGameListCallback;
import com.misalia.gamelibrary.module.CFCrashData;
import com.misalia.gamelibrary.module.CFGameList;
import com.misalia.gamelibrary.module.CFGetConfig;
import com.misalia.gamelibrary.module.CFRefreshToken;
import com.misalia.gamelibrary.utils.CFFP;
import com.misalia.gamelibrary.utils.CFL;
import com.misalia.gamelibrary.utils.CFMDUtil;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class GameApi {
  public String envName = "";
  public LogUploader service;
  public PreloadGameEngine preloadEngine;
  /**
   * Copy-on-write list, so the index loops below can read it while another thread changes it.
   */
  public final CopyOnWriteArrayList<CFGameList.SDKGameInfo> gameList = new CopyOnWriteArrayList<>();
  public int initState = 1;
  public CFGetConfig.ConfigData configData;
  public int retryCount = 0;
  public String serverMode = "";
  public CFGameWebServer localServer;

  public GameApi(boolean uID, String env, Context cx, boolean isOnline) {
    String baseUrl = "https://cf.gamesdk.example";
    // Only "sg" and "fra" select regional hosts; any other env keeps the default host.
    if (env.equals("sg")) baseUrl = "https://sdk-sg.region.example";
    else if (env.equals("fra")) baseUrl = "https://sdk.region.example";
    // Checked after the region chain, so it wins over it: each "cf" in the default host becomes
    // "api".
    if (uID && env.equals("cfgame")) baseUrl = "https://cf.gamesdk.example".replace("cf", "api");
    // serverMode stays empty when online and becomes "local" only when isOnline is false.
    if (!isOnline) serverMode = "local";

    service = new LogUploader(baseUrl, uID);
    preloadEngine = new PreloadGameEngine(cx);

    //查找一个可用的端口号
    int port = 0;
    ServerSocket socket = null;
    try {
      // Port 0 asks the system for any free port; the socket is closed in finally so the web
      // server can bind that port.
      socket = new ServerSocket(0);
      port = socket.getLocalPort();
    } catch (IOException e) {
      // Failing to find a port aborts construction with an unchecked exception.
      throw new RuntimeException(e);
    } finally {
      if (socket != null && !socket.isClosed()) {
        try {
          socket.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    //开启本地服务器
    if(port > 0) {
      try {
        // Binds the port found above; an IOException from start also aborts construction.
        localServer = new CFGameWebServer(port);
        localServer.start();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * With no cached games it fetches the list, and GameSoundCallbackAdapter then calls this method
   * again; if the fetch fails, the adapter reports an empty list.
   */
  public void loadGameSounds(int gameId, CFGameSDK.ICFGameSoundCallback callback) {
    if (gameList.isEmpty()) {
      CFL.info("CFGame_CFGameApi", "游戏列表为空");
      reqGameList(new GameSoundCallbackAdapter(this, gameId, callback));
    } else {
      for (int i = 0; i < gameList.size(); i++) {
        CFGameList.SDKGameInfo mSDKGame = (CFGameList.SDKGameInfo) gameList.get(i);
        if (gameId == mSDKGame.g_id) {
          CFL.info("CFGame_CFGameApi", "游戏找到了");
          CFL.info("CFGame_CFGameApi", mSDKGame.g_name);
          List<CFGameList.AudioInfo> audioList;
          // An empty audio_config gives an empty list rather than a parse of empty JSON.
          if (mSDKGame.audio_config.isEmpty()) {
            audioList = new ArrayList<>();
          } else {
            CFL.info("CFGame_CFGameApi", "游戏音频字段不为空");
            CFGameList.GameSoundList sound = new Gson().fromJson(mSDKGame.audio_config, CFGameList.GameSoundList.class);
            audioList = sound.list;
          }
          callback.onGetGameSound(audioList);
          return;
        }
      }
      // No game matched gameId, so the callback still gets a result: an empty list.
      callback.onGetGameSound(new ArrayList<>());
    }
  }

  /**
   * Posts the platform id, user id, token and a fixed SDK version; GameListCallback receives the
   * reply and passes it to callback.
   */
  public void reqGameList(ICFGameListCallback callback) {
    if (service == null) {
      CFL.error("CFGame_CFGameApi", "mService is null!");
      return;
    }
    CFGameList.GameListReq req = new CFGameList.GameListReq();
    req.c_id = GameEngineAccess.getPlatformId();
    req.c_uid = GameEngineAccess.getUserId();
    req.token = GameEngineAccess.getUserToken();
    req.version = "1.8.4.6";

    String reqData = LogUploader.gson.toJson(req);
    CFL.debug("CFGame_CFGameService", "reqGameList data : " + reqData);

    Request.Builder builder = new Request.Builder()
        .url(LogUploader.baseUrl + "/get_game_list")
        .post(RequestBody.create(LogUploader.JSON_TYPE, reqData));
    Request request = builder.build();
    CFL.debug("CFGame_CFGameService", "reqGameList requestUrl :  " + request.url().toString());

    LogUploader.client.newCall(request).enqueue(new GameListCallback(callback));
  }

  /**
   * 下载游戏
   */
  public void downloadGames(List<Long> gameDownloadList) {
    // Each failure path sets errMsg and logs it once at the end; starting downloads returns early,
    // so nothing is logged then.
    String errMsg = "";
    if (CFFP.empty(GameEngineAccess.getUserToken())) {
      errMsg = "please setUserInfo first!";
    } else {
      if (!gameDownloadList.isEmpty()) {
        ArrayList<CFGameList.SDKGameInfo> mLoadList = new ArrayList<>();
        // A long id from the list is compared with the int g_id by widening. A duplicate id queues
        // the same game twice, and the second call replaces the first in downloadTasks.
        for (long s : gameDownloadList) {
          for (int k = 0; k < gameList.size(); k++) {
            CFGameList.SDKGameInfo mSDKGame = (CFGameList.SDKGameInfo) gameList.get(k);
            // Games with an empty g_zip_url are skipped, since there is nothing to download.
            if (s == mSDKGame.g_id && !mSDKGame.g_zip_url.isEmpty()) {
              mLoadList.add(mSDKGame);
            }
          }
        }

        if (!mLoadList.isEmpty()) {
          PreloadGameEngine engine = preloadEngine;
          for (CFGameList.SDKGameInfo info : mLoadList) {
            // The stored ETag is compared with the zip url to tell whether the local package is current
            String eTagKey = String.format("CFETag-%d", Integer.valueOf(info.g_id));
            String eTag = engine.preferences.getString(eTagKey, "");
            if (!eTag.equals("")) {
              // A stored tag that appears inside the current zip url means the package is current.
              // It is reported to the preload listener with status 2 and not downloaded again.
              if (info.g_zip_url.contains(eTag)) {
                CFL.info("CFGame_CFGamePreloadGameEngine", "gameDownloadList 最新包无需操作");
                CFGameSDK.ICFPreloadGameCallback preloadCallback = CFGameSDK.gCFPreloadGameCallback;
                if (preloadCallback != null) {
                  try {
                    preloadCallback.onPreLoadGameSuccess(String.valueOf(info.g_id), 2);
                  } catch (NullPointerException e) {
                    CFL.warn("CFGame_CFGamePreloadGameEngine", " onPreLoadGameSuccess threw: " + e);
                  }
                }
                continue;
              }
              CFL.info("CFGame_CFGamePreloadGameEngine", "gameDownloadList 非新包 加入下载");
            } else {
              CFL.info("CFGame_CFGamePreloadGameEngine", "gameDownloadList 本地无包 加入下载");
            }
            String zipUrl = info.g_zip_url;
            String gameDir = engine.getGameDir();
            String gameId = String.valueOf(info.g_id);
            CFL.debug("CFGame_CFGamePreloadGameEngine", "downloadGame request:" + zipUrl);
            // Each download uses its own client with a 10-second connect timeout, not
            // LogUploader.client.
            Call call = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).build()
                .newCall(new Request.Builder().url(zipUrl).build());
            // kept from the start, so cancelPreloadGame reaches a download still in flight
            engine.downloadTasks.put(gameId, call);
            // PreloadDownloadCallback gets the engine, id, folder and url to handle the downloaded
            // package.
            call.enqueue(new PreloadDownloadCallback(engine, gameId, gameDir, zipUrl));
          }
          return;
        } else {
          errMsg = "download list is null";
        }
      } else {
        errMsg = "gameId list is null";
      }
    }
    CFL.error("CFGame_CFGameApi", errMsg);
  }

  /**
   * 主动刷新access token
   */
  public void refreshAccessToken() {
    // The same guard as reqGameList; this body carries platform id, user id and token but no
    // version.
    if (service == null) {
      CFL.error("CFGame_CFGameApi", "mService is null!");
      return;
    }
    CFRefreshToken.RefreshTokenReq req = new CFRefreshToken.RefreshTokenReq();
    req.c_id = GameEngineAccess.getPlatformId();
    req.c_uid = GameEngineAccess.getUserId();
    req.token = GameEngineAccess.getUserToken();

    String reqData = LogUploader.gson.toJson(req);
    CFL.debug("CFGame_CFGameService", "refreshAccessToken data: " + reqData);

    Request.Builder builder = new Request.Builder()
        .url(LogUploader.baseUrl + "/refresh_token")
        .post(RequestBody.create(LogUploader.JSON_TYPE, reqData));
    Request request = builder.build();
    CFL.debug("CFGame_CFGameService", "refreshAccessToken requestUrl: " + request.url().toString());

    // Fire-and-forget: the caller gets no result, and RefreshTokenCallback handles the reply.
    LogUploader.client.newCall(request).enqueue(new RefreshTokenCallback());
  }

  /**
   * Sends one entry at level log_level, signed with an MD5 of its fields; the listener hears the
   * outcome through ExceptionLogCallback.
   */
  public void uploadLog(String log_code, String log_data, String log_level, UploadListener listener) {
    if (service == null) {
      CFL.error("CFGame_CFGameApi", "mService is null!");
      return;
    }

    // Seconds since the epoch serve as both nonce and unix; 12345678 ms gives "12345" for both.
    long unix = System.currentTimeMillis() / 1000; //请求的nonce值 unix
    ArrayList<Map> logs = new ArrayList<>();
    Map<String, String> m = new HashMap<>();
    m.put("lv", log_level);  //日志等级
    m.put("content", log_data);  //内容
    logs.add(m);
    String sign = "";
    String nonce;
    nonce = String.valueOf(unix);
    // Missing values are sent as the text "null"; a platform id of 0 leaves app_id as "null".
    String game_id = "null";
    String user_id = "null";
    String room_id = "null";
    String app_id = "null";
    String _unix = String.valueOf(unix);
    String os = "android"; //需要上报平台（包括在md5值里面去）

    if (GameEngineAccess.getPlatformId() != 0) {
      app_id = String.valueOf(GameEngineAccess.getPlatformId());
    }
    if (GameEngineAccess.getGameType() != 0) {
      game_id = String.valueOf(GameEngineAccess.getGameType());
    }
    if (!CFFP.empty(GameEngineAccess.getUserId())) {
      user_id = GameEngineAccess.getUserId();
    }
    if (!CFFP.empty(GameEngineAccess.getCurrentRoomId())) {
      room_id = GameEngineAccess.getCurrentRoomId();
    }
    // env holds the base URL chosen in the constructor, not an environment name.
    String env = LogUploader.baseUrl;
    // Keys are joined in alphabetical order with a fixed suffix right after user_id, with no
    // separator. Every value here is also set on reqData below, so changing a value or the order
    // changes the signature.
    String encrypt = "app_id=" + app_id + "&code=" + log_code + "&env=" + env + "&game_id=" + game_id + "&nonce=" + nonce + "&os=" + os + "&room_id=" + room_id + "&unix=" + _unix + "&user_id=" + user_id + "abcde";
    sign = CFMDUtil.MD5(encrypt);

    CFCrashData.CFCrashReqData reqData = new CFCrashData.CFCrashReqData();
    reqData.sign = sign;
    reqData.nonce = nonce;
    reqData.code = log_code;
    reqData.app_id = app_id;
    reqData.game_id = game_id;
    reqData.user_id = user_id;
    reqData.room_id = room_id;
    reqData.env = env;
    reqData.os = os;
    reqData.unix = _unix;
    reqData.logs = logs;

    String reqDataStr = LogUploader.gson.toJson(reqData);
    CFL.debug("CFGame_CFGameService", "reqException data: " + reqDataStr);

    Request.Builder builder = new Request.Builder()
        .url(GameServiceHost.of("https://staging.gamesdk.example/game/sdk/client_log/log"))
        .post(RequestBody.create(LogUploader.JSON_TYPE, reqDataStr));
    Request request = builder.build();
    CFL.debug("CFGame_CFGameService", "reqException requestUrl :  " + request.url().toString());

    LogUploader.client.newCall(request).enqueue(new ExceptionLogCallback(listener));
  }



}

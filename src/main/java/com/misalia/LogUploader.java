/*
 * Uploads the file named by CFL.getUploadFilePath as a multipart form with OkHttp. The constructor
 * stores the host in the static baseUrl with "/sdk" appended: the given URL when isRelease is
 * true, otherwise a fixed pre-release host. It also builds a client with 20-second timeouts; both
 * are static, so each new instance replaces them for every instance. uploadLog gathers app, user
 * and account fields, puts placeholders in place of missing user info, and posts asynchronously,
 * leaving the result to LogFileUploadCallback.
 */
package com.misalia;

import com.misalia.gamelibrary.CFGameSDK;
import com.misalia.gamelibrary.GameEngineAccess;
import com.misalia.gamelibrary.utils.CFL;
import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class LogUploader {
    public static OkHttpClient client;
    public int uploadCount = 0;
    public final static MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public final static Gson gson = new Gson();
    public static String baseUrl;


    public LogUploader(String baseUrl, boolean isRelease){
        this.baseUrl = GameServiceHost.of(isRelease?baseUrl:"https://pre.gameservice.example");
        this.baseUrl += "/sdk";

        /**
         * 初始化 okhttp
         */
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }
    /**
     * Returns without calling the listener when the log file is missing, so the caller gets no
     * callback in that case.
     */
    public final void uploadLog(UploadListener listener){
        // 获取上传日志文件路径
        String uploadLogFile = CFL.getUploadFilePath();

        // 上传日志文件
        File file = new File(uploadLogFile);
        if (!file.exists()) {
            System.out.println("File does not exist!");
            return;
        }

        // 构造请求体
        String appId = Integer.toString(GameEngineAccess.getPlatformId());
        String userId = GameEngineAccess.getUserId();
        // Unix time in seconds, e.g. 5999 ms gives "5".
        String timestamp = Long.toString(System.currentTimeMillis()/1000);
        String exids;
        // exids is read only when both gUserInfo and its user_name are non-null; otherwise it
        // becomes "unknown".
        if(CFGameSDK.gUserInfo != null&&CFGameSDK.gUserInfo.user_name!=null){
            exids = CFGameSDK.gUserInfo.exids;
        }
        else{
            CFL.error("CFGame_CFGameSDKInternal", "gUserInfo is null!");
            exids = "unknown";
        }
        String taskDesc;
        // An empty exids sends the literal string "null". When gUserInfo is absent, exids is
        // already "unknown", so taskDesc is "unknown" too and the error is logged twice.
        if(exids.isEmpty()){
            taskDesc = "null";
        }
        else if(CFGameSDK.gUserInfo != null&&CFGameSDK.gUserInfo.user_name!=null){
            taskDesc = CFGameSDK.gUserInfo.exids;
        }
        else{
            CFL.error("CFGame_CFGameSDKInternal", "gUserInfo is null!");
            taskDesc = "unknown";
        }
        String userName;
        // The assignment inside the condition takes user_name when present. A user_name of ""
        // gives creator "null" below, and a missing gUserInfo gives "unknown".
        if(CFGameSDK.gUserInfo == null||(userName = CFGameSDK.gUserInfo.user_name)==null){
            CFL.error("CFGame_CFGameSDKInternal", "gUserInfo is null!");
            userName = "unknown";
        }
        String creator;
        if(userName.isEmpty()){
            creator = "null";
        }
        else if(CFGameSDK.gUserInfo != null){
            creator = CFGameSDK.gUserInfo.user_name;
            if(creator == null){
                CFL.error("CFGame_CFGameSDKInternal", "gUserInfo is null!");
                creator = "unknown";
            }
        }
        else{
            CFL.error("CFGame_CFGameSDKInternal", "gUserInfo is null!");
            creator = "unknown";
        }

        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name", file.getName())
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .addFormDataPart("app_id", appId)
                .addFormDataPart("user_id", userId)
                .addFormDataPart("timestamp", timestamp)
                .addFormDataPart("task_desc", taskDesc)
                .addFormDataPart("creator", creator)
                .build();

        // 构造请求
        Request request = new Request.Builder()
                .url(GameServiceHost.of("https://pre-play.gameservice.example/game/sdk/client_log/upload"))
                .post(multipartBody)
                .build();

        // 请求前, 打印打印请求路径
        CFL.debug("CFGame_CFGameService", "reqLogUpload requestUrl :  " + request.url().toString());
        // 发起异步请求
        client.newCall(request).enqueue(new LogFileUploadCallback(this, listener, file));
    }
}

/*
 * Answers the game page's requests for session info and screen layout, and passes page actions to
 * the host. closeGamePage, openChargePage and openPlatformPage forward to the static
 * CFGameSDK.gCFCallback and log an error when it is null. getBaseInfo and getWindowSafeArea gather
 * values from GameEngineAccess, the WebView and that callback. They reply through callbackJs with
 * code 0 in the code/msg/result shape.
 */
package com.misalia.gamelibrary.jsinterface;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.misalia.gamelibrary.CFGameSDK;
import com.misalia.gamelibrary.GameEngineAccess;
import com.misalia.gamelibrary.utils.CFL;
import com.misalia.gamelibrary.view.webview.CFGWebView;

import java.util.HashMap;

public class CFOpenApiJSInterface extends CFBaseJsInterface{


    public CFOpenApiJSInterface(CFGWebView webview) {
        super(webview);
    }

    @JavascriptInterface
    public void closeGamePage(){
        CFL.info(TAG, "closeGamePage()");
        CFGameSDK.ICFBizCallback gCFBizCallback = CFGameSDK.gCFCallback;
        if (gCFBizCallback == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gCFCallback is null!");
        } else {
            gCFBizCallback.onGamePageClose();
        }
    }

    /**
     * 有游戏配置时附带 config 字段返回,否则只返回基础信息
     * @param invokeId
     * @param policyId
     */
    @JavascriptInterface
    public void getBaseInfo(String invokeId, String policyId){
        Log.d("getBaseInfo",String.valueOf(policyId));
        String configurationData = "";
        // Both null and the text "undefined" skip the config lookup completely.
        if (policyId == null || policyId.equals("undefined")){
            CFL.info(TAG, String.format("getBaseInfo(),invokeId: %s", invokeId));
        }else {
            CFGameSDK.ICFBizCallback gCFBizCallback = CFGameSDK.gCFCallback;
            if (gCFBizCallback == null) {
                CFL.error("CFGame_CFGameSDKInternal", "gCFCallback is null!");
            } else {
                configurationData = gCFBizCallback.onGetGameConfig(policyId);
            }
            // Only a non-null, non-empty config takes this path and returns early. A null or empty
            // config, or a missing callback, falls through to the same reply without the config
            // key.
            if (configurationData != null && !configurationData.isEmpty()) {
                try {
                    CFL.info(TAG, String.format("getBaseInfo(),invokeId: %s", invokeId));
                    // This map has the same fields as the one below plus config. Each value is
                    // read at call time, so it matches the current user and room.
                    HashMap<String,Object> dd = new HashMap<>();
                    dd.put("cid",GameEngineAccess.getPlatformId());
                    dd.put("gid",GameEngineAccess.getGameType());
                    dd.put("uid",GameEngineAccess.getUserId());
                    dd.put("token",GameEngineAccess.getUserToken());
                    dd.put("version","1.8.4.6");
                    dd.put("language",GameEngineAccess.getLanguage());
                    dd.put("rid",GameEngineAccess.getCurrentRoomId());
                    dd.put("window",getWindowSize());
                    dd.put("room_owner",GameEngineAccess.isRoomOwner());
                    dd.put("ext",GameEngineAccess.getEngineTag());
                    dd.put("voice_path",GameEngineAccess.getEngineKey());
                    dd.put("config",configurationData);

                    callbackJs(invokeId, this.getResultJson(0,"success",dd));
                    return;
                } catch (Exception e) {
                    // Any exception while building this reply is rethrown unchecked, and the page
                    // then gets no reply.
                    throw new RuntimeException(e);
                }
            }
        }
        HashMap<String,Object> ff = new HashMap<>();
        ff.put("cid",GameEngineAccess.getPlatformId());
        ff.put("gid",GameEngineAccess.getGameType());
        ff.put("uid",GameEngineAccess.getUserId());
        ff.put("token",GameEngineAccess.getUserToken());
        ff.put("version","1.8.4.6");
        ff.put("language",GameEngineAccess.getLanguage());
        ff.put("rid",GameEngineAccess.getCurrentRoomId());
        ff.put("window",getWindowSize());
        ff.put("room_owner",GameEngineAccess.isRoomOwner());
        ff.put("ext",GameEngineAccess.getEngineTag());
        ff.put("voice_path",GameEngineAccess.getEngineKey());
        callbackJs(invokeId, this.getResultJson(0,"success",ff));
    }

    private String getWindowSize(){
        // Gives the width and height in pixels, such as "1080x1920". Both are 0 until the WebView
        // has been laid out.
        return this.webView.getWidth()+"x"+this.webView.getHeight();
    }

    @JavascriptInterface
    public void getWindowSafeArea(String  invokeId){
        CFL.info(TAG, String.format("getWindowSafeArea(),invokeId: %s", invokeId));
        HashMap<String,Object> params = new HashMap<String,Object>();
        CFGameSDK.CFRect safeArea;
        CFGameSDK.ICFBizCallback gCFBizCallback = CFGameSDK.gCFCallback;
        if (gCFBizCallback == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gCFCallback is null!");
            // With no callback, or a null result below, a reply is still sent from a CFRect of
            // four -1 values and a 0, so the page always gets an answer.
            safeArea = new CFGameSDK.CFRect(-1, -1, -1, -1,0);
        } else {
            safeArea = gCFBizCallback.onWindowSafeArea();
        }
        if (safeArea == null) {
            safeArea = new CFGameSDK.CFRect(-1, -1, -1, -1,0);
        }
        // Each CFRect field goes out under a snake_case key, so scaleMinLimit becomes
        // scale_min_limit.
        params.put("top", safeArea.top);
        params.put("left", safeArea.left);
        params.put("right", safeArea.right);
        params.put("bottom", safeArea.bottom);
        params.put("scale_min_limit", safeArea.scaleMinLimit);
        this.callbackJs(invokeId,this.getResultJson(0,"success",params));
    }

    @JavascriptInterface
    public void openChargePage(){
        CFL.info(TAG, "openChargePage()");
        CFGameSDK.ICFBizCallback gCFBizCallback = CFGameSDK.gCFCallback;
        if (gCFBizCallback == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gCFCallback is null!");
        } else {
            gCFBizCallback.onOpenChargePage();
        }
    }

    @JavascriptInterface
    public void openPlatformPage(String url, String params){
        CFL.info(TAG, "openPlatformPage()");
        CFGameSDK.ICFBizCallback gCFBizCallback = CFGameSDK.gCFCallback;
        if (gCFBizCallback == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gCFCallback is null!");
        } else {
            // url and params are passed on as the page sent them, without parsing.
            gCFBizCallback.openPlatformPage(url, params);
        }
    }
}

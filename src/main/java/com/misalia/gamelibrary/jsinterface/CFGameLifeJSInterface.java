/*
 * Receives the lifecycle events that the game page calls through the JS bridge and passes them to
 * the host. Most methods log the call, read the static CFGameSDK.gCFGameLifecycle listener and,
 * when it is set, forward the arguments; when it is null they only log a warning. Load progress is
 * filtered through the progressFrog high-water mark before it reaches the listener. preJoinGame
 * answers the page through callbackJs, and state and player changes go to GameMessageDispatcher as
 * raw JSON. quitGame and reportGameSeats only log.
 */
package com.misalia.gamelibrary.jsinterface;

import android.webkit.JavascriptInterface;

import com.misalia.CodeHolder;
import com.misalia.PlaceholderHolder;
import com.misalia.gamelibrary.CFGameSDK;
import com.misalia.gamelibrary.GameMessageDispatcher;
import com.misalia.gamelibrary.utils.CFCoreUtils;
import com.misalia.gamelibrary.utils.CFL;
import com.misalia.gamelibrary.view.webview.CFGWebView;
import com.google.gson.Gson;

import java.util.HashMap;

public class CFGameLifeJSInterface extends CFBaseJsInterface{

    /**
     * Holds the highest whole progress value handled in the current load. It only grows until it
     * is set back to 0 when progress reaches 100 or when resetProgress is called.
     */
    private int progressFrog = 0;

    public CFGameLifeJSInterface(CFGWebView webView) {
        super(webView);
    }


    @JavascriptInterface
    public void cancelPrepare(String userId){
        CFL.info(TAG, String.format("cancelPrepare(),userId:%s",userId));
        // The listener is read into a local once, so the null check and the call below use the
        // same reference even if the static field changes in between.
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
        } else {
            gCFGameLifecycle.onCancelPrepare(userId);
        }
    }

    /**
     * 游戏加载失败
     */
    @JavascriptInterface
    public void gameLoadFail(){
        CFL.error(TAG,"gameLoadFail()!");
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
        } else {
            gCFGameLifecycle.onGameLoadFail();
        }
    }

    /**
     * 游戏加载完成
     */
    @JavascriptInterface
    public void gameLoadSuccess(){
        CFL.info(TAG,"gameLoadSuccess()!");
        // the game view takes the finished load as PlaceholderHolder
        CFCoreUtils.send(new PlaceholderHolder());
        // This check comes after the send above, so a missing listener does not stop that message.
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
        } else {
            gCFGameLifecycle.onGameDidFinishLoad();
        }
    }

    /**
     * 游戏结束
     * @param data
     */
    @JavascriptInterface
    public void gameOver(String data){
        CFL.info(TAG,"gameOver()");
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
        } else {
            gCFGameLifecycle.onGameOver();
        }

    }

    /**
     * 游戏准备就绪
     * @param userId
     */
    @JavascriptInterface
    public void gamePrepare(String userId){
        CFL.info(TAG, String.format("gamePrepare(),userId:%s",userId));
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
        } else {
            gCFGameLifecycle.onGamePrepare(userId);
        }
    }

    @JavascriptInterface
    public void gameSendScreenshot(String base64, String invokeId){
        // The base64 image data itself is not written to the log.
        CFL.info(TAG,"gameSendScreenshot(),base64:");
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "onGameScreenShotBase64 is null!");
        } else {
            gCFGameLifecycle.onGameScreenShotBaseData(base64,invokeId);
        }
    }

    /**
     * 游戏主动退出
     * @param userId
     */
    @JavascriptInterface
    public void gameTerminated(String userId){
        CFL.info(TAG, String.format("gameTerminated(),userId:%s",userId));
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
        }
    }

    /**
     * 只在进度到达几个固定区间时通知宿主,进度到 100 后重置
     * @param progress
     */
    @JavascriptInterface
    public void getGameloadProgress(float progress){
        // The float is truncated toward zero, so 2.7 becomes 2. The check below makes a repeated
        // or lower value, such as 2.9 after 2.7, do nothing at all, not even the sticky send.
        int a = (int)progress;
        if(progressFrog < a){
            progressFrog = a;
            // The windows test the raw float but the payload carries the truncated int, so 3.5
            // (a=3) is outside 1..3 and is not reported. A jump past a window, such as 20 then 30,
            // skips that window's notice. Trace: 2.7 sends {"progress":2}, 10 sends nothing to the
            // listener, and 25 sends {"progress":25}.
            if ((progress>= 1 && progress<=3) || (progress>= 23 && progress<=27)
                    || (progress>= 48 && progress<=52) || (progress>= 72 && progress<=77)
                    || (progress>= 98 && progress<=100))
            {
                CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
                if (gCFGameLifecycle == null) {
                    CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
                } else {
                    HashMap<String,Object> map= new HashMap<String,Object>();
                    map.put("progress",a);
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    // Progress goes out through the generic state-change callback under the name
                    // cf_game_call_game_load_progress, with a body such as {"progress":25}.
                    gCFGameLifecycle.onGameStateChangeState("cf_game_call_game_load_progress",json);
                }

            }
            // The reset happens before the sticky send, but the send uses the local a and still
            // carries 100. After the reset, any value above 0 counts as new progress.
            if(a == 100){
                resetProgress();
            }
            // and the progress as CodeHolder
            CFCoreUtils.sendSticky(new CodeHolder(a));
        }
    }

    @JavascriptInterface
    public void onGameEffectSoundStartPlay(int instanceId, String url, Boolean isLoop){
        CFL.info(TAG, String.format("onGameEffectSoundStartPlay(),soundId:%d,soundUrl:%s,isLoop:%s",instanceId, url, isLoop));
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
        } else {
            gCFGameLifecycle.onGameEffectSoundStartPlay(instanceId,url,isLoop);
        }
    }

    @JavascriptInterface
    public void onGameEffectSoundStopPlay(int instanceId){
        CFL.info(TAG, String.format("onGameEffectSoundStopPlay(),soundId:%d",instanceId));
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
        } else {
            gCFGameLifecycle.onGameEffectSoundStopPlay(instanceId);
        }
    }



    @JavascriptInterface
    public void onGameMusicStartPlay(int instanceId, String url, Boolean isLoop){
        CFL.info(TAG, String.format("onGameMusicStartPlay(),musicId:%d,musicUrl:%s,isLoop:%s",instanceId, url, isLoop));
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
        } else {
            gCFGameLifecycle.onGameMusicStartPlay(instanceId,url,isLoop);
        }
    }

    @JavascriptInterface
    public void onGameMusicStopPlay(int instanceId){
        CFL.info(TAG, String.format("onGameMusicStopPlay(),musicId:%d",instanceId));
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
        } else {
            gCFGameLifecycle.onGameMusicStopPlay(instanceId);
        }
    }

    @JavascriptInterface
    public void onGamePurchaseResult(int code, String data){
        CFL.info(TAG, String.format("onGamePurchaseResult(),code:%d,orderId:%s",code,data));
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
        } else {
            gCFGameLifecycle.onGamePurchaseResult(code,data);
        }
    }

    @JavascriptInterface
    public void onSeatAvatarTouch(String userId, int seat){
        CFL.info(TAG, String.format("onSeatAvatarTouch(),userId:%s,seatIndex:%d",userId,seat));
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
        } else {
            gCFGameLifecycle.onSeatAvatarTouch(userId,seat);
        }
    }

    /**
     * 预加入游戏
     * @param userId
     * @param seat
     * @param callInvokeId js层的callbackId
     */
    @JavascriptInterface
    public void preJoinGame(String userId, int seat, String callInvokeId){
        CFL.info(TAG, String.format("preJoinGame(),userId:%s", userId) + ", seat:" + seat);
        HashMap<String,Object> data = new HashMap<String,Object>();
        CFGameSDK.ICFGameLifecycle gCFGameLifecycle = CFGameSDK.gCFGameLifecycle;
        // This starts as true, so with no listener the page is told the player is ready.
        boolean ret = true;
        if (gCFGameLifecycle == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFGameLifecycle is null!");
        } else {
            ret = gCFGameLifecycle.onPreJoinGame(userId,seat);
        }
        data.put("is_ready",ret);
        // The reply always has code 0, for example
        // {"code":0,"msg":"success","result":{"is_ready":false}} when the listener returns false.
        this.callbackJs(callInvokeId,this.getResultJson(0,"success",data));

    }


    /**
     * 游戏发生状态改变
     * @param stateJson
     */
    @JavascriptInterface
    public void gameStateChange(String stateJson) {
        CFL.info(TAG, "gameStateChange() dataJson:" + stateJson);
        // The JSON is passed on exactly as received, with no parsing here.
        GameMessageDispatcher.dispatchGameState(stateJson);
    }

    /**
     * 玩家主动退出
     * @param userId
     */
    @JavascriptInterface
    public void quitGame(String userId) {
        CFL.info(TAG, "quitGame(),userId:" + userId);
    }

    /**
     * 房间玩家数据集合
     * @param seatsData
     */
    @JavascriptInterface
    public void reportGameSeats(String seatsData) {
        CFL.info(TAG, "reportGameSeats(),data:" + seatsData);
    }

    /**
     * 玩家状态变化
     * @param stateJson
     */
    @JavascriptInterface
    public void playerStateChange(String stateJson) {
        CFL.info(TAG, "playerStateChange() dataJson：" + stateJson);
        // The raw JSON goes to dispatchPlayerState instead of dispatchGameState.
        GameMessageDispatcher.dispatchPlayerState(stateJson);
    }

    /**
     * This is public so the mark can be cleared outside a full load. If a load stops at 40 and
     * nothing resets the mark, a reload ignores all progress up to 40.
     */
    public void resetProgress(){
        progressFrog = 0;
    }
}

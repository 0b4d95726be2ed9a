/*
 * Exposes two JavaScript-callable methods that log the request and pass it to the host's RTC
 * callback held in CFGameSDK, returning its boolean answer to the page as is.
 */
package com.misalia.gamelibrary.jsinterface;

import android.webkit.JavascriptInterface;

import com.misalia.gamelibrary.CFGameSDK;
import com.misalia.gamelibrary.utils.CFL;
import com.misalia.gamelibrary.view.webview.CFGWebView;

/**
 * The game's voice requests ("CFGameRTC"): push one's own audio, pull another player's. The host's
 * RTC callback decides; without one nothing is allowed.
 */
public class CFGameRTCJSInterface extends CFBaseJsInterface {

    public CFGameRTCJSInterface(CFGWebView webView) {
        super(webView);
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    public boolean pushSelfRTC(boolean ifNotAllowPush) {
        CFL.info(TAG, "pushSelfRTC(), ifNotAllowPush:" + ifNotAllowPush);
        // Read once into a local, so a callback cleared by another thread between the null check
        // and the call cannot cause a null dereference.
        CFGameSDK.ICFRTCCallback callback = CFGameSDK.gCFRTCCallback;
        if (callback == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFRTCCallback is null!");
            return false;
        }
        return callback.onCFGamePushSelfRTC(ifNotAllowPush);
    }

    @JavascriptInterface
    public boolean pullOtherRTC(String uid, boolean ifNotAllowPull) {
        CFL.info(TAG, "pullOtherRTC(), uid:" + uid + ", ifNotAllowPull:" + ifNotAllowPull);
        CFGameSDK.ICFRTCCallback callback = CFGameSDK.gCFRTCCallback;
        if (callback == null) {
            CFL.warn("CFGame_CFGameSDKInternal", "gCFRTCCallback is null!");
            return false;
        }
        return callback.onCFGamePullOtherRTC(uid, ifNotAllowPull);
    }
}

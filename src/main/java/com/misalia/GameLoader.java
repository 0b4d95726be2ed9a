/*
 * Starts loading a game page in a CFGWebView and records the chosen address in the view's
 * currentUrl. A remote game URL is loaded directly on the calling thread. A local path is posted
 * to the main thread.
 */
package com.misalia;

import android.os.Handler;
import android.os.Looper;

import com.misalia.gamelibrary.utils.CFL;
import com.misalia.gamelibrary.view.webview.CFGWebView;

public final class GameLoader
{
    public final CFGWebView webView;
    public final String gameUrl;

    public GameLoader(CFGWebView webView, String gameUrl) {
        this.webView = webView;
        this.gameUrl = gameUrl;
    }

    public final void loadGameUrl() {
        CFL.debug("CFGame_CFGWebView", "load game url:" + gameUrl);
        webView.loadUrl(gameUrl);
        webView.currentUrl = gameUrl;
    }

    public final void loadLocalGame(String localGamePath) {
        CFL.debug("CFGame_CFGWebView", "load local game path:" + localGamePath);
        new Handler(Looper.getMainLooper()).post(new UrlLoadTask(this, localGamePath));
        // currentUrl changes at once, before the posted load has run.
        webView.currentUrl = localGamePath;
    }
}

/*
 * WebViewClient for a CFGWebView that logs page events, keeps http and https navigations inside
 * the same view, and injects script once per page load. onPageStarted clears the flags and
 * progress. onLoadResource then uses pendingReload as a latch: the first script, stylesheet, JSON,
 * binary or WebAssembly resource after a page start triggers CFGWebView.injectJsCode, and later
 * ones do not.
 */
package com.misalia;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misalia.gamelibrary.utils.CFFP;
import com.misalia.gamelibrary.utils.CFL;
import com.misalia.gamelibrary.view.webview.CFGWebView;

public final class GameWebViewClient extends WebViewClient
{
    public final CFGWebView webView;

    public GameWebViewClient(CFGWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap f) {
        CFL.info("CFGame_CFGWebView", "onPageStarted:" + url);
        super.onPageStarted(view, url, f);
        this.webView.pendingReload = false;
        this.webView.progressFinished = false;
        this.webView.progress = 0;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        CFL.info("CFGame_CFGWebView", "onPageFinished:" + url);
        super.onPageFinished(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        CFL.info("CFGame_CFGWebView", "should url loading:" + url);
        // Empty URLs and non-http schemes fall back to default handling; the http prefix also
        // matches https.
        if (CFFP.empty(url) || !url.startsWith("http"))
        {
            return super.shouldOverrideUrlLoading(view, url);
        }

        this.webView.pendingReload = false;
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        CFL.info("CFGame_CFGWebView", "onLoadResource:" + url);
        super.onLoadResource(view, url);

        if (!this.webView.pendingReload)
        {
            CFL.info("CFGame_CFGWebView", "checkToInjectJs:" + url);
            // Example: a page that loads app.js and then style.css injects on app.js only, because
            // pendingReload is already true when style.css arrives.
            if (!CFFP.empty(url) && (url
                    .endsWith(".js") || url.endsWith(".css") || url.endsWith(".json") || url.endsWith(".bin")
                    || url.endsWith(".wasm")))
            {
                this.webView.pendingReload = true;
                CFGWebView.injectJsCode(this.webView, view);
            }
        }
    }
}

/*
 * Timer task that checks how page loading went. It cancels and clears the view's timer so the
 * timer does not fire again. If progress has not finished, it posts a PageLoadErrorTask with the
 * TipsOne text to the main thread, since it runs on the timer's own thread.
 */
package com.misalia;

import android.os.Handler;
import android.os.Looper;

import com.misalia.gamelibrary.view.webview.CFGWebView;

import java.util.Timer;
import java.util.TimerTask;

public final class PageLoadTimeoutTask extends TimerTask {
    public final CFGWebView webView;

    public PageLoadTimeoutTask(CFGWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        Timer timer = this.webView.timer;
        if (timer != null) {
            timer.cancel();
            this.webView.timer = null;
        }

        if (!this.webView.progressFinished) {
            String str = this.webView.tipsMap.get("TipsOne").toString();
            new Handler(Looper.getMainLooper()).post(new PageLoadErrorTask(this.webView, str));
        }
    }
}

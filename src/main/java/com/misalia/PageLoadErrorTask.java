package com.misalia;

import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.misalia.gamelibrary.view.webview.CFGWebView;

/**
 * The game page stalled while loading: the first time the view says so and loads the page again;
 * after that it shows the error overlay, which offers to keep waiting or to reload.
 */
public final class PageLoadErrorTask implements Runnable {
    public final CFGWebView webView;
    public final String message;

    public PageLoadErrorTask(CFGWebView webView, String message) {
        this.webView = webView;
        this.message = message;
    }

    @Override
    public void run() {
        if (webView.retryCount == 0) {
            webView.retryCount++;
            Toast.makeText(webView.getContext(), message, Toast.LENGTH_SHORT).show();
            webView.restartLoading();
            return;
        }
        if (webView.gameCallback != null) {
            return;
        }
        ErrorDialogView errorView = new ErrorDialogView(webView.getContext(), webView.tipsMap, webView.requestCode);
        errorView.setOnTipsClickListener(new TipsListener() {
            @Override
            public void onContinueWait() {
                webView.removeView(errorView);
                webView.gameCallback = null;
            }

            @Override
            public void onReload() {
                webView.removeView(errorView);
                webView.gameCallback = null;
                webView.restartLoading();
            }
        });
        webView.gameCallback = errorView;
        webView.addView(errorView, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
    }
}

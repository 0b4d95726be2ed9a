/*
 * Runnable that loads one URL into its GameLoader's web view; loadLocalGame posts it to the main
 * looper.
 */
package com.misalia;

public final class UrlLoadTask implements Runnable
{
    public final GameLoader owner;
    public final String url;

    public UrlLoadTask(GameLoader owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        owner.webView.loadUrl(url);
    }
}

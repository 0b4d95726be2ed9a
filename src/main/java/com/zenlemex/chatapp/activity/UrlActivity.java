/*
 * Shows a full-screen WebView with JavaScript on, loading the URL passed in the extra. The Context
 * overload starts the screen plainly. The Activity overloads start it for a result with the given
 * request code. launch is the same as start(context, url).
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's web screen: a WebView on the URL it is opened with.
 */
public class UrlActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, UrlActivity.class).putExtra(EXTRA_URL, url);
        // Starting from a context that isn't an activity, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Activity activity, String url, boolean fullScreen, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UrlActivity.class).putExtra(EXTRA_URL, url), requestCode);
    }

    public static void start(Activity activity, String url, boolean fullScreen, int requestCode, boolean absoluteUrl) {
        // Passes everything except absoluteUrl on to the four-argument start.
        start(activity, url, fullScreen, requestCode);
    }

    public static void launch(Context context, String url) {
        start(context, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}

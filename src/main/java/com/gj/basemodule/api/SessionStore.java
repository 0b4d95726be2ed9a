/*
 * Keeps the server's cookies as plain name-value pairs in the "session" preferences and acts as
 * OkHttp's CookieJar. saveFromResponse stores or drops each cookie of a response, loadForRequest
 * rebuilds cookies from the stored pairs, and getValue reads one pair by name.
 */
package com.gj.basemodule.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import tv.zenlemex.core.util.AppUtils;

/**
 * The session the server gives by cookie (PHPSESSID, uid), kept across starts and sent back with
 * every request.
 */
public class SessionStore implements CookieJar {
    private static SessionStore instance;
    private final SharedPreferences sp;

    private SessionStore(Context context) {
        sp = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static synchronized SessionStore getInstance() {
        if (instance == null) {
            instance = new SessionStore(AppUtils.getContext());
        }
        return instance;
    }

    public String getValue(String name) {
        return sp.getString(name, null);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = sp.edit();
        for (Cookie cookie : cookies) {
            // A cookie that has already expired deletes its stored name, so this is how the server
            // clears a value.
            if (cookie.expiresAt() <= System.currentTimeMillis()) {
                editor.remove(cookie.name());
            } else {
                editor.putString(cookie.name(), cookie.value());
            }
        }
        // commit writes to disk before returning, unlike apply.
        editor.commit();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            // Every stored pair becomes a cookie for the request's own host, whatever host that
            // is.
            cookies.add(new Cookie.Builder().domain(url.host()).name(entry.getKey())
                    .value(String.valueOf(entry.getValue())).build());
        }
        return cookies;
    }
}

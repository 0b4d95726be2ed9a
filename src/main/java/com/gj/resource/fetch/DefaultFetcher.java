/*
 * Resolves an effect package url to a local file. Strings that are not http(s) urls are taken as
 * paths. An http(s) url is downloaded once, with one shared OkHttp client, into the app cache
 * under KeyUtils.toKey of the url, and later calls reuse that file. The download blocks the
 * calling thread, and every failure surfaces as an IOException.
 */
package com.gj.resource.fetch;

import android.content.Context;

import com.gj.common.util.KeyUtils;
import com.gj.effect.EffectLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches an effect package: a local path (or file: url) is used as it is; an http(s) url is
 * downloaded once into the cache (effects/<key>.pkg) and read from there after.
 */
public class DefaultFetcher implements EffectLoader.Fetcher {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public File fetch(Context context, String url) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("no url");
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // "file:/data/x.pkg" loses its five-character scheme and becomes "/data/x.pkg"; any
            // other string is used as a path as it is.
            File file = new File(url.startsWith("file:") ? url.substring(5) : url);
            if (!file.exists()) {
                throw new IOException("no such file: " + file);
            }
            return file;
        }
        File cached = new File(context.getCacheDir(), "effects/" + KeyUtils.toKey(url) + ".pkg");
        // The body is written to a ".part" file and renamed only at the end, so only a completed
        // download ever sits at this path. That is why existence alone means the file can be used.
        if (cached.exists()) {
            return cached;
        }
        cached.getParentFile().mkdirs();
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            File partial = new File(cached.getPath() + ".part");
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the copy.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!partial.renameTo(cached)) {
                throw new IOException("cannot keep " + cached);
            }
        }
        return cached;
    }
}

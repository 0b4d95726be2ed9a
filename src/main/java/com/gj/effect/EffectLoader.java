package com.gj.effect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gj.common.util.KeyUtils;
import com.gj.decoder.impl.EffectDecoderImpl;
import com.gj.parser.effect.DefaultEffectParser;
import com.gj.resource.fetch.DefaultFetcher;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.zenlemex.core.log.Logger;

/**
 * Loads an effect from its url: the fetcher gets the package (a zip, or a folder), the decoder
 * unpacks it into the effect's cache folder, the parser reads its config.json into an
 * EffectConfig. Runs off the main thread; the listener hears on the main thread, with null when
 * any step fails.
 */
public class EffectLoader {
    private static final String TAG = "EffectLoader";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /** Gets the package of the url as a local file or folder. */
    public interface Fetcher {
        File fetch(Context context, String url) throws Exception;
    }

    /** Unpacks a fetched package into dir; returns the folder holding config.json. */
    public interface Decoder {
        File decode(File pkg, File dir) throws Exception;
    }

    /** Reads the unpacked effect's folder into its config. */
    public interface Parser {
        EffectConfig parse(Context context, File dir) throws Exception;
    }

    private final Context context;
    private Fetcher fetcher = new DefaultFetcher();
    private Decoder decoder = new EffectDecoderImpl();
    private Parser parser = new DefaultEffectParser();
    private final Handler main = new Handler(Looper.getMainLooper());

    private EffectLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static EffectLoader with(Context context) {
        return new EffectLoader(context);
    }

    public EffectLoader setFetcher(Fetcher fetcher) {
        this.fetcher = fetcher;
        return this;
    }

    public EffectLoader setDecoder(Decoder decoder) {
        this.decoder = decoder;
        return this;
    }

    public EffectLoader setParser(Parser parser) {
        this.parser = parser;
        return this;
    }

    /** Loads the effect; key names its cache folder (the url's key when null). */
    public void load(String url, String key, EffectLoadListener listener) {
        String cacheKey = key != null ? key : KeyUtils.toKey(url);
        WORKER.execute(() -> {
            EffectConfig config = null;
            try {
                File pkg = fetcher.fetch(context, url);
                File dir = decoder.decode(pkg, new File(context.getCacheDir(), "effects/" + cacheKey));
                config = parser.parse(context, dir);
            } catch (Exception e) {
                Logger.e(TAG, "effect " + url + " not loaded: " + e);
            }
            EffectConfig loaded = config;
            main.post(() -> listener.onLoadComplete(loaded));
        });
    }
}

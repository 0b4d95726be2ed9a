/*
 * Keeps game packages in cfgame/games under the app's files directory and their ETags in the
 * CFGamePreload preferences. onPackageDownloaded replaces a game's folder with the unpacked zip
 * and deletes the zip whatever the outcome; only on success does it record the ETag and notify the
 * SDK's preload callback on the main thread. downloadTasks is a concurrent map, allowing access
 * from several threads at once.
 */
package com.misalia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.misalia.gamelibrary.CFGameSDK;
import com.misalia.gamelibrary.utils.CFL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;

/**
 * The downloaded game packages: each game unzipped into &lt;gameRoot&gt;/&lt;id&gt;, its package's
 * ETag kept as "CFETag-&lt;id&gt;" (a package is current while its zip url names that ETag), and the
 * downloads under way by game id.
 */
public final class PreloadGameEngine {
    private static final String TAG = "CFGame_CFGamePreloadGameEngine";
    public final SharedPreferences preferences;
    public final Map downloadTasks = new ConcurrentHashMap<String, Call>();
    private final File gameRoot;

    public PreloadGameEngine(Context context) {
        preferences = context.getSharedPreferences("CFGamePreload", Context.MODE_PRIVATE);
        gameRoot = new File(context.getFilesDir(), "cfgame/games");
        gameRoot.mkdirs();
    }

    /** Where downloaded zips are saved. */
    public String getGameDir() {
        return gameRoot.getAbsolutePath();
    }

    /** Where the games are unzipped, one folder per game id. */
    public String getGameRootPath() {
        return gameRoot.getAbsolutePath();
    }

    /**
     * Unzips the downloaded package into gameDir (replacing what was there), keeps its ETag and
     * tells the preload callback (version 1: downloaded).
     */
    public void onPackageDownloaded(String zipPath, String gameDir, String etag, String gameId) {
        File zip = new File(zipPath);
        File dir = new File(gameDir);
        try {
            // The old folder is removed first so files absent from the new package do not linger
            // beside it.
            deleteTree(dir);
            unzip(zip, dir);
        } catch (IOException e) {
            CFL.error(TAG, "gid:" + gameId + ", unzip failed: " + e);
            // A failed unzip can leave a partial folder, which is removed; no ETag is stored and
            // no callback runs, so the package does not count as current.
            deleteTree(dir);
            return;
        } finally {
            // Runs on success and on the failure path's early return alike.
            zip.delete();
        }
        preferences.edit().putString("CFETag-" + gameId, etag).apply();
        CFL.info(TAG, "gid:" + gameId + ", package ready, etag:" + etag);
        new Handler(Looper.getMainLooper()).post(() -> {
            CFGameSDK.ICFPreloadGameCallback callback = CFGameSDK.gCFPreloadGameCallback;
            if (callback != null) {
                callback.onPreLoadGameSuccess(gameId, 1);
            }
        });
    }

    private static void unzip(File zip, File dir) throws IOException {
        // The base ends with a separator so a sibling such as games/12x fails the prefix test for
        // games/12.
        String base = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // An entry whose resolved path, after ".." segments, lands outside the target
                // folder aborts the whole unzip.
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("entry outside the game folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, so those are just deleted;
        // folders are emptied first because delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}

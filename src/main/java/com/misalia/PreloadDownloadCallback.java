/*
 * Saves a downloaded game package as Game-<gameId>.zip in saveDir. On every response it first
 * records the call in the owner's downloadTasks. On success it streams the body to disk while
 * logging progress and takes an etag from the last path segment of url. It then hands the zip
 * path, saveDir/gameId, the etag and gameId to owner.onPackageDownloaded. A read or write error
 * deletes the partial zip.
 */
package com.misalia;

import com.misalia.gamelibrary.utils.CFL;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public final class PreloadDownloadCallback implements Callback {
    public final String gameId;
    public final String saveDir;
    public final String url;
    public final PreloadGameEngine owner;
    /**
     * Highest percent already logged, starting at 0, so a progress line appears only when the
     * whole-number percent rises, the first at 1%.
     */
    public int lastPercent;

    public PreloadDownloadCallback(PreloadGameEngine owner, String gameId, String saveDir, String url) {
        this.owner = owner;
        this.gameId = gameId;
        this.saveDir = saveDir;
        this.url = url;
        this.lastPercent = 0;
    }

    @Override
    public final void onFailure(Call call, IOException e) {

    }

    @Override
    public final void onResponse(Call call, Response response) throws FileNotFoundException {
        // 监听下载的请求
        owner.downloadTasks.put(gameId, call);

        if (response.isSuccessful()) {
            // 请求游戏包成功
            int responseCode = response.code();
            if (responseCode == 304) {
                // 游戏包文件没更新
                return;
            }
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            // contentLength is -1 when the length is unknown; percent is then negative and no
            // progress is logged.
            long totalLen = response.body().contentLength();
            String gamePkgZipName = String.format("Game-%s.zip", gameId);
            inputStream = Objects.requireNonNull(response.body().byteStream());
            File file = new File(saveDir, gamePkgZipName);
            try {
                // If the file cannot be created, the response is closed before rethrowing, because
                // the finally below is not reached yet.
                fileOutputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                response.close();
                throw e;
            }
            try {
                byte[] buf = new byte[1024];
                int len = 0;
                int currentLen = 0;
                while ((len = inputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                    currentLen += len;
                    // 记录下载进度
                    int percent = (int) (currentLen * 1.0F / totalLen * 100);
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        CFL.info("CFGame_CFGamePreloadGameEngine", "gid:" + gameId + "," + "downloading : " + percent + "%");
                    }
                }
                String msg = String.format("文件保存在%s", saveDir);
                fileOutputStream.flush();
                CFL.info("CFGame_CFGamePreloadGameEngine", "gid:" + gameId + "," + "download success:" + msg);
                String etag = "";
                // The etag is the last path segment without its extension: "pkg/abc.zip" gives
                // "abc". A segment whose only dot is its first character, such as ".zip", is kept
                // whole, and a url with no slash is taken whole as the segment.
                if (url != null && !url.isEmpty()) {
                    int lastSlash = url.lastIndexOf('/');
                    etag = url.substring(lastSlash + 1);
                    int lastDot = etag.lastIndexOf('.');
                    if (lastDot > 0) {
                        etag = etag.substring(0, lastDot);
                    }
                }
                CFL.info("CFGame_CFGamePreloadGameEngine", "etag:" + etag + "," + "gid:" + gameId + "," + "download success:" + msg);
                owner.onPackageDownloaded(file.getPath(), saveDir + File.separator + gameId, etag, gameId);
            } catch (IOException e) {
                e.printStackTrace();
                // Only an IOException deletes the partial file; the finally still closes the
                // stream and the response either way.
                file.delete();
            } finally {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
                response.close();
            }
        }
    }
}

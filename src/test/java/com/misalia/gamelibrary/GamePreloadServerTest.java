/*
 * Tests that preloading fetches a game's package only when it is out of date, that a cancelled
 * preload keeps nothing, and that the local web server serves a preloaded game's files. Each test
 * logs in through the base class, then preloads through CFGameSDK.preloadGameList and drains the
 * app's idle loop until the callback has fired once per requested id. Results are read back from
 * the engine's game root directory and its preferences, where each package's ETag is stored under
 * "CFETag-" plus the id. The server tests point the static CFGameWebServer.webRoot at a folder and
 * send raw HTTP/1.1 to the server's listening port on 127.0.0.1.
 */
package com.misalia.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.misalia.CFGameWebServer;
import com.misalia.PreloadGameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Preloading game packages and the local game server that serves them. */
@RunWith(RobolectricTestRunner.class)
public class GamePreloadServerTest extends GameSdkTestBase {
    /**
     * Callback results as "id:version" strings in arrival order. The list grows across all
     * preloads in one test, so later checks index into it, e.g. index 2 is the third result.
     */
    private final List<String> loaded = new ArrayList<>();

    private void preload(Long... ids) throws Exception {
        int before = loaded.size();
        CFGameSDK.preloadGameList(Arrays.asList(ids), (id, version) -> loaded.add(id + ":" + version));
        // Counting from the size before the call lets several preloads share the list: with 2
        // entries and one id, this waits until the size is 3.
        app.idleUntil(() -> loaded.size() == before + ids.length);
    }

    private PreloadGameEngine engine() {
        return CFGameSDK.gGameEngine.preloadEngine;
    }

    @Test
    public void preloadDownloadsOutOfDatePackagesOnly() throws Exception {
        logIn();
        preload(1L, 2L);
        assertTrue(loaded.containsAll(List.of("1:1", "2:1")));
        assertTrue(new File(engine().getGameRootPath(), "1/index.html").exists());
        // The ETag stored for game 1 must equal the one the service reports for it.
        assertEquals(service.etagOf(1), engine().preferences.getString("CFETag-1", ""));

        // current packages aren't fetched again
        preload(1L);
        // An unchanged package is reported with 2 as its second value, and the service still
        // counts a single download of game 1.
        assertEquals("1:2", loaded.get(2));
        assertEquals(1, service.downloadsOf(1));

        // a new package of game 1 is
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("index.html", "<html>Ludo 2</html>".getBytes(StandardCharsets.UTF_8));
        service.putGame(1, "Ludo", false, "", files);
        // The engine only learns of the new package once its game list is replaced with one
        // fetched again from the service.
        GameEngineAccess.setGameList(listFromService());
        preload(1L);
        assertEquals("1:1", loaded.get(3));
        // The unpacked index.html is overwritten with the new package's content.
        assertEquals("<html>Ludo 2</html>", new String(Files.readAllBytes(new File(engine().getGameRootPath(), "1/index.html").toPath())));
    }

    /**
     * Fetches the list through the public SDK call and waits on the idle loop for onSuccess;
     * onError records nothing, so a failed fetch never satisfies the wait.
     */
    private List<com.misalia.gamelibrary.module.CFGameList.SDKGameInfo> listFromService() throws Exception {
        List<List> lists = new ArrayList<>();
        CFGameSDK.getGameList(new com.misalia.gamelibrary.interfaces.ICFGameListCallback() {
            @Override
            public void onSuccess(List list) {
                lists.add(list);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        app.idleUntil(() -> !lists.isEmpty());
        return lists.get(0);
    }

    @Test
    public void aCancelledPreloadStoresNothing() throws Exception {
        logIn();
        // Downloads are held, so the task is still registered under the string key "1" when the
        // cancel arrives.
        service.holdDownloads();
        CFGameSDK.preloadGameList(List.of(1L), (id, version) -> loaded.add(id));
        assertNotNull(engine().downloadTasks.get("1"));
        CFGameSDK.cancelPreloadGame(List.of(1L));
        service.releaseDownloads();
        // The sleep gives the released download time to run before app.idle() drains pending work,
        // so the checks below see its outcome.
        Thread.sleep(300);
        app.idle();
        assertTrue(loaded.isEmpty());
        // An empty stored ETag and no game folder show the cancelled package was neither recorded
        // nor unpacked.
        assertEquals("", engine().preferences.getString("CFETag-1", ""));
        assertFalse(new File(engine().getGameRootPath(), "1").exists());
    }

    /**
     * Sends one GET with Connection: close and reads until the server closes the socket, returning
     * status line, headers and body together as one UTF-8 string.
     */
    private String get(String path) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", CFGameSDK.gGameEngine.localServer.getListeningPort())) {
            OutputStream out = socket.getOutputStream();
            out.write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            in.transferTo(reply);
            return reply.toString(StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theLocalServerServesThePreloadedGameByType() throws Exception {
        logIn();
        preload(1L);
        File game = new File(engine().getGameRootPath(), "1");
        // Adds a PNG file to the game folder so its content type, ETag and caching headers can be
        // checked.
        Files.write(new File(game, "logo.png").toPath(), new byte[]{1, 2, 3});
        // Request paths below resolve against this static root.
        CFGameWebServer.webRoot = game.getPath();

        String page = get("/index.html");
        assertTrue(page.startsWith("HTTP/1.1 200"));
        assertTrue(page.contains("text/html") && page.contains("<body>Ludo</body>"));
        String script = get("/main.js");
        assertTrue(script.contains("Content-Type: text/javascript") && script.contains("gameLoadSuccess"));
        String image = get("/logo.png");
        assertTrue(image.contains("Content-Type: image/png"));
        // The ETag is the file's last-modified time in milliseconds, in quotes.
        assertTrue(image.contains("ETag: \"" + new File(game, "logo.png").lastModified() + "\""));
        assertTrue(image.contains("Cache-Control: public, max-age=3600") && image.contains("Last-Modified: "));
        // A path with no file behind it answers 404.
        assertTrue(get("/missing.js").startsWith("HTTP/1.1 404"));
    }

    @Test
    public void theLocalServerRefusesPathsOutsideTheGame() throws Exception {
        logIn();
        preload(1L);
        File root = new File(engine().getGameRootPath());
        // These files sit one level above the served folder, reachable only through a ".."
        // segment.
        Files.write(new File(root, "secret.json").toPath(), "{\"secret\":1}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "secret.html").toPath(), "secret page".getBytes(StandardCharsets.UTF_8));
        CFGameWebServer.webRoot = new File(root, "1").getPath();

        // The JSON file must get a 404; for the HTML file only the absence of its body is
        // asserted, so any status passes as long as the content is not sent.
        assertTrue(get("/../secret.json").startsWith("HTTP/1.1 404"));
        String page = get("/../secret.html");
        assertFalse(page.contains("secret page"));
    }
}

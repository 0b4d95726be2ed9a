/*
 * Tests how game-side failures and the SDK's log file reach the service as client logs and
 * uploads, and how a game's audio list is read from its config. Game exception states go through
 * GameMessageDispatcher as JSON whose data field is itself a JSON string, and the service records
 * each resulting client log with the user id, a code, and one line with a level and content. Log
 * upload is turned on at the service before login, and the upload tests end by waiting until the
 * local upload file is gone.
 */
package com.misalia.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bc.voicceapp.gameservice.GameService;
import com.google.gson.JsonObject;
import com.misalia.UploadListener;
import com.misalia.gamelibrary.module.CFGameList;
import com.misalia.gamelibrary.utils.CFL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The game's errors as signed client logs, the SDK's log file upload, and a game's audio list. */
@RunWith(RobolectricTestRunner.class)
public class GameReportTest extends GameSdkTestBase {

    /**
     * Builds a game exception state; data is JSON escaped inside a string, e.g. code 7 gives
     * "{\"code\":7,\"msg\":\"boom 7\"}" once unescaped.
     */
    private static String exception(int code) {
        return "{\"state\":\"cf_game_call_game_exception_msg\",\"data\":\"{\\\"code\\\":" + code + ",\\\"msg\\\":\\\"boom " + code + "\\\"}\"}";
    }

    @Test
    public void gameExceptionsAndSentErrorsBecomeSignedClientLogs() throws Exception {
        logIn();
        GameMessageDispatcher.dispatchGameState(exception(230001));
        // Dispatched like the others, yet the expected client logs below hold no entry for this
        // code; it appears only in the helper's log.
        GameMessageDispatcher.dispatchGameState(exception(200000));
        GameMessageDispatcher.dispatchGameState(exception(240000));
        List<String> sent = new ArrayList<>();
        GameEngineAccess.sendError("crashed", new UploadListener() {
            @Override
            public void onSuccess() {
                sent.add("ok");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                sent.add("error " + errorCode);
            }
        });
        // Waits for three client logs, the two kept exceptions and the sendError report, and for
        // the listener's answer.
        app.idleUntil(() -> service.clientLogs().size() == 3 && !sent.isEmpty());
        List<String> kept = new ArrayList<>();
        for (JsonObject log : service.clientLogs()) {
            JsonObject line = log.getAsJsonArray("logs").get(0).getAsJsonObject();
            assertEquals(uid, log.get("user_id").getAsString());
            kept.add(log.get("code").getAsString() + " " + line.get("lv").getAsString() + " " + line.get("content").getAsString());
        }
        // Sorting makes the comparison independent of the order in which the logs arrived.
        kept.sort(null);
        // The two exception codes get different levels, ERR and WAR, and sendError's report is
        // filed under 999988 with its message as content.
        assertEquals(List.of("230001 ERR boom 230001", "240000 WAR boom 240000", "999988 ERR crashed"), kept);
        assertEquals(List.of("ok"), sent);
        assertTrue(helperLog().contains("onGameStateChangeState cf_game_call_game_exception_msg, {\"code\":200000,\"msg\":\"boom 200000\"}"));
    }

    @Test
    public void theLogFileIsUploadedWhenTheServiceAsks() throws Exception {
        // Set before login, as the upload request comes during the login flow.
        service.setReportLog(true);
        logIn();
        app.idleUntil(() -> service.logFiles().size() == 1);
        GameService.LogFile file = service.logFiles().get(0);
        assertEquals("1", file.fields.get("app_id"));
        assertEquals(uid, file.fields.get("user_id"));
        assertEquals("login log", file.fields.get("task_desc"));
        assertEquals("game-service", file.fields.get("creator"));
        assertTrue(file.content.contains("set user info uid: " + uid));
        // The local upload file is removed once the upload has gone through.
        app.idleUntil(() -> !new File(CFL.getUploadFilePath()).exists());
    }

    @Test
    public void aRefusedUploadIsRetriedTwiceThenDropped() throws Exception {
        // The service refuses more uploads than the SDK attempts, so every attempt fails.
        service.refuseUploads(5);
        service.setReportLog(true);
        logIn();
        app.idleUntil(() -> service.uploadsRefused() == 3 && !new File(CFL.getUploadFilePath()).exists());
        // After the sleep the count must still be 3, one try plus two retries, and the file is
        // dropped with no upload kept.
        Thread.sleep(300);
        assertEquals(3, service.uploadsRefused());
        assertTrue(service.logFiles().isEmpty());
    }

    @Test
    public void aGamesAudioListComesFromItsConfig() throws Exception {
        logIn();
        List<List<CFGameList.AudioInfo>> lists = new ArrayList<>();
        // The callback must run before the call returns, since the lists are read at once with no
        // idle wait.
        CFGameSDK.getGameAudioList(2, lists::add);
        CFGameSDK.getGameAudioList(1, lists::add);
        // Game 2's config has an audio entry named bgm, while game 1 yields an empty list.
        assertEquals("bgm", lists.get(0).get(0).name);
        assertTrue(lists.get(1).isEmpty());
        assertFalse(CFL.getLogFilePath().isEmpty());
        assertEquals(CFL.getLogFilePath(), CFGameSDK.getLogFilePath());
    }
}

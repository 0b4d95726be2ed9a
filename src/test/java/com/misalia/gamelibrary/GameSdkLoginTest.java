/*
 * Tests the SDK's lifecycle as the app drives it: init at app start with its local server,
 * release, login by a one-time code, token refresh after a long pause, and the game picker dialog.
 * Login goes through the base class's GameSdkHelper call, and stats events are captured as "event
 * code value" strings by a listener set before logging in. Engine state is read through the
 * CFGameSDK statics, GameEngineAccess and SDKInternal, and the helper's log shows which host
 * callbacks fired.
 */
package com.misalia.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;

import com.bc.voicceapp.gameservice.GameService;
import com.misalia.GameListDialog;
import com.misalia.gamelibrary.module.CFGameList;
import com.misalia.gamelibrary.view.act.CFGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Init and release, login with a code, token refresh, the game list and its picker. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkLoginTest extends GameSdkTestBase {
    /**
     * Stats events in order, e.g. "get_token 200 success" after a good login.
     */
    private final List<String> stats = new ArrayList<>();

    private void recordStats() {
        CFGameSDK.setReportStatsEventListener((event, code, value) -> stats.add(event + " " + code + " " + value));
    }

    @Test
    public void theAppStartsTheSdkWithItsLocalServerAndReleaseDropsIt() throws Exception {
        assertEquals(1, GameEngineAccess.getPlatformId());
        assertEquals("zh_CN", GameEngineAccess.getLanguage());
        // The engine and its server exist from app start, before any login.
        assertTrue(CFGameSDK.gGameEngine.localServer.isAlive());
        assertTrue(CFGameSDK.gCFCallback != null && CFGameSDK.gCFGameLifecycle != null && CFGameSDK.gCFLogger != null);

        // Release clears the engine and the callbacks and leaves the token empty.
        CFGameSDK.releaseSDK();
        assertNull(CFGameSDK.gGameEngine);
        assertNull(CFGameSDK.gCFCallback);
        assertEquals("", GameEngineAccess.getUserToken());
    }

    @Test
    public void aCodeTheServiceIssuedLogsInWithGamesAndConfig() throws Exception {
        recordStats();
        logIn();
        assertTrue(service.isToken(uid, GameEngineAccess.getUserToken()));
        assertEquals(uid, SDKInternal.getUid());
        // Login also fetches the two-game list and the config.
        assertEquals(2, CFGameSDK.gGameEngine.gameList.size());
        assertTrue(GameEngineAccess.getConfigData().screen.is_open_close);
        // Exactly one stats event comes from login.
        assertEquals(List.of("get_token 200 success"), stats);
        assertTrue(helperLog().contains("onLoginSuccess"));
    }

    @Test
    public void aRefusedCodeReportsTheServicesFailure() throws Exception {
        recordStats();
        // A code the service never issued returns ERR_BAD_CODE to the block, sets no token and is
        // reported in stats with code 1001.
        assertEquals(GameService.ERR_BAD_CODE, setUserInfo("not-issued"));
        assertEquals("", GameEngineAccess.getUserToken());
        assertEquals(List.of("get_token 1001 invalid login code"), stats);
        // a code is good once
        String code = service.codeFor(uid);
        assertEquals(0, setUserInfo(code));
        // Reusing a code that already logged in fails the same way.
        assertEquals(GameService.ERR_BAD_CODE, setUserInfo(code));
    }

    @Test
    public void theTokenIsRefreshedAfterMoreThanTenMinutesAway() throws Exception {
        logIn();
        String token = GameEngineAccess.getUserToken();
        // The SDK keeps the pause time in this preferences file, which the test edits directly.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CFGame", Context.MODE_PRIVATE);
        // The game activity's pause and resume drive the refresh check.
        ActivityController<CFGameActivity> game = Robolectric.buildActivity(CFGameActivity.class,
                new Intent().putExtra("CFG_GAME_ID", 1).putExtra("CFG_URL", "http://game/1")).setup();

        // a short pause keeps the token
        game.pause().resume();
        app.idle();
        assertEquals(token, GameEngineAccess.getUserToken());

        game.pause();
        long paused = prefs.getLong("CFGameAppPausedTime", 0);
        assertTrue(paused > 0);
        // Backdates the stored pause by 601 so the next resume counts as more than ten minutes
        // away, while the short pause above kept the token.
        prefs.edit().putLong("CFGameAppPausedTime", paused - 601).apply();
        game.resume();
        // The refresh completes later, so the test waits until the token changes.
        app.idleUntil(() -> !token.equals(GameEngineAccess.getUserToken()));
        assertTrue(service.isToken(uid, GameEngineAccess.getUserToken()));
        // The service no longer accepts the old token for this user.
        assertFalse(service.isToken(uid, token));
        assertTrue(helperLog().contains("onRefreshToken " + GameEngineAccess.getUserToken()));
    }

    @Test
    public void thePickerListsTheGamesAndOpensTheTappedOneInItsWindow() throws Exception {
        logIn();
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
        // Position 1 of the list holds the second game.
        assertEquals("Draw and Guess", ((CFGameList.GameInfo) lists.get(0).get(1)).g_name);

        CFGameSDK.showGameListDialog(main);
        GameListDialog dialog = (GameListDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's adapter fills after it shows, so the test waits for both games.
        app.idleUntil(() -> dialog.adapter.getCount() == 2);
        GridView grid = dialog.gridView;
        // Clicking the view at position 1 closes the dialog and starts game 2 in a half-window
        // game activity.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertFalse(dialog.isShowing());

        Activity screen = app.next();
        assertTrue(screen instanceof CFGameActivity);
        assertTrue(screen.getIntent().getBooleanExtra("CFG_HALF_WINDOW", false));
        // The tapped game becomes the current one.
        assertEquals(2, SDKInternal.getCurrentGameId());
        // not preloaded: the game's own page
        assertEquals(service.baseUrl() + "/games/2/index.html?half=1", ((CFGameActivity) screen).gameView.currentUrl);

        // Finishes the open game activity.
        CFGameSDK.finishGameWindow();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePickerNeedsALogin() {
        // Without a login the picker dialog never appears.
        CFGameSDK.showGameListDialog(main);
        assertNull(ShadowDialog.getLatestDialog());
    }
}

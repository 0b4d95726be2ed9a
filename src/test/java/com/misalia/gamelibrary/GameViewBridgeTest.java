/*
 * Tests the game WebView that GameSdkHelper.startGame adds to the main screen's content view:
 * where it loads from, its loading overlay and close button, its detaching, reattaching and
 * destruction, and the calls across the JavaScript bridge in both directions. Host commands are
 * checked as the last javascript: URL the view loaded or the last script it evaluated. Game calls
 * are made directly on the interface objects registered under "CFGameLife", "CFGameOpenApi" and
 * "CFGameRTC", and their answers come back as callCFJs(id, ...) URLs carrying escaped JSON. Some
 * checks follow app.idle(), while callbacks logged by the helper are checked at once.
 */
package com.misalia.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalia.LoadingView;
import com.misalia.gamelibrary.jsinterface.CFGameLifeJSInterface;
import com.misalia.gamelibrary.jsinterface.CFGameRTCJSInterface;
import com.misalia.gamelibrary.jsinterface.CFOpenApiJSInterface;
import com.misalia.gamelibrary.utils.CFJSUtil;
import com.misalia.gamelibrary.view.webview.CFGWebView;
import com.zenlemex.chatapp.utils.GameSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/**
 * The game view in the app's screen (GameSdkHelper.startGame), the host's commands to the game and
 * the game's calls to the host. The host WebView runs no script: the tests call the JS interfaces
 * as the page would and read the javascript: URLs the view loads.
 */
@RunWith(RobolectricTestRunner.class)
public class GameViewBridgeTest extends GameSdkTestBase {
    /**
     * Set by startGame and reused to reattach the view later in the same test.
     */
    private ViewGroup container;

    private CFGWebView startGame(int id) {
        container = main.findViewById(android.R.id.content);
        String url = service.baseUrl() + "/games/" + id + "/index.html";
        assertTrue(GameSdkHelper.INSTANCE.startGame(container, id, url));
        app.idle();
        // The game view is the last child added to the container.
        return (CFGWebView) container.getChildAt(container.getChildCount() - 1);
    }

    private static String lastUrl(CFGWebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void theGameLoadsFromItsPageWithLoadingViewAndCloseButton() throws Exception {
        logIn();
        CFGWebView view = startGame(1);
        assertEquals(service.baseUrl() + "/games/1/index.html", lastUrl(view));
        // The loading overlay is the view's first child until the game reports load success.
        LoadingView loading = (LoadingView) view.getChildAt(0);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The close button is found by its tag and reaches the host's onGamePageClose.
        view.findViewWithTag("closeBtn").performClick();
        assertTrue(helperLog().contains("onGamePageClose"));

        // the page's first script gets the bridge
        ShadowWebView shadow = shadowOf(view);
        // Loading the game's main.js makes the client evaluate CFJSUtil's bridge script.
        shadow.getWebViewClient().onLoadResource(view, service.baseUrl() + "/games/1/main.js");
        assertEquals(CFJSUtil.getJSString(), shadow.getLastEvaluatedJavascript());

        // detached and attached again: the same game
        GameSdkHelper.INSTANCE.removeGameView();
        assertNull(view.getParent());
        // A null id and url reattach the kept view instead of creating a new one.
        assertTrue(GameSdkHelper.INSTANCE.startGame(container, null, null));
        assertSame(container, view.getParent());

        // destroy(true) tells the game to terminate and detaches the view; afterwards nothing is
        // left to reattach, so startGame returns false.
        GameSdkHelper.INSTANCE.destroy(true);
        assertEquals("javascript:CFGame.GameLife.terminateGame()", lastUrl(view));
        assertNull(view.getParent());
        assertFalse(GameSdkHelper.INSTANCE.startGame(container, null, null));
    }

    @Test
    public void aPreloadedGameLoadsFromTheLocalServer() throws Exception {
        logIn();
        List<String> done = new java.util.ArrayList<>();
        CFGameSDK.preloadGameList(List.of(2L), (id, version) -> done.add(id));
        app.idleUntil(() -> !done.isEmpty());
        CFGWebView view = startGame(2);
        // The preloaded game loads index.html from the local server's port, with the same half=1
        // query game 2 gets elsewhere in these tests.
        assertEquals("http://127.0.0.1:" + CFGameSDK.gGameEngine.localServer.getListeningPort() + "/index.html?half=1", lastUrl(view));
    }

    @Test
    public void aGameTheListDoesNotNameLoadsFromTheGivenPage() throws Exception {
        logIn();
        // Game 9 is not in the two-game list, so the given URL loads as it is.
        CFGWebView view = startGame(9);
        assertEquals(service.baseUrl() + "/games/9/index.html", lastUrl(view));

        // a reload that comes after the SDK's release, with no config left: the page again
        CFGameSDK.releaseSDK();
        // With no engine left after release, a reload still goes to the given page.
        view.restartLoading();
        assertEquals(service.baseUrl() + "/games/9/index.html", lastUrl(view));
    }

    @Test
    public void hostCommandsBecomeGameLifeCalls() throws Exception {
        logIn();
        CFGWebView view = startGame(1);
        GameSdkHelper.INSTANCE.setPlayerRole(2);
        assertEquals("javascript:CFGame.GameLife.setPlayerRole(2)", lastUrl(view));
        GameSdkHelper.INSTANCE.setPlayerRole(7);
        // Role 7 is sent as 0, while 2 passed through unchanged.
        assertEquals("javascript:CFGame.GameLife.setPlayerRole(0)", lastUrl(view));
        CFGameSDK.GameLifecycleApi.joinGame(3);
        assertEquals("javascript:CFGame.GameLife.joinGame(3)", lastUrl(view));
        CFGameSDK.GameLifecycleApi.playerRemoveWithUid("a\"b");
        // A uid with a quote becomes an escaped JSON string literal in the call.
        assertEquals("javascript:CFGame.GameLife.playerRemove(\"a\\\"b\")", lastUrl(view));
        CFGameSDK.GameLifecycleApi.gameSoundSet(false);
        assertEquals("javascript:CFGame.GameLife.gameSoundSet(false)", lastUrl(view));
        CFGameSDK.GameLifecycleApi.gameStart();
        assertEquals("javascript:CFGame.GameLife.gameStart()", lastUrl(view));
        CFGameSDK.GameLifecycleApi.pauseGame();
        assertEquals("javascript:CFGame.GameLife.pauseGame()", lastUrl(view));
        GameSdkHelper.INSTANCE.quitGame();
        assertEquals("javascript:CFGame.GameLife.quitGame()", lastUrl(view));
        GameSdkHelper.INSTANCE.refreshUserInfo();
        assertEquals("javascript:CFGame.OpenApi.refreshUserInfo()", lastUrl(view));
        CFGameSDK.appNotifyStateChange("bg", "{\"a\":1}");
        // The data argument is embedded as raw JSON inside the message object, not as a string.
        assertEquals("javascript:CFGame.GameLife.appCallGame({\"state\":\"bg\",\"data\":{\"a\":1}})", lastUrl(view));

        // back from the background with a game on: appShow, once the page has it
        SDKInternal.setCurrentGameId(1);
        CFGameSDK.onAppResumed(main);
        // On resume the host first asks the page whether appShow is a function.
        assertEquals("javascript:typeof CFGame.GameLife.appShow === 'function';", shadowOf(view).getLastEvaluatedJavascript());
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        // Only after the query answers "true" is appShow itself called.
        assertEquals("javascript:CFGame.GameLife.appShow()", shadowOf(view).getLastEvaluatedJavascript());
        CFGameSDK.onAppPaused(main);
        // Pausing asks about appHide the same way; the test stops at the query.
        assertEquals("javascript:typeof CFGame.GameLife.appHide === 'function';", shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void theGamesCallsReachTheHostAndAreAnswered() throws Exception {
        logIn();
        // Language and ext are set before the view starts and come back in getBaseInfo's answer.
        CFGameSDK.setLanguage("en");
        CFGameSDK.sentExtToGame("vip");
        CFGWebView view = startGame(1);
        CFGameLifeJSInterface life = (CFGameLifeJSInterface) shadowOf(view).getJavascriptInterface("CFGameLife");
        CFOpenApiJSInterface api = (CFOpenApiJSInterface) shadowOf(view).getJavascriptInterface("CFGameOpenApi");
        CFGameRTCJSInterface rtc = (CFGameRTCJSInterface) shadowOf(view).getJavascriptInterface("CFGameRTC");

        // preJoinGame answers call id 7 with is_ready true and reports u2 and 3 to the host's
        // onPreJoinGame.
        life.preJoinGame("u2", 3, "7");
        app.idle();
        assertTrue(lastUrl(view).startsWith("javascript:callCFJs(7,"));
        assertTrue(lastUrl(view).contains("\\\"is_ready\\\":true"));
        assertTrue(helperLog().contains("onPreJoinGame code: 3, msg: u2"));

        // With "undefined" as second argument the answer holds uid, token, language, ext and game
        // id; with "policy" it holds a config of "{}".
        api.getBaseInfo("8", "undefined");
        app.idle();
        String info = lastUrl(view);
        assertTrue(info.startsWith("javascript:callCFJs(8,"));
        assertTrue(info.contains("\\\"uid\\\":\\\"" + uid + "\\\"") && info.contains(GameEngineAccess.getUserToken()));
        assertTrue(info.contains("\\\"language\\\":\\\"en\\\"") && info.contains("\\\"ext\\\":\\\"vip\\\"") && info.contains("\\\"gid\\\":1"));
        api.getBaseInfo("9", "policy");
        app.idle();
        assertTrue(lastUrl(view).contains("\\\"config\\\":\\\"{}\\\""));
        api.getWindowSafeArea("10");
        app.idle();
        // The safe area answer for call 10 carries top as -1.
        assertTrue(lastUrl(view).startsWith("javascript:callCFJs(10,") && lastUrl(view).contains("\\\"top\\\":-1"));

        // Progress 50 shows as "50%" in the overlay and reaches the host as a load-progress state
        // change.
        life.getGameloadProgress(50f);
        app.idle();
        LoadingView loading = (LoadingView) view.getChildAt(0);
        assertEquals("50%", ((TextView) loading.findViewById(com.misalia.gamelibrary.R.id.cf_loading_progress)).getText().toString());
        assertTrue(helperLog().contains("onGameStateChangeState cf_game_call_game_load_progress, {\"progress\":50}"));
        // Load success removes the overlay, leaving the close button as the only child.
        life.gameLoadSuccess();
        app.idle();
        assertEquals(1, view.getChildCount());
        assertEquals("closeBtn", view.getChildAt(0).getTag());
        assertTrue(helperLog().contains("onGameDidFinishLoad"));

        // The player state's uid, state and data reach the host's callback without an idle step.
        life.playerStateChange("{\"state\":\"ready\",\"data\":\"d\",\"uid\":\"u3\"}");
        assertTrue(helperLog().contains("onPlayerStateChangeState u3, ready, d"));
        life.onSeatAvatarTouch("u4", 2);
        assertTrue(helperLog().contains("onSeatAvatarTouch u4, 2"));
        api.closeGamePage();
        assertTrue(helperLog().contains("onGamePageClose"));
        // pushSelfRTC(false) returns false to the page.
        assertFalse(rtc.pushSelfRTC(false));
    }
}

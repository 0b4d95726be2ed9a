package com.misalia.gamelibrary.utils;

/**
 * The bridge script the game view injects into the game page. The page reaches the host through
 * the JS interfaces CFGameLife, CFGameOpenApi and CFGameRTC; the calls that answer later
 * (getBaseInfo, getWindowSafeArea, preJoinGame) return a Promise that callCFJs(id, json) settles
 * with the host's reply. CFGame.GameLife holds the functions the game gives the host to call
 * (appShow, appHide, pauseGame, joinGame, ...), CFGame.OpenApi its refreshUserInfo.
 */
public final class CFJSUtil {
    private CFJSUtil() {
    }

    private static final String JS = "(function () {\n"
            + "  if (window.CFGame && window.CFGame.__bridge) { return; }\n"
            + "  var pending = {}, nextId = 1;\n"
            + "  function ask(send) {\n"
            + "    return new Promise(function (resolve) {\n"
            + "      var id = nextId++;\n"
            + "      pending[id] = resolve;\n"
            + "      send(String(id));\n"
            + "    });\n"
            + "  }\n"
            + "  window.callCFJs = function (id, json) {\n"
            + "    var resolve = pending[id];\n"
            + "    if (!resolve) { return; }\n"
            + "    delete pending[id];\n"
            + "    resolve(typeof json === 'string' ? JSON.parse(json) : json);\n"
            + "  };\n"
            + "  var cf = window.CFGame = window.CFGame || {};\n"
            + "  cf.__bridge = true;\n"
            + "  cf.GameLife = cf.GameLife || {};\n"
            + "  cf.OpenApi = cf.OpenApi || {};\n"
            + "  cf.OpenApi.getBaseInfo = function (policyId) {\n"
            + "    return ask(function (id) { CFGameOpenApi.getBaseInfo(id, policyId === undefined ? 'undefined' : String(policyId)); });\n"
            + "  };\n"
            + "  cf.OpenApi.getWindowSafeArea = function () {\n"
            + "    return ask(function (id) { CFGameOpenApi.getWindowSafeArea(id); });\n"
            + "  };\n"
            + "  cf.GameLife.preJoinGame = function (uid, seat) {\n"
            + "    return ask(function (id) { CFGameLife.preJoinGame(String(uid), seat, id); });\n"
            + "  };\n"
            + "})();";

    public static String getJSString() {
        return JS;
    }
}

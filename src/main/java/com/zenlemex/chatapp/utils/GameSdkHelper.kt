/*
 * Wraps the CFGame SDK in one app-wide object that both sets up the SDK and receives its business
 * and game-lifecycle callbacks. init configures the SDK, registers this object as both callback
 * targets and sends SDK log messages to Logcat. setUserInfo logs a user in, and startGame creates
 * or reattaches the single game web view held in gameView. destroy ends the game, releases that
 * view and resets gameStatus. Most callbacks only log; the room id and ownership answers come from
 * VoiceRoomHelper.
 */
package com.zenlemex.chatapp.utils

import android.app.Application
import android.util.Log
import android.view.ViewGroup
import com.misalia.gamelibrary.CFGameInitSDKModel
import com.misalia.gamelibrary.CFGameSDK
import com.misalia.gamelibrary.view.webview.CFGWebView
import com.zenlemex.chatapp.voiceroom.VoiceRoomHelper
import tv.zenlemex.core.log.Logger

object GameSdkHelper : CFGameSDK.ICFBizCallback, CFGameSDK.ICFGameLifecycle {
    private const val TAG = "LUKSDKUtil"

    // CFGame app id: this app's id with the game service (initSDK refuses 0, the placeholder it had)
    private const val APP_ID = 1

    // declared before gameStatus, which starts from one of them
    const val GAME_STATUS_OFF = 0
    const val GAME_STATUS_ON = 1
    const val GAME_STATUS_SHRINK = 2

    /**
     * Holds one of the three GAME_STATUS values. Inside this object only destroy writes it,
     * resetting it to GAME_STATUS_OFF; any other value has to be set from outside.
     */
    var gameStatus = GAME_STATUS_OFF

    /**
     * Null means no game view exists. A detached but non-null view is kept, so startGame can put
     * the same running game into a new container.
     */
    private var gameView: CFGWebView? = null

    /**
     * Callbacks and the logger are registered right after initSDK with the same model settings, so
     * this object answers every SDK query from then on.
     */
    fun init(application: Application) {
        val model = CFGameInitSDKModel()
        model.application = application
        model.appId = APP_ID //appId
        model.language = "zh_CN" //需要传zh_CN
        model.area = "cn" //根据需要选择
        model.isGameSoundPlay = true //控制是否播放游戏音效
        model.isProduct = true //用于区分是否是内测
        CFGameSDK.initSDK(model)
        CFGameSDK.setBizCallback(this)
        CFGameSDK.setCFGameLifecycle(this)

        //如果有需要的情况下，打开这个log，了解内部的打印会打印出来的信息
        CFGameSDK.setLogger(object : CFGameSDK.ICFLogger {
            override fun onWarn(p0: String?, p1: String?) {
                Log.d("CFGameSDK", "onWarn: $p0  $p1")
            }

            override fun onError(p0: String?, p1: String?) {
                Log.d("CFGameSDK", "onError: $p0  $p1")
            }

            override fun onInfo(p0: String?, p1: String?) {
                Log.d("CFGameSDK", "onInfo: $p0  $p1")
            }

            override fun onDebug(p0: String?, p1: String?) {
                Log.d("CFGameSDK", "onDebug: $p0  $p1")
            }

        })
    }

    /**
     * block receives 0 on login success or the SDK's failure code on failure. A token refresh is
     * only logged and never calls block.
     */
    fun setUserInfo(uid: String, userCode: String, block: (Int) -> Unit) {
        Log.d(
            TAG, "setUserInfo: $uid"
        )
        CFGameSDK.setUserInfo(uid, userCode, object : CFGameSDK.ICFLoginCallback {
            override fun onRefreshToken(p0: String?) {
                Logger.debug(TAG, "onRefreshToken $p0")
            }

            override fun onLoginSuccess() {
                Logger.debug(TAG, "onLoginSuccess")
                block.invoke(0)
            }

            override fun onLoginFail(p0: Int, p1: String?) {
                Logger.error(TAG, "onLoginFail code：$p0, msg: $p1")
                block.invoke(p0)
            }
        })
    }

    /**
     * Returns true if a game view is now in viewGroup. If a view already exists, gameId and
     * gameUrl are ignored and only the view's parent changes. For example, a view inside container
     * A passed with container B is removed from A and added to B.
     */
    fun startGame(viewGroup: ViewGroup, gameId: Int?, gameUrl: String?): Boolean {
        Logger.debug(TAG, "startGame $gameId $gameUrl")
        if (gameView != null) {
            Logger.error(TAG, "游戏已启动")
            if (gameView?.parent == null) {
                //已经释放
                viewGroup.addView(gameView)
            } else if (gameView?.parent != viewGroup) {
                (gameView?.parent as ViewGroup).removeView(gameView)
                viewGroup.addView(gameView)
            }
            return true
        } else if (gameId == null || gameUrl.isNullOrEmpty()) {
            Logger.error(TAG, "游戏数据不对")
            return false
        } else {
            // The new view is kept in gameView before it is attached, so later calls reuse it
            // instead of loading a second game.
            gameView = CFGWebView(viewGroup.context)
            gameView?.loadGame(gameId, gameUrl)
            viewGroup.addView(gameView)
            return true
        }
    }

    fun refreshUserInfo() {
        CFGameSDK.refreshUserInfo()
    }

    fun setPlayerRole(role: Int) {
        CFGameSDK.GameLifecycleApi.setPlayerRole(role)
    }

    fun quitGame() {
        CFGameSDK.GameLifecycleApi.quitGame()
    }

    fun terminateGame() {
        CFGameSDK.GameLifecycleApi.terminateGame()
    }

    /**
     * Only detaches the view. gameView stays set, so the next startGame takes the parent == null
     * branch and re-adds it.
     */
    fun removeGameView() {
        (gameView?.parent as? ViewGroup)?.removeView(gameView)
    }

    /**
     * A host ends the game with terminateGame, and any other player leaves it with quitGame. The
     * view is then detached, the game window is finished, the view is destroyed and the reference
     * is cleared, so the next startGame builds a new view.
     */
    fun destroy(isHost: Boolean) {
        if (isHost) {
            terminateGame()
        } else {
            quitGame()
        }
        removeGameView()
        CFGameSDK.finishGameWindow()
        gameView?.destroy()
        gameView = null
        gameStatus = GAME_STATUS_OFF
    }

    override fun onOpenChargePage() {
        Logger.debug(TAG, "onOpenChargePage")
    }

    override fun onGetCurrentRoomId(): String {
        Logger.debug(TAG, "onGetCurrentRoomId")
        return VoiceRoomHelper.getInstance().getRoomId()
    }

    override fun onIsRoomOwner(): Boolean {
        Logger.debug(TAG, "onIsRoomOwner")
        // Both the room owner and the room host count as owner for the game.
        return VoiceRoomHelper.isRoomOwner() || VoiceRoomHelper.isRoomHost()
    }

    override fun onGetGameConfig(p0: String?): String {
        // Gives the game an empty JSON object for every key it asks about.
        return "{}"
    }

    override fun onWindowSafeArea(): CFGameSDK.CFRect? {
        Logger.debug(TAG, "onWindowSafeArea")
        // No safe area is supplied.
        return null
    }

    override fun onGamePageClose() {
        Logger.debug(TAG, "onGamePageClose")
    }

    override fun openPlatformPage(p0: String?, p1: String?) {
        Logger.debug(TAG, "openPlatformPage")
    }

    override fun onGameLoadFail() {
        Log.d(TAG, "onGameLoadFail: ")
    }

    override fun onPreJoinGame(p0: String?, p1: Int): Boolean {
        Logger.debug(TAG, "onPreJoinGame code: $p1, msg: $p0")
        // Always allows the join. The code and message are only logged.
        return true
    }

    override fun onGamePrepare(p0: String?) {
        Logger.debug(TAG, "onGamePrepare $p0")
    }

    override fun onCancelPrepare(p0: String?) {
        Logger.debug(TAG, "onCancelPrepare $p0")
    }

    override fun onGameOver() {
        Logger.debug(TAG, "onGameOver")
    }

    override fun onGameDidFinishLoad() {
        Logger.debug(TAG, "onGameDidFinishLoad")
    }

    override fun onSeatAvatarTouch(p0: String?, p1: Int) {
        Logger.debug(TAG, "onSeatAvatarTouch $p0, $p1")
    }

    override fun onGameStateChangeState(p0: String?, p1: String?) {
        Logger.debug(TAG, "onGameStateChangeState $p0, $p1")
    }

    override fun onGamePurchaseResult(p0: Int, p1: String?) {
        Logger.debug(TAG, "onGamePurchaseResult code: $p0, msg: $p1")
    }

    /**
     * This method and the three sound callbacks below play and stop nothing. Each one only logs
     * and returns 0.
     */
    override fun onGameMusicStartPlay(p0: Int, p1: String?, p2: Boolean?): Int {
        Logger.debug(TAG, "onGameMusicStartPlay $p0, $p1, $p2")
        return 0
    }

    override fun onGameMusicStopPlay(p0: Int): Int {
        Logger.debug(TAG, "onGameMusicStopPlay $p0")
        return 0
    }

    override fun onGameEffectSoundStartPlay(p0: Int, p1: String?, p2: Boolean?): Int {
        Logger.debug(TAG, "onGameEffectSoundStartPlay $p0, $p1, $p2")
        return 0
    }

    override fun onGameEffectSoundStopPlay(p0: Int): Int {
        Logger.debug(TAG, "onGameEffectSoundStopPlay $p0")
        return 0
    }

    override fun onGameScreenShotBaseData(p0: String?, p1: String?) {
        Logger.debug(TAG, "onGameScreenShotBaseData $p0, $p1")
    }

    override fun onPlayerStateChangeState(p0: String?, p1: String?, p2: String?) {
        Logger.debug(TAG, "onPlayerStateChangeState $p0, $p1, $p2")
    }
}

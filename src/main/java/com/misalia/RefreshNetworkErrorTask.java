/*
 * Handles an exception from the token refresh request. It logs the exception and reports a login
 * failure with code -1. When a stats callback is registered, it also sends a refresh_token event
 * with code -1 and the exception's text.
 */
package com.misalia;

import com.misalia.gamelibrary.CFGameSDK;
import com.misalia.gamelibrary.GameEngineAccess;
import com.misalia.gamelibrary.utils.CFL;

public final class RefreshNetworkErrorTask implements Runnable
{
    public final Exception exception;

    public RefreshNetworkErrorTask(Exception exception) {
        this.exception = exception;
    }

    @Override
    public final void run() {
        CFL.error("CFGame_CFGameService", "reqAccessToken 接口异常：" + this.exception);
        GameEngineAccess.notifyLoginFail(-1, "network err!");
        CFGameSDK.ICFReportStatsEventCallback statsCallback = CFGameSDK.gCFReportStatsEventCallback;
        if (statsCallback != null)
        {
            statsCallback.onReportStatsEvent("refresh_token", -1,
                    this.exception.toString());
        }
    }
}

/*
 * Applies a token refresh response on whichever thread runs it. A success code updates the shared
 * user info and passes the new token to the login callback. Any other code reports a login failure
 * with the server's code and message. Either way, a refresh_token stats event goes out when a
 * stats callback is registered.
 */
package com.misalia;

import com.misalia.gamelibrary.CFGameSDK;
import com.misalia.gamelibrary.GameEngineAccess;
import com.misalia.gamelibrary.module.CFRefreshToken;
import com.misalia.gamelibrary.utils.CFFP;
import com.misalia.gamelibrary.utils.CFHttpUtil;
import com.misalia.gamelibrary.utils.CFL;

public final class RefreshTokenTask implements Runnable
{
    public final CFRefreshToken.RefreshTokenRes response;

    public RefreshTokenTask(CFRefreshToken.RefreshTokenRes res) {
        this.response = res;
    }

    @Override
    public final void run() {
        if (CFHttpUtil.isHttpOk(this.response.code))
        {
            CFL.info("CFGame_CFGameService", "refreshAccessToken request success");

            String token = this.response.data.token;
            long leftTime = this.response.data.left_time;
            int reportLog = this.response.data.report_log;
            String reportDesc = this.response.data.report_desc;
            String reportCreator = this.response.data.report_creator;

            // On a success code the stats event still reports success when gUserInfo is missing or
            // the token is empty, since those branches only log or blank the token.
            if (CFGameSDK.gUserInfo == null)
            {
                CFL.error("CFGame_CFGameSDKInternal", "gUserInfo is null!");
            }
            else if (CFFP.empty(token))
            {
                CFL.error("CFGame_CFGameSDKInternal", "set user token is null!");
                // An empty token blanks the stored token rather than keeping the old one, and the
                // login callback is not told.
                CFGameSDK.gUserInfo.token = "";
            }
            else
            {
                // The token, remaining time and report fields are stored together, and only after
                // that is the callback given the new token.
                CFGameSDK.gUserInfo.updateToken(token, leftTime, reportLog, reportDesc, reportCreator);
                CFGameSDK.ICFLoginCallback loginCallback = CFGameSDK.gCFLoginCallback;
                if (loginCallback != null)
                {
                    loginCallback.onRefreshToken(token);
                }
            }

            CFGameSDK.ICFReportStatsEventCallback statsCallback = CFGameSDK.gCFReportStatsEventCallback;
            if (statsCallback != null)
            {
                statsCallback.onReportStatsEvent("refresh_token", this.response.code,
                        "success");
                return;
            }
        }
        else
        {
            CFL.error("CFGame_CFGameService", "reqAccessToken 接口数据异常：code= " + this.response
                    .code + ", msg=" + this.response.msg);
            GameEngineAccess.notifyLoginFail(this.response.code, this.response.msg);

            CFGameSDK.ICFReportStatsEventCallback statsCallback = CFGameSDK.gCFReportStatsEventCallback;
            if (statsCallback != null)
            {
                statsCallback.onReportStatsEvent("refresh_token", this.response
                        .code, this.response.msg);
            }
        }
    }
}

/*
 * Applies a token response whether or not it succeeded. A failing code reports a login failure
 * with the server's code and message. A success code passes the token data, game list and channel
 * config to GameEngineAccess. Each path then sends a get_token stats event when a stats callback
 * is registered, carrying the server message or the word success.
 */
package com.misalia;

import com.misalia.gamelibrary.CFGameSDK;
import com.misalia.gamelibrary.GameEngineAccess;
import com.misalia.gamelibrary.module.CFGetToken;
import com.misalia.gamelibrary.utils.CFHttpUtil;
import com.misalia.gamelibrary.utils.CFL;

// Token 请求返回后在主线程处理结果的任务
public final class TokenSuccessTask implements Runnable
{
    public final CFGetToken.GetTokenRes response;

    public TokenSuccessTask(CFGetToken.GetTokenRes res) {
        this.response = res;
    }

    @Override
    public final void run() {
        if (!CFHttpUtil.isHttpOk(this.response.code))
        {
            CFL.error("CFGame_CFGameService", "reqAccessToken 接口异常：code=" + this.response.code + ", " +
                    "msg=" + this.response.msg);
            CFGetToken.GetTokenRes result = this.response;
            GameEngineAccess.notifyLoginFail(result.code, result.msg);
            CFGameSDK.ICFReportStatsEventCallback statsCallback = CFGameSDK.gCFReportStatsEventCallback;
            if (statsCallback != null) {
                CFGetToken.GetTokenRes reported = this.response;
                statsCallback.onReportStatsEvent("get_token", reported
                        .code, reported.msg);
                return;
            }
            return;
        }

        CFL.info("CFGame_CFGameService", "reqAccessToken request success");
        // A success code is expected to come with data; a null data throws NullPointerException on
        // this line.
        GameEngineAccess.setLoginInfo(this.response.data.token, this.response.data.left_time, this.response.data.report_log, this.response.data.report_desc, this.response.data.report_creator);
        GameEngineAccess.setGameList(this.response.data
                .game_list);
        GameEngineAccess.setConfigData(this.response.data
                .channel_ext);
        CFGameSDK.ICFReportStatsEventCallback statsCallback = CFGameSDK.gCFReportStatsEventCallback;
        if (statsCallback != null) {
            statsCallback.onReportStatsEvent("get_token", this
                    .response.code, "success");
        }
    }
}

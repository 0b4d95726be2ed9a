/*
 * Runnable that reports a login failure with code -1 and a fixed network-error message.
 */
package com.misalia;

import com.misalia.gamelibrary.GameEngineAccess;

public final class NetworkErrorReportTask implements Runnable
{
    @Override
    public final void run() {
        GameEngineAccess.notifyLoginFail(-1, "network err!");
    }
}

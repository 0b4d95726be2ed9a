/*
 * Click handler that passes a tap to the SDK-wide business callback's onGamePageClose. It reads
 * the static field at click time and only logs an error when no callback is set.
 */
package com.misalia;

import android.view.View;

import com.misalia.gamelibrary.CFGameSDK;
import com.misalia.gamelibrary.utils.CFL;

public final class GamePageCloseClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        CFGameSDK.ICFBizCallback gCFCallback = CFGameSDK.gCFCallback;
        if (gCFCallback == null) {
            CFL.error("CFGame_CFGameSDKInternal", "gCFCallback is null!");
        } else {
            gCFCallback.onGamePageClose();
        }
    }
}

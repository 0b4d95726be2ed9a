package com.misalia;

import com.misalia.gamelibrary.utils.CFL;

/**
 * Outcome of a warning-level client log upload: noted in the SDK's log.
 */
public final class WarningResult implements UploadListener {
    @Override
    public void onSuccess() {
        CFL.info("CFGame_CFGameApi", "warning log uploaded");
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        CFL.warn("CFGame_CFGameApi", "warning log upload failed: " + errorCode + " " + errorMessage);
    }
}

/*
 * Forwards a tap to the overlay's listener as onContinueWait, read at click time; with none set
 * the tap is ignored.
 */
package com.misalia;

import android.view.View;

/**
 * The error overlay's "keep waiting" button.
 */
public final class WaitButtonListener implements View.OnClickListener {
    public final ErrorDialogView dialogView;

    public WaitButtonListener(ErrorDialogView dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(View v) {
        if (dialogView.tipsListener != null) {
            dialogView.tipsListener.onContinueWait();
        }
    }
}

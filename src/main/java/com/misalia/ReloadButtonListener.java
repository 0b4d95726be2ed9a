/*
 * Forwards a tap to the overlay's listener as onReload, read at click time; with none set the tap
 * does nothing.
 */
package com.misalia;

import android.view.View;

/**
 * The error overlay's "reload" button.
 */
public final class ReloadButtonListener implements View.OnClickListener {
    public final ErrorDialogView dialogView;

    public ReloadButtonListener(ErrorDialogView dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(View v) {
        if (dialogView.tipsListener != null) {
            dialogView.tipsListener.onReload();
        }
    }
}

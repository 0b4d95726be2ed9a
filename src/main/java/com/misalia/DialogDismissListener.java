package com.misalia;

import android.view.View;

/**
 * The error overlay's backdrop: takes the tap so nothing under the overlay gets it.
 */
public final class DialogDismissListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}

/*
 * Shows a horizontal bar scaled 0 to 100 as the dialog's only content, and setProgress turns a
 * current count and a total into that percentage.
 */
package com.zenlemex.chatapp.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.bc.voicceapp.R;

/**
 * Shows how far the beauty resources have downloaded.
 */
public class SenseProgressDialog extends Dialog {
    private final ProgressBar bar;

    public SenseProgressDialog(Context context) {
        super(context);
        setTitle(R.string.downloading_beauty);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        setContentView(bar);
    }

    public void setProgress(long current, long total) {
        // Multiplying before dividing keeps integer precision: 3 of 8 gives 300 / 8 = 37. A total
        // of 0 or less shows 0.
        bar.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
    }
}

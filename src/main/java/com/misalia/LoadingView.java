/*
 * Inflates its layout into itself, looks up the progress bar and its percentage label, and shows
 * the starting progress. show and hide switch between VISIBLE and GONE, so a hidden cover takes no
 * layout space.
 */
package com.misalia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misalia.gamelibrary.R;

/**
 * The cover over the game view while the game loads: a progress bar and its percentage.
 */
public final class LoadingView extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView progressText;

    public LoadingView(Context context, int progress) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cf_view_loading_view, this, true);
        progressBar = findViewById(R.id.cf_loading_progress_bar);
        progressText = findViewById(R.id.cf_loading_progress);
        setProgress(progress);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Updates bar and label together; the value is not clamped, so 42 shows "42%" and 150 would
     * show "150%".
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }
}

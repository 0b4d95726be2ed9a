/*
 * Cycles a list of drawable resource ids through three equal-width image views. setImages replaces
 * the list and starts again at its first entry. bind shows entry (first + i) modulo the list size
 * in view i, and the step runnable moves first on by one and reschedules itself. Attaching starts
 * the loop and detaching cancels it, so no step runs while the view is off the window.
 */
package com.zenlemex.chatapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatar strip on the home tab's speed-dating entry: shows three of its images at a time and
 * moves on by one each second while attached.
 */
public class AvatarLoopView extends LinearLayout {
    private static final int SHOWN = 3;
    private final List<Integer> images = new ArrayList<>();
    private int first;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // With five images, first goes 0, 1, 2, 3, 4, 0. The empty check keeps the modulo from
            // dividing by zero.
            first = images.isEmpty() ? 0 : (first + 1) % images.size();
            bind();
            postDelayed(this, 1000);
        }
    };

    public AvatarLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < SHOWN; i++) {
            addView(new ImageView(context), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setImages(List<Integer> images) {
        this.images.clear();
        this.images.addAll(images);
        first = 0;
        bind();
    }

    private void bind() {
        for (int i = 0; i < SHOWN; i++) {
            ImageView view = (ImageView) getChildAt(i);
            if (images.isEmpty()) {
                view.setImageDrawable(null);
            } else {
                // With fewer than three images, entries repeat: two images show 0,1,0 and then
                // 1,0,1.
                view.setImageResource(images.get((first + i) % images.size()));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any pending step first, so repeated attaches never run two loops at once.
        removeCallbacks(step);
        postDelayed(step, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}

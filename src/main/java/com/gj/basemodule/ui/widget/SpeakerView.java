/*
 * startAnimation posts a step that advances arcs and reposts itself every 300 ms, until
 * stopAnimation removes it and restores both arcs. animating records the request, so a view that
 * is detached and re-attached resumes the loop. onDraw sizes everything from the shorter side.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A voice message's speaker: a dot and up to two arcs in one colour; while playing the arcs come
 * up one by one in turn.
 */
public class SpeakerView extends View {
    private static final long STEP_MS = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    /** How many arcs show: 2 at rest, 0..2 in turn while playing. */
    private int arcs = 2;
    private boolean animating;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // From rest (2), the steps give 0, 1, 2, 0, and so on: first no arcs, then one, then
            // both.
            arcs = (arcs + 1) % 3;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public SpeakerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startAnimation() {
        // The guard keeps a second call from posting a second loop, which would step twice as
        // fast.
        if (!animating) {
            animating = true;
            post(step);
        }
    }

    public void stopAnimation() {
        animating = false;
        removeCallbacks(step);
        arcs = 2;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animating) {
            // Removed first, so a step still queued does not run beside the new one.
            removeCallbacks(step);
            post(step);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        // With a 60px side the dot sits at x 10 with radius 6, and the arcs of radius 20 and 40
        // span -45° to 45°, opening to the right.
        canvas.drawCircle(size / 6f, cy, size / 10f, paint);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 1; i <= arcs; i++) {
            float r = size * i / 3f;
            arc.set(size / 6f - r, cy - r, size / 6f + r, cy + r);
            canvas.drawArc(arc, -45, 90, false, paint);
        }
    }
}

/*
 * Draws a rectangular outline over its children, after they have drawn, only while showStroke is
 * set. setShowStroke invalidates the view, so a change shows on the next frame.
 */
package com.zenlemex.chatapp.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that draws a border around its content while marked (the selected gallery item).
 */
public class StrokeFrameLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showStroke;

    public StrokeFrameLayout(Context context) {
        this(context, null);
    }

    public StrokeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        // This is 4 dp in pixels: on a density-3 screen the stroke is 12 px. The stroke is centred
        // on the view's edges, so about half of it falls inside the bounds.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFF4A7A);
    }

    public void setShowStroke(boolean showStroke) {
        this.showStroke = showStroke;
        invalidate();
    }

    public boolean isShowStroke() {
        return showStroke;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showStroke) {
            // The border is drawn after super.dispatchDraw, so it sits above the children rather
            // than under them.
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }
}

/*
 * Draws the dots as plain Views with oval GradientDrawable backgrounds. setTotal rebuilds the row
 * and applies the remembered selection again, and setSelectPosition repaints every dot. Because
 * selected survives setTotal, callers may set the count and the position in either order.
 */
package com.lormedex.feizao.ui.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under a pager, one per page, the selected one highlighted.
 */
public class PagerIndicator extends LinearLayout {
    private int selected;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTotal(int total) {
        removeAllViews();
        // Each dot is 6dp, with half a dot of margin on each side. At density 3 that gives 18px
        // dots, 18px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < total; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        setSelectPosition(selected);
    }

    public void setSelectPosition(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A position outside 0 to count-1 is still stored, but no dot is highlighted.
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            getChildAt(i).setBackground(dot);
            getChildAt(i).setSelected(i == position);
        }
    }

    public int getSelectPosition() {
        return selected;
    }
}

/*
 * Colour and size snap over at a select percent of 0.5, where the library blends between the
 * unselected and selected values by the percent.
 */
package com.shizhefei.view.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

/**
 * Stand-in for shizhefei ViewPagerIndicator's tab text styler: the selected tab's text takes the
 * selected colour and size, the others the unselected ones.
 */
public abstract class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private int selectColor;
    private int unSelectColor;
    private float selectSize;
    private float unSelectSize;

    public abstract TextView getTextView(View tabItemView, int position);

    public final OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public final OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView text = getTextView(view, position);
        if (text == null) return;
        boolean selected = selectPercent >= 0.5f;
        text.setTextColor(selected ? selectColor : unSelectColor);
        if (selectSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selected ? selectSize : unSelectSize);
        }
    }
}

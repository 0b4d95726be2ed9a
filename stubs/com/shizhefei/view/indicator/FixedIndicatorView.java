/*
 * Tabs always share the width equally whatever split method is set, and the transition listener
 * gets only 1 or 0, not the library's in-between fractions during a drag.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * Stand-in for shizhefei ViewPagerIndicator's fixed tab strip: one tab view per adapter item,
 * sharing the width; tapping a tab selects it.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    public static final int SPLITMETHOD_EQUALS = 0;
    private IndicatorAdapter adapter;
    private OnItemSelectedListener listener;
    private OnTransitionListener transitionListener;
    private int current = -1;

    public FixedIndicatorView(Context context) {
        super(context);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No bar is drawn in this stub; the library draws it under the selected tab.
     */
    public void setScrollBar(ScrollBar scrollBar) {
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        this.transitionListener = listener;
        restyle();
    }

    public OnTransitionListener getOnTransitionListener() {
        return transitionListener;
    }

    public void setSplitMethod(int splitMethod) {
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getView(i, null, this);
            final int position = i;
            tab.setOnClickListener(v -> setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (current >= adapter.getCount()) current = -1;
        restyle();
    }

    @Override
    public void setCurrentItem(int item) {
        if (item == current) return;
        int previous = current;
        current = item;
        restyle();
        if (listener != null && item >= 0 && item < getChildCount()) {
            listener.onItemSelected(getChildAt(item), item, previous);
        }
    }

    @Override
    public int getCurrentItem() {
        return current;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void restyle() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == current);
            if (transitionListener != null) {
                transitionListener.onTransition(getChildAt(i), i, i == current ? 1 : 0);
            }
        }
    }
}

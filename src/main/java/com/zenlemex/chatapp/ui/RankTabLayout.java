/*
 * Builds a row of equal-width text tabs from a ViewPager adapter's page titles. Each tap becomes a
 * page change plus a selected or reselected callback. setupWithViewPager needs a pager that
 * already has its adapter, and tabs are made only then, so it must run again if the pages change.
 */
package com.zenlemex.chatapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * The rank pages' tab row: one tab per page title of the ViewPager's adapter; a tap shows that
 * page and tells the listener whether it was selected or tapped again.
 */
public class RankTabLayout extends LinearLayout {
    private OnTabChangeListener listener;

    public RankTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // Clears the tabs made earlier, so a second setup replaces the row instead of doubling it.
        removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setOnClickListener(v -> {
                // This has to be read before setCurrentItem. Afterwards the current item always
                // equals position, so every tap would count as a reselect.
                boolean again = viewPager.getCurrentItem() == position;
                viewPager.setCurrentItem(position);
                if (listener != null) {
                    if (again) {
                        listener.onTabReselected(position);
                    } else {
                        listener.onTabSelected(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly; for example, three pages give each tab
            // a third.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        // With no listener set, taps still switch pages but report nothing.
        this.listener = listener;
    }

    public interface OnTabChangeListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }
}

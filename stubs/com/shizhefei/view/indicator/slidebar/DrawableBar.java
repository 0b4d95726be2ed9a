package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

import com.shizhefei.view.indicator.ScrollBar;

/**
 * Stand-in for shizhefei ViewPagerIndicator's drawable underline (not drawn here).
 */
public class DrawableBar implements ScrollBar {
    public DrawableBar(Context context, int drawableId) {
    }
}

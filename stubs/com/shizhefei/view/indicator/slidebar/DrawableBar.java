package com.shizhefei.view.indicator.slidebar;

import android.content.Context;


/**
 * Stand-in for shizhefei ViewPagerIndicator's drawable underline (not drawn here).
 */
public class DrawableBar implements ScrollBar {
    public DrawableBar(Context context, int drawableId) {
    }
}

package com.shizhefei.view.indicator.slidebar;

/**
 * Stand-in for shizhefei ViewPagerIndicator's tab underline (not drawn here).
 */
public interface ScrollBar {
}

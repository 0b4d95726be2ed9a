package com.gj.basemodule.base;

import android.view.View;

/**
 * The fragment base whose pages name their root view rootView and load their data when first
 * shown (lazyLoad); the hooks are BaseMvpFragment's. A page overriding initMembers calls super.
 */
public abstract class BaseFragment extends BaseMvpFragment {
    protected View rootView;
    private boolean loaded;

    @Override
    protected void initMembers() {
        rootView = mRootView;
    }

    @Override
    protected void onVisible() {
        if (!loaded) {
            loaded = true;
            lazyLoad();
        }
    }

    protected void lazyLoad() {
    }
}

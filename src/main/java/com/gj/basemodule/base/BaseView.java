package com.gj.basemodule.base;

import androidx.lifecycle.LifecycleOwner;

/**
 * The view side of an MVP contract: takes its presenter and lends its lifecycle to the presenter's calls.
 */
public interface BaseView<P> {
    void setPresenter(P presenter);

    LifecycleOwner getLifecycleOwner();
}

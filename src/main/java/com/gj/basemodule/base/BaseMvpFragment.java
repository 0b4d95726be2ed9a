/*
 * All four set-up hooks run inside onCreateView after inflation, so they can already find views in
 * mRootView. onVisible has two triggers: resuming while not hidden, and being unhidden while
 * resumed. It therefore runs on each return to the screen and on each switch to this tab, but not
 * while the page is hidden.
 */
package com.gj.basemodule.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A page fragment: inflates getLayoutRes(), then runs initMembers, initWidgets, setEventsListeners
 * and initData; onVisible runs each time the page is shown (resumed and not hidden).
 */
public abstract class BaseMvpFragment extends Fragment {
    protected FragmentActivity mActivity;
    protected View mRootView;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    protected abstract int getLayoutRes();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a FragmentActivity.
        mActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        initMembers();
        initWidgets();
        setEventsListeners();
        initData(savedInstanceState);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still resumes with its activity, so this check limits onVisible to
        // pages actually shown.
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // If a page is shown before it resumes, nothing happens here; onResume then fires
        // onVisible once instead.
        if (!hidden && isResumed()) {
            onVisible();
        }
    }

    protected void initMembers() {
    }

    protected void initWidgets() {
    }

    protected void setEventsListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void onVisible() {
    }

    public boolean isActive() {
        return isAdded();
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void updateRemindStatus(boolean hasUnread) {
    }
}

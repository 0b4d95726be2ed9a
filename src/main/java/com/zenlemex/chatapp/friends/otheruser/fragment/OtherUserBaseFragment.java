/*
 * Gives the sub-pages of another user's page one fixed setup sequence: a subclass supplies
 * getLayoutId and overrides only the empty hooks it needs. The host is stored in onAttach and the
 * view in onCreateView, both before any hook runs, so every hook may use them.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A part of another user's page: inflates getLayoutId(), then, once the view exists, runs
 * initData, bindViews, initView, bindListeners, setupPlayer and onFragmentCreated(arguments).
 * mRootView/rootView is the view, mActivity/context the host.
 */
public abstract class OtherUserBaseFragment extends Fragment {
    /**
     * mRootView and rootView are set together and always hold the same view.
     */
    protected View mRootView;
    protected View rootView;
    protected Activity mActivity;
    protected Context context;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Precondition: the host context must be an Activity, or this cast throws
        // ClassCastException.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        rootView = mRootView;
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        bindViews();
        initView();
        bindListeners();
        // Only setupPlayer receives the saved state, which is null on a first creation.
        // onFragmentCreated receives null when no arguments were set.
        setupPlayer(savedInstanceState);
        onFragmentCreated(getArguments());
    }

    protected void initData() {
    }

    protected void bindViews() {
    }

    protected void initView() {
    }

    protected void bindListeners() {
    }

    protected void setupPlayer(Bundle state) {
    }

    protected void onFragmentCreated(Bundle arguments) {
    }
}

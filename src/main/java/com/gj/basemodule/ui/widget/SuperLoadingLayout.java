package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * Branch-only placeholder for the loading pager the voice-room part writes: state 1 shows the
 * empty view, 3 the content; the start listener asks for data.
 */
public class SuperLoadingLayout extends FrameLayout {
    private final TextView emptyView;
    private OnStartLoadDataListener listener;

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyView = new TextView(context);
        emptyView.setId(R.id.tvEmpty);
        emptyView.setVisibility(GONE);
        addView(emptyView);
    }

    public void setOnStartLoadDataListener(OnStartLoadDataListener listener) {
        this.listener = listener;
    }

    public void setLoadingState(int state) {
        emptyView.setVisibility(state == 1 ? VISIBLE : GONE);
        setVisibility(state == 3 ? GONE : VISIBLE);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public interface OnStartLoadDataListener {
        void onStartLoadData();
    }
}

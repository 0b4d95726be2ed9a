package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bc.voicceapp.R;

/**
 * A list's frame with a loading state: 1 empty (its tvEmpty child shows, the content hides),
 * 3 content. Setting the start listener starts the first load.
 */
public class SuperLoadingLayout extends FrameLayout {
    public static final int STATE_EMPTY = 1;
    public static final int STATE_CONTENT = 3;

    /** Told to load the data (first time, and again on a retry). */
    public interface OnStartLoadDataListener {
        void onStartLoadData();
    }

    public SuperLoadingLayout(Context context) {
        super(context);
    }

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStartLoadDataListener(OnStartLoadDataListener listener) {
        if (listener != null) {
            listener.onStartLoadData();
        }
    }

    public void setLoadState(int state) {
        View empty = findViewById(R.id.tvEmpty);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != empty) {
                child.setVisibility(state == STATE_EMPTY ? INVISIBLE : VISIBLE);
            }
        }
        if (empty != null) {
            empty.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
        }
    }

    /** The empty state's view (its tvEmpty child). */
    public View getEmptyView() {
        return findViewById(R.id.tvEmpty);
    }
}

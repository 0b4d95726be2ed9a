package com.gj.basemodule.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base screen. onCreate shows the layout, then calls the hooks in order: status bar,
 * members, views, events, data.
 */
public abstract class BaseMFragmentActivity extends AppCompatActivity {
    /** The request code screens opened for a result from a page use. */
    public static final int REQUEST_CODE = 100;
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initStatusBar();
        initMembers();
        initViews();
        initEvents();
        initData(savedInstanceState);
    }

    protected abstract int getLayoutResId();

    protected void initStatusBar() {
    }

    public void initMembers() {
    }

    protected void initViews() {
    }

    protected void initEvents() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    /** Whether a swipe from the edge closes the screen. */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

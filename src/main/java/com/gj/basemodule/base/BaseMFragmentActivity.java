package com.gj.basemodule.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.basemodule.notice.VoiceRoomFloatUtil;

/**
 * The app's base screen. onCreate shows the layout, then calls the hooks in order: status bar,
 * members, views, events, data.
 */
public abstract class BaseMFragmentActivity extends AppCompatActivity {
    /** The request code screens opened for a result from a page use. */
    public static final int REQUEST_CODE = 100;
    protected Handler handler = new Handler(Looper.getMainLooper());
    private VoiceRoomFloatUtil.VoiceRoomFloatView voiceRoomFloatView;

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
    protected void onResume() {
        super.onResume();
        showVoiceRoomFloat();
    }

    /** The minimized voice room's float window, shown over this screen while the room is minimized. */
    public void showVoiceRoomFloat() {
        if (VoiceRoomFloatUtil.INSTANCE.isShowingWindow()) {
            if (voiceRoomFloatView == null) {
                voiceRoomFloatView = new VoiceRoomFloatUtil.VoiceRoomFloatView(this);
            }
            voiceRoomFloatView.showFloatView();
        } else if (voiceRoomFloatView != null) {
            voiceRoomFloatView.hideFloatView();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

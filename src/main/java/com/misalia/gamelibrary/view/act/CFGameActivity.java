/*
 * Hosts one game view in its own activity. onCreate reads the game id, URL and half-window flag
 * from the intent. It sizes the view to the full screen, or to half the screen's height anchored
 * at the bottom, starts loading, and registers on the SDK's event bus. An EmptyStubB event
 * finishes the screen on the main thread. The view follows the activity's resume and pause. On
 * destroy the activity unregisters, resets the current game id to 0 and destroys the view.
 */
package com.misalia.gamelibrary.view.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.misalia.EmptyStubB;
import com.misalia.gamelibrary.R;
import com.misalia.gamelibrary.SDKInternal;
import com.misalia.gamelibrary.utils.CFCoreUtils;
import com.misalia.gamelibrary.view.webview.CFGWebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The game in its own screen (CFGameSDK.startFullWindowGame / startHalfWindowGame): a game view
 * on the game id and url the intent carries, over the lower half of the screen for a half window.
 * CFGameSDK.finishGameWindow closes it.
 */
public class CFGameActivity extends Activity {
    public CFGWebView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cfg_activity_game);
        FrameLayout container = findViewById(R.id.cfg_act_game_container);
        boolean half = getIntent().getBooleanExtra("CFG_HALF_WINDOW", false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                half ? getResources().getDisplayMetrics().heightPixels / 2 : ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.BOTTOM);
        gameView = new CFGWebView(this);
        container.addView(gameView, lp);
        // A missing game id extra becomes 0.
        gameView.loadGame(getIntent().getIntExtra("CFG_GAME_ID", 0), getIntent().getStringExtra("CFG_URL"));
        CFCoreUtils.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishGameWindow(EmptyStubB event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.onResume();
    }

    @Override
    protected void onPause() {
        gameView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        CFCoreUtils.unregister(this);
        SDKInternal.setCurrentGameId(0);
        gameView.destroy();
        super.onDestroy();
    }
}

/*
 * Builds a dialog anchored to the bottom that lists games in a grid. The constructor inflates the
 * content, wires a GridView to a new GameListAdapter and asks CFGameSDK for the game list with a
 * callback holding this dialog. It then sizes the window to full width and 254 dp tall at the
 * bottom.
 */
package com.misalia;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.misalia.gamelibrary.CFGameSDK;
import com.misalia.gamelibrary.R;
import com.misalia.gamelibrary.utils.CFDensityUtil;

public final class GameListDialog extends Dialog {
    public final Activity activity;
    public GridView gridView;
    public GameListAdapter adapter;

    public GameListDialog(Activity activity) {
        super(activity, R.style.CF_Bottom_Dialog_Theme);
        this.activity = activity;
        initContent();
        applyWindowLayout();
    }

    public final void applyWindowLayout() {
        Window window = getWindow();
        // When there is no window or no attributes, the default layout is left unchanged.
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            if (wlp != null) {
                wlp.height = CFDensityUtil.dp2px(getContext(), 254f);
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.BOTTOM;
                window.setAttributes(wlp);
            }
        }
    }

    public final void initContent() {
        View inflate = View.inflate(getContext(), R.layout.cf_dialog_game_list, null);
        setContentView(inflate);
        gridView = (GridView) inflate.findViewById(R.id.cfGameListRv);
        // The adapter and grid are assigned before getGameList is called, so both are set by the
        // time the callback receives this dialog.
        adapter = new GameListAdapter(this);
        gridView.setAdapter(adapter);
        CFGameSDK.getGameList(new GameListAdapterCallback(this));
    }
}

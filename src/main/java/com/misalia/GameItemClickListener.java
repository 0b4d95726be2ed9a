package com.misalia;

import android.view.View;

import com.misalia.gamelibrary.CFGameSDK;
import com.misalia.gamelibrary.module.CFGameList;
import com.misalia.gamelibrary.utils.CFFP;
import com.misalia.gamelibrary.utils.CFL;

/**
 * Click handler for a game list row: starts the game in a half window
 * when its url contains "half=1", otherwise in a full window, then
 * dismisses the dialog. An empty url only dismisses the dialog.
 */
public final class GameItemClickListener implements View.OnClickListener {
  public final GameListAdapter holder;
  public final CFGameList.GameInfo gameInfo;

  public GameItemClickListener(GameListAdapter holder, CFGameList.GameInfo gameInfo) {
    this.holder = holder;
    this.gameInfo = gameInfo;
  }

  /**
   * The dialog is dismissed on every path, including after the game has started.
   */
  @Override public void onClick(View v) {
    // A missing url cannot start a game, so only the dialog closes.
    if (CFFP.empty(gameInfo.g_url)) {
      CFL.error("CFG_CFGameListDialog", "game url is null!");
      holder.dialog.dismiss();
      return;
    }

    // This is a substring match, so a url with "half=10" also opens the half window.
    if (gameInfo.g_url.contains("half=1")) {
      CFGameSDK.startHalfWindowGame(holder.dialog.activity, gameInfo.g_id, gameInfo.g_url);
    } else {
      CFGameSDK.startFullWindowGame(holder.dialog.activity, gameInfo.g_id, gameInfo.g_url);
    }
    holder.dialog.dismiss();
  }
}

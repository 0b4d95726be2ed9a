package com.misalia;

import com.misalia.gamelibrary.CFGameSDK;
import com.misalia.gamelibrary.interfaces.ICFGameListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Retries the game sound lookup once the game list has been fetched;
 * reports an empty sound list when fetching the game list fails.
 */
public final class GameSoundCallbackAdapter implements ICFGameListCallback {
  public final GameApi gameApi;
  public final int gameId;
  public final CFGameSDK.ICFGameSoundCallback soundCallback;

  public GameSoundCallbackAdapter(GameApi gameApi, int gameId,
      CFGameSDK.ICFGameSoundCallback soundCallback) {
    this.gameApi = gameApi;
    this.gameId = gameId;
    this.soundCallback = soundCallback;
  }

  /**
   * Retries the lookup now that the list is loaded. An empty fetched list leads back into another
   * fetch.
   */
  @Override public void onSuccess(List gameList) {
    gameApi.loadGameSounds(gameId, soundCallback);
  }

  /**
   * A failed fetch still answers the sound callback, with an empty list.
   */
  @Override public void onError(int code, String err) {
    soundCallback.onGetGameSound(new ArrayList<>());
  }
}

package com.misalia;

import com.misalia.gamelibrary.interfaces.ICFGameListCallback;

import java.util.List;

/**
 * Refreshes the game list dialog's adapter with the fetched game list.
 */
public final class GameListAdapterCallback implements ICFGameListCallback {
  public final GameListDialog fragment;

  public GameListAdapterCallback(GameListDialog fragment) {
    this.fragment = fragment;
  }

  /**
   * A null list still clears the items, leaving the dialog empty.
   */
  @Override public void onSuccess(List data) {
    // Replace the adapter's current items with the fetched list, then re-render.
    GameListAdapter adapter = fragment.adapter;
    adapter.items.clear();
    if (data != null) adapter.items.addAll(data);
    adapter.notifyDataSetChanged();
  }

  /**
   * Errors keep whatever items the adapter already shows.
   */
  @Override public void onError(int code, String err) {
  }
}

package com.misalia;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misalia.gamelibrary.R;

/**
 * View holder for a game list row: thumbnail and name.
 */
public final class GameItemViewHolder {
  public final ImageView thumbView;
  public final TextView nameView;

  /**
   * The row layout must contain both ids with these view types, or the casts fail.
   */
  public GameItemViewHolder(View view) {
    this.thumbView = (ImageView) view.findViewById(R.id.cfIvGameThumb);
    this.nameView = (TextView) view.findViewById(R.id.cfTvGameName);
  }
}

/*
 * Feeds a grid with GameInfo entries held in a public raw list. getView reuses a recycled row when
 * it is given one, reading the view holder from the row's tag. It then loads the icon with Glide,
 * sets the name and attaches a new click listener that carries this adapter and the row's item.
 */
package com.misalia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.misalia.gamelibrary.R;
import com.misalia.gamelibrary.module.CFGameList;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public final class GameListAdapter extends BaseAdapter {
    /**
     * Raw list: every element must be a CFGameList.GameInfo, or the cast in getView throws
     * ClassCastException.
     */
    public final ArrayList items = new ArrayList<>();
    public final GameListDialog dialog;

    public GameListAdapter(GameListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Ids are positions, so they do not stay stable when items changes.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        GameItemViewHolder gameItemViewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cf_view_item_game_info, viewGroup, false);
            gameItemViewHolder = new GameItemViewHolder(view);
            view.setTag(gameItemViewHolder);
        } else {
            gameItemViewHolder = (GameItemViewHolder) view.getTag();
        }
        CFGameList.GameInfo gameInfo = (CFGameList.GameInfo) this.items.get(i);
        Glide.with(viewGroup.getContext()).load(gameInfo.g_icon).into(gameItemViewHolder.thumbView);
        gameItemViewHolder.nameView.setText(gameInfo.g_name);
        // Replaced on each bind, so a recycled view clicks its current item and not the one it
        // first showed.
        view.setOnClickListener(new GameItemClickListener(this, gameInfo));
        return view;
    }
}

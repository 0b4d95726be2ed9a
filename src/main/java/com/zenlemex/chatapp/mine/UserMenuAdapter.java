/*
 * Adapts a list of UserMenuBean to a list view, inflating item_user_menu and filling each view's
 * icon and title through bindItemView. getView calls bindItemView for both new and recycled views.
 * Each item's view type and id both come from getType.
 */
package com.zenlemex.chatapp.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.model.UserMenuBean;

import java.util.List;

/**
 * The "me" page's menu grid: icon and title per item. An item's view type is its menu type, so
 * bindItemView can tell the items apart.
 */
public class UserMenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<UserMenuBean> items;
    private int typeCount = 1;

    public UserMenuAdapter(Context context, List<UserMenuBean> items) {
        this.context = context;
        this.items = items;
        for (UserMenuBean item : items) {
            // The type count must exceed the highest type, because getItemViewType returns the
            // type itself: types 0, 2 and 5 give 6. It is computed only here, so an item added
            // later with a higher type is not counted.
            typeCount = Math.max(typeCount, item.getType() + 1);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UserMenuBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Two items of the same type share an id.
        return items.get(position).getType();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return typeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled view already has the layout and is
        // simply rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_menu, parent, false);
        }
        bindItemView(convertView, position);
        return convertView;
    }

    public void bindItemView(View convertView, int position) {
        UserMenuBean item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.ivMenuIcon)).setImageResource(item.icon);
        ((TextView) convertView.findViewById(R.id.tvMenuTitle)).setText(item.title);
    }
}

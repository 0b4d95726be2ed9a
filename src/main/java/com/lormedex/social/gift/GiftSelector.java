package com.lormedex.social.gift;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lormedex.feizao.live.model.LiveGift;

/**
 * The one gift picked across a gift panel's pages: a tap picks a gift (a second tap on it asks for
 * the next count), and the listener hears of it.
 */
public class GiftSelector implements GiftClickListener {

    /** Told when a gift is picked (with its row's count label) and when the picked one is tapped again. */
    public interface GiftSelectListener {
        void onGiftSelected(@Nullable LiveGift liveGift, TextView text);

        void onSelectedGiftClicked(LiveGift selected);
    }

    private GiftSelectListener listener;
    private GiftPagerAdapter adapter;
    private LiveGift selected;

    public void setListener(GiftSelectListener listener) {
        this.listener = listener;
    }

    public void setAdapter(GiftPagerAdapter adapter) {
        this.adapter = adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItem(i).setGiftClickListener(this);
        }
    }

    @Nullable
    public LiveGift getSelectedGift() {
        return selected;
    }

    /** Picks the first gift of the first page. */
    public void selectFirst() {
        if (adapter != null && adapter.getCount() > 0) {
            adapter.getItem(0).selectFirst();
        }
    }

    /** Picks the first gift when none is picked yet. */
    public void selectDefault() {
        if (selected == null) {
            selectFirst();
        }
    }

    @Override
    public void onGiftClick(int adapterPosition, LiveGift gift, TextView countView, int mode) {
        if (gift == null) {
            return;
        }
        if (gift == selected) {
            if (listener != null) {
                listener.onSelectedGiftClicked(gift);
            }
            return;
        }
        if (selected != null) {
            selected.isSelected = false;
        }
        selected = gift;
        gift.isSelected = true;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getItem(i).refresh();
            }
        }
        if (listener != null) {
            listener.onGiftSelected(gift, countView);
        }
    }
}

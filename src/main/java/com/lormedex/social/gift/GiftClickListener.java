package com.lormedex.social.gift;

import android.widget.TextView;

import com.lormedex.feizao.live.model.LiveGift;

/** A gift of a gift page was tapped: its row, the gift, the row's count label and the page's mode. */
public interface GiftClickListener {
    void onGiftClick(int adapterPosition, LiveGift gift, TextView countView, int mode);
}

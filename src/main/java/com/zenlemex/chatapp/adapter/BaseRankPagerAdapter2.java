package com.zenlemex.chatapp.adapter;

import androidx.viewpager.widget.PagerAdapter;

import com.zenlemex.chatapp.model.RankBean;

/** The rank pages' adapter base: the pages redraw from the rank data they are given. */
public abstract class BaseRankPagerAdapter2 extends PagerAdapter {
    protected RankBean rankData = new RankBean();

    public void setRankData(RankBean data) {
        rankData = data;
        notifyDataSetChanged();
    }
}

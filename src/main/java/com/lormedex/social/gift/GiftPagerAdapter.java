/*
 * Keeps fragments and titles in two parallel lists that setData replaces together, so index i in
 * each belongs to the same tab. Because of the behavior flag, only the visible page's fragment
 * reaches the resumed state.
 */
package com.lormedex.social.gift;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The pages of a gift panel (hot, package, VIP) with their tab titles. */
public class GiftPagerAdapter extends FragmentPagerAdapter {
    private final List<LiveGiftInternalFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public GiftPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * titles must be at least as long as fragments, or getPageTitle throws for the extra tabs.
     */
    public void setData(List<LiveGiftInternalFragment> fragments, List<String> titles) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.titles.clear();
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LiveGiftInternalFragment getItem(int position) {
        // Returns the held instance. FragmentPagerAdapter calls this only when it has no fragment
        // for that position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
